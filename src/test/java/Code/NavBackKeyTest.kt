/*
 * Drives the back key through each screen state, then saves progress and carries on in a fresh
 * process, which opens on room 1 instead of room 3.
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

/** The back key goes back a room, in game asks to exit, closes an open popup, and on the title ends the activity. */
@RunWith(RobolectricTestRunner::class)
class NavBackKeyTest {
    @Test
    fun backInEachState() {
        val game = GameHost().untilStarted()
        game.tap("title_options")
        assertEquals(4, Index.room_n)
        game.back()
        assertEquals(3, Index.room_n)

        game.tap("title_play", 60)
        assertTrue(Vars.inGame)
        game.back()
        assertTrue(Index.gui.popup is Popup_GameExit)
        // A second back closes the exit popup and keeps the run going, so the activity must not be
        // finishing.
        game.back()
        assertNull(Index.gui.popup)
        assertTrue(Vars.inGame)
        assertFalse(game.activity.isFinishing)

        // The progress has to be pushed to the saves before the new process starts, or it would
        // not open on room 1.
        Vars.setProgress(0, 3, 0)
        Saves.push()
        assertTrue(GameHost.newProcess(OnMap::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    class OnMap {
        @Test
        fun mapThenTitle() {
            val game = GameHost().untilStarted()
            assertEquals(1, Index.room_n)
            game.back(60)
            assertEquals(3, Index.room_n)
            assertFalse(game.activity.isFinishing)
            // Room 3 is the screen where title_options was tapped, so a back from here ends the
            // activity.
            game.back()
            assertTrue(game.activity.isFinishing)
        }
    }
}
