/*
 * Checks both states of the title's Play button. On a fresh save it reads Play and starts world 0
 * at level 0. After level 2 progress is saved, the nested WithProgress starts on the map and
 * reaches the title through the map's menu. There the button must read Continue and open the map
 * instead of a run.
 */
package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The title's Play starts world 0 level 1 on a fresh save; with progress it says Continue and opens the map. */
@RunWith(RobolectricTestRunner::class)
class NavTitleTest {
    @Test
    fun playStartsFirstLevelThenContinueOpensMap() {
        val game = GameHost().untilStarted()
        assertEquals("Play", game.label(game.button("title_play")))
        game.tap("title_play", 60)
        assertNotNull(Index.game)
        assertTrue(Vars.inGame)
        assertEquals(0, Vars.world)
        // Levels are 0-based, so standLevel 0 is the first level.
        assertEquals(0, Vars.standLevel)

        Vars.setProgress(0, 2, 1)
        Saves.push()
        assertTrue(GameHost.newProcess(WithProgress::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    class WithProgress {
        @Test
        fun continueOpensMap() {
            val game = GameHost().untilStarted()
            // With progress saved the game opens on the map (room 1), so the menu button is needed
            // to reach the title.
            game.tap("map_menu", 60)
            assertEquals(3, Index.room_n)
            assertEquals("Continue", game.label(game.button("title_play")))
            game.tap("title_play", 60)
            assertEquals(1, Index.room_n)
            assertTrue(shownRoom() is Room_Map)
        }
    }
}
