/*
 * Checks paying for a world on the map. The outer test saves level 3 progress in world 0 and 1500
 * coins. WithCoins unlocks world 1, then moves on to world 1000, whose 10000 cost exceeds the 500
 * coins left, and expects the shop instead. NewStart then confirms that the unlock and the coin
 * balance were saved.
 */
package Code

import RenneNor.SKScene
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Unlocking a world with enough coins takes its cost and opens it for good; short of coins the shop opens. */
@RunWith(RobolectricTestRunner::class)
class NavUnlockTest {
    @Test
    fun unlockWorld() {
        GameHost().untilStarted()
        Vars.setProgress(0, 3, 0)
        CoinsController.loaded(1500)
        Saves.push()
        assertTrue(GameHost.newProcess(WithCoins::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    class WithCoins {
        @Test
        fun unlock() {
            val game = GameHost().untilStarted()
            assertEquals(1500, CoinsController.coins)
            game.swipeNext()
            assertEquals(1, Vars.world)
            // A null entry in Vars.level means the world is still locked; after the unlock it
            // holds 0, its first level.
            assertNull(Vars.level[1])
            game.tap("map_unlock", 60)
            // 1500 − 500 shows that world 1 costs 1000.
            assertEquals(500, CoinsController.coins)
            assertEquals(0, Vars.level[1])
            assertTrue(game.buttons().any { it.action == "map_play" })

            game.swipeNext(); game.swipeNext() // world 2, then world 1000 (10000 coins)
            assertEquals(1000, Vars.world)
            // world 1000's mountains stand from their tops (as in the other worlds), half transparent
            val mountains = under<Bg_Mountains>(SKScene.instance).flatMap { it.P }
            assertTrue(mountains.isNotEmpty() && mountains.all { it.alpha == 0.5f && it.anchorPoint.y == 1f })
            game.tap("map_unlock", 60)
            // With 500 coins against 10000, the shop opens, and neither the coins nor world 1000's
            // entry change.
            assertTrue(Index.gui.popup is Popup_Shop)
            assertEquals(500, CoinsController.coins)
            assertNull(Vars.level[1000])
            assertTrue(GameHost.newProcess(NewStart::class.java))
        }
    }

    @RunWith(RobolectricTestRunner::class)
    class NewStart {
        @Test
        fun kept() {
            GameHost().untilStarted()
            // Both the world 1 unlock and the 500 coins come back from the save.
            assertEquals(0, Vars.level[1])
            assertEquals(500, CoinsController.coins)
        }
    }
}
