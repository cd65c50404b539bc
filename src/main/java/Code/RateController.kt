/*
 * Controls the one-time rating popup. checkWait arms it when the completed-level count hits an
 * entry in RATE_LEVELS. levelStarted records the current level. check shows Popup_Rate once the
 * player stands past that level, at or beyond saved progress, while no popup is open. Tapping rate
 * stops all further prompts.
 */
package Code

import Code.Consts.Companion.RATE_LEVELS
import Code.OSFactory.Companion.platformUtils
import Code.Vars.Companion.getProgress
import Code.Vars.Companion.standLevel
import Code.Vars.Companion.totalLevelsComplete

class RateController {
    companion object {

        var waiting = false
        var rated = false

        private var start_level = 0

        fun check() {
            if (rated) return
            if (!waiting) return
            if (standLevel <= start_level) return
            if (standLevel < getProgress().level) return
            if (Index.gui.atPopup()) return

            Index.gui.addPopup(Popup_Rate())
            waiting = false
        }

        fun checkWait() {
            if (rated) return
            if ( totalLevelsComplete() in RATE_LEVELS) waiting = true
        }

        fun levelStarted() {
            if (rated) return
            start_level = standLevel
        }

        fun onRateTapped() {
            rated = true
            platformUtils.openRating()
        }
    }
}
