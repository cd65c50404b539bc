/*
 * Drives a run to its fail twice: once to check that fail_restart resumes play on the level's
 * first tile, and once to check that fail_map drops the game and shows the map.
 */
package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** On the fail screen `fail_restart` starts the level again; `fail_map` closes the game and shows the map. */
@RunWith(RobolectricTestRunner::class)
class FailScreenTest {
    @Test
    fun restartThenMap() {
        val game = GameHost().untilStarted().startRun()
        game.dashUntilFail()

        game.press("fail_restart")
        assertTrue(game.playUntil { Pet.onIdle })
        assertTrue(Vars.inGame)
        assertFalse(Index.gui.fail.shown)
        // Tile 0 shows that the restart starts the level from its beginning, not from the tile
        // reached.
        assertEquals(0, Vars.standTile)

        game.dashUntilFail()
        game.press("fail_map", 60)
        assertNull(Index.game)
        assertEquals(1, Index.room_n)
        assertTrue(Index.rooms.any { it is Room_Map && !it.onHide })
    }
}
