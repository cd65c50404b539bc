package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The fail screen's boosters once their free uses are spent: `booster_supershield` by a rewarded video (the Mobile
 * Ads stand-in's), `booster_continue` for coins, going on from the best tile with the super shield; failing again,
 * `booster_shuffle` for coins (the fail screen's shuffle page): the level is played anew in another layout.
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

            game.dashUntilFail()                                  // the super shield takes one hit, the next ends the run
            val level = Vars.standLevel
            val layout = layout()
            val coinsBefore = CoinsController.coins
            assertEquals(750, BoostersController.cost_shuffle)
            game.swipeToAndTap("booster_shuffle", after = 1)
            assertTrue(coinsBefore - CoinsController.coins in 749..750)
            assertTrue(game.playUntil { Pet.onIdle })
            assertFalse(Index.gui.fail.shown)
            assertEquals(1, LevelVersion.get_version_player(0, level))
            assertTrue(labels(Index.gui.counterLevel).contains("${level + 1} 2"))   // the counter shows the level's second version
            val common = layout.keys.intersect(layout().keys)
            assertTrue(common.size > 2)
            assertNotEquals(layout.filterKeys { it in common }, layout().filterKeys { it in common })
        }

        /** The level's tiles on the playfield: each one's step from the one before and its enemies' places. */
        private fun layout(): Map<Int, List<Float>> {
            val tiles = Index.game!!.shifter.children.filterIsInstance<Tile>().map { it.base!! }.filter { it.myLevel == Vars.standLevel }
            return tiles.zipWithNext().associate { (a, b) -> b.myN to listOf(b.x - a.x, b.y - a.y) + b.E_ORBIT.map { it.angle } }
        }

        private fun labels(n: RenneNor.SKNode): List<String?> = n.children.filterIsInstance<RenneNor.SKNode>()
            .flatMap { (if (it is RenneNor.SKLabelNode) listOf(it.text) else listOf()) + labels(it) }
    }
}
