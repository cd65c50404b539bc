/*
 * Checks that Play on the map starts the run at the saved progress level rather than at level 0.
 * The outer test writes progress with level 4 in world 0 and pushes the save, so the nested
 * WithProgress, started fresh, plays from that save.
 */
package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The map's Play starts the game at the world's progress level. */
@RunWith(RobolectricTestRunner::class)
class NavMapPlayTest {
    @Test
    fun playStartsAtProgress() {
        GameHost().untilStarted()
        Vars.setProgress(0, 4, 2)
        Saves.push()
        assertTrue(GameHost.newProcess(WithProgress::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    class WithProgress {
        @Test
        fun play() {
            val game = GameHost().untilStarted()
            game.tap("map_play", 60)
            assertNotNull(Index.game)
            assertTrue(Vars.inGame)
            assertEquals(0, Vars.world)
            // standLevel 4 matches the level given to setProgress, so a run started at level 0
            // would fail here.
            assertEquals(4, Vars.standLevel)
        }
    }
}
