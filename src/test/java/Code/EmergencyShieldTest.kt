package Code

import host.GameHost
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Out of shields on the best tile (level 10 on; here level 12, past its upgrade tile), an enemy brings Popup_EmergencyShield: yes with a rewarded video
 * gives a shield and the run goes on; the next time, no lets the run fail.
 */
@RunWith(RobolectricTestRunner::class)
class EmergencyShieldTest {
    @Test
    fun emergencyShieldYesThenNo() {
        GameHost().untilStarted()
        Vars.setProgress(0, 11, 0)
        Saves.push()
        assertTrue(GameHost.newProcess(OnLevel12::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    class OnLevel12 {
        /** Dashes until the popup shows; a run that fails before (off the best tile) is restarted. */
        private fun GameHost.dashUntilEmergency() {
            val runs = mutableListOf<String>()
            repeat(8) {
                var n = 0
                while (!Pet.onFail && !Index.gui.atPopup() && n++ < 40) dash()
                if (playUntil(60) { Index.gui.popup is Popup_EmergencyShield }) { play(60); return }
                runs.add("stand=${Vars.standLevel}/${Vars.standTile} pr=${Vars.getProgress()} sh=${BonusesController.shields_total} popup=${Index.gui.popup}")
                dashUntilFail()
                press("fail_restart", 1)
                check(playUntil { Pet.onIdle })
            }
            error("no Popup_EmergencyShield: $runs")
        }

        @Test
        fun play() {
            val game = GameHost().untilStarted().playFromMap()
            game.dash() // to the upgrade on tile 1, where no enemy circles
            game.closePopups()
            game.dashUntilEmergency()
            assertTrue(Vars.gamePaused)
            assertTrue(Popup_EmergencyShield.withVideo)

            game.press("emergency_shield_yes", 1)
            assertTrue(game.playUntil { !Index.gui.atPopup() && !Vars.gamePaused })
            assertFalse(Pet.onFail)
            assertTrue(BonusesController.shields_total >= 0)

            game.dashUntilEmergency()
            game.press("emergency_shield_no", 1)
            assertTrue(game.playUntil { Pet.onFail })
            assertTrue(game.playUntil { Index.gui.fail.shown })
        }
    }
}
