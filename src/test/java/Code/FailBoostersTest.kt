package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J18: the fail screen's boosters once their free uses are spent: `booster_supershield` by a rewarded video (the Mobile
 * Ads stand-in's), `booster_continue` for coins, going on from the best tile with the super shield.
 */
@RunWith(RobolectricTestRunner::class)
class FailBoostersTest {
    @Test
    fun superShieldByVideoThenContinueForCoins() {
        GameHost().untilStarted()
        Vars.setProgress(0, 6, 3)
        BonusesController.unlockedInsert("coin")
        BonusesController.unlockedInsert("shield")
        BoostersController.better_progress_loaded()
        CoinsController.loaded(3000)
        Saves.push()
        assertTrue(GameHost.newProcess(BoostersUsedBefore::class.java))
    }

    /** A player at level 7, tile 3, with 3000 coins, whose free boosters are used up. */
    @RunWith(RobolectricTestRunner::class)
    class BoostersUsedBefore {
        @Test
        fun play() {
            val game = GameHost().untilStarted().playFromMap()
            game.dashUntilFail()

            game.press("booster_supershield")
            val coins = CoinsController.coins
            assertTrue(game.playUntil { BoostersController.supershield_counter > 0f })
            assertEquals(coins, CoinsController.coins)

            assertEquals(250, BoostersController.cost_continue)
            game.press("booster_continue", 1)
            assertTrue(coins - CoinsController.coins in 249..250) // idle income may add one in the same frame
            assertTrue(game.playUntil { Pet.onIdle })
            assertEquals(3, BoostersController.used_continue)
            assertEquals(6, Vars.standLevel)
            assertEquals(3, Vars.standTile)
            assertFalse(Index.gui.fail.shown)
            assertEquals(1, BonusesController.shields_super)
        }
    }
}
