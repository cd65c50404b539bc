package Code

import android.widget.TextView
import com.melsarix.tapandrelax.R
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From AndroidLauncher the splash loads to 100% and goes, and the first room shows. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun freshSaveShowsTitleThenProgressShowsMap() {
        val game = GameHost()
        val loading = game.activity.findViewById<TextView>(R.id.loading_textview)!!
        game.untilStarted()
        assertEquals("100%", loading.text.toString())
        assertFalse(game.splashShown)
        assertTrue(Index.prepared)
        assertEquals(3, Index.room_n)
        assertTrue(Index.rooms.any { it is Room_Title && !it.onHide })
        // the atlases and the texts, as TexturesController and Locals loaded them
        assertEquals("Play", Locals.getText("ROOM_TITLE_btnPlay"))
        assertEquals("Play", game.label(game.button("title_play")))
        assertTrue(TexturesController.tryGet("gui_btn_back") != null)

        Vars.setProgress(0, 2, 1)
        Saves.push()
        assertTrue(GameHost.newProcess(WithProgress::class.java))
    }

    /** The new start, in its own process. */
    @RunWith(RobolectricTestRunner::class)
    class WithProgress {
        @Test
        fun showsMap() {
            GameHost().untilStarted()
            assertEquals(1, Index.room_n)
            assertTrue(Index.rooms.any { it is Room_Map && !it.onHide })
            assertEquals(2, Vars.level[0])
        }
    }
}
