package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The daily reward popup on the map gives the coins of its day of the sequence; the sequence is saved. */
@RunWith(RobolectricTestRunner::class)
class DailyRewardTest {
    @Test
    fun dailyRewardOnMap() {
        assertTrue(restartWithProgress(5, 100, OnMap::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    class OnMap {
        @Test
        fun run() {
            val g = GameHost().untilStarted()
            g.frames(30)
            assertNull(popupName())                        // the first map of a save only starts the count
            g.pressWhenShown("map_menu", 40)
            g.pressWhenShown("title_play", 60)                         // the map again: the reward is due
            assertEquals("Popup_DailyReward", popupName())
            assertEquals(1, Popup_DailyReward.day)
            val coins = CoinsController.coins
            g.pressWhenShown("daily_reward_popup_hide", 300)
            assertEquals(coins + Consts.DAILY_REWARD[1]!!, CoinsController.coins)
            assertEquals(coins + Consts.DAILY_REWARD[1]!!, Saves.getSecret(0, "CoinsController.coins"))
            assertEquals(DailyRewardsController.currD(), Saves.getObject(0, "DailyRewardsController.last_run_day"))
            assertEquals(0, Saves.getObject(-1, "DailyRewardsController.days_in_sequence"))
            g.pressWhenShown("map_menu", 40)
            g.pressWhenShown("title_play", 60)
            assertNull(popupName())                        // once a day
        }
    }
}
