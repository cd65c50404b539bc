package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the daily reward rests on: DailyRewardsController's day sequence (1..7, then 1 again), its break, and the first-run wait. */
@RunWith(RobolectricTestRunner::class)
class DailyRewardRulesTest {
    @Test
    fun daySequenceAndBreak() {
        GameHost().untilStarted()
        val d = DailyRewardsController
        val today = d.currD()
        fun dayAfter(lastRun: Int): Int {
            d.last_run_day = lastRun
            Popup_DailyReward.day = 0
            d.check()
            return Popup_DailyReward.day
        }
        // first runs wait until world 0 reaches the minimal level
        assertEquals(0, dayAfter(today - 1))
        Vars.setProgress(0, Consts.DAILY_REWARD_FIRSTRUN_MINLEVEL, 0)
        // a run on each following day: days 1..7, then 1 again
        d.days_in_sequence = -1
        val days = (1..8).map { dayAfter(today - 1) }
        assertEquals(listOf(1, 2, 3, 4, 5, 6, 7, 1), days)
        assertEquals(today, d.last_run_day)
        // the same day again gives nothing
        assertEquals(0, dayAfter(today))
        // a missed day breaks the sequence
        assertEquals(1, dayAfter(today - 2))
        assertEquals(0, d.days_in_sequence)
        // no run yet: the count starts two days back, so the next check rewards day 1
        assertEquals(0, dayAfter(0))
        assertTrue(d.last_run_day == today - 2)
    }
}
