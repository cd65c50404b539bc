/*
 * Decides once per whole-day index whether to show the daily reward popup. It stores the last day
 * it ran and a streak counter. The streak grows on consecutive days and restarts at 0 when a day
 * is skipped.
 */
package Code

import com.badlogic.gdx.utils.TimeUtils

class DailyRewardsController {
    companion object {

         var last_run_day:Int = 0
         var days_in_sequence:Int = -1

        fun check() {
            var today_day = currD()
            // Zero means there has been no run yet. The last day is set two days back, so the next
            // qualifying check restarts the streak from -1 to 0.
            if(last_run_day==0) {
                last_run_day = today_day - 2
                return
            }
            // on the first runs the reward waits until the first world reaches the minimal level
            if(Vars.appOpenedTimes<=1) {
                val first_level = Vars.level[0]
                if(first_level != null && first_level<Consts.DAILY_REWARD_FIRSTRUN_MINLEVEL) {
                    return
                }
            }
            // Several calls on the same day fall through here after the first, so the popup
            // appears at most once per day index.
            if (today_day >= (last_run_day + 1)) {
                if (today_day == (last_run_day + 1)) {
                    days_in_sequence++
                }else{
                    days_in_sequence = 0
                }
                last_run_day = today_day
                // Cycles the streak through 1..7. For example, days_in_sequence 8 gives day 2.
                Popup_DailyReward.day = days_in_sequence % 7 + 1
                Index.gui.addPopup(Popup_DailyReward())
            }
        }

        fun currD(): Int {
            return s2D(currS())
        }


        fun currS(): Int {
            return (TimeUtils.millis() / 1000).toInt()
        }


        /**
         * Integer division truncates to whole days since the epoch, so 86399 gives 0 and 86400
         * gives 1.
         */
        fun s2D(s: Int): Int {
            return s / 60 / 60 / 24
        }

    }
}
