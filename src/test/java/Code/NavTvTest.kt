/*
 * Runs the game as on a television, with both the resource qualifier and UiModeManager's mode type
 * set to TV. It checks the TV loading text size, landscape orientation and TouchesControllerTV. It
 * then moves between the title's buttons with D-pad key events sent to the activity, and confirms
 * the centre key opens options. Each key is followed by frames, so focus has moved before it is
 * read.
 */
package Code

import android.app.UiModeManager
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.TypedValue
import android.view.KeyEvent
import android.widget.TextView
import com.badlogic.gdx.Gdx
import com.melsarix.tapandrelax.R
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** On a TV the TV splash shows, the game is landscape, and the D-pad moves between buttons and presses them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class NavTvTest {
    /**
     * Sends only a key-down event, then steps the given frames (10 by default) so the game handles
     * it before the next assertion.
     */
    private fun GameHost.key(code: Int, after: Int = 10) {
        activity.onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code))
        frames(after)
    }

    /**
     * single fails the test unless exactly one button reports focus.
     */
    private fun GameHost.focused() = buttons().single { it.onFocus }.action

    @Test
    fun dpadMovesAndPresses() {
        // Set before GameHost is created, so the launch already sees TV mode.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        val game = GameHost()
        val text = game.activity.findViewById<TextView>(R.id.loading_textview)!!
        // Compares the loading text's pixel size with 24sp converted through the display metrics,
        // allowing half a pixel of difference.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24f, game.activity.resources.displayMetrics), text.textSize, 0.5f)
        game.untilStarted()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.activity.requestedOrientation)
        assertTrue(Gdx.graphics.width > Gdx.graphics.height)
        assertTrue(touchesController is TouchesControllerTV)

        game.frames(200) // the title's buttons settle in their row
        assertEquals("title_play", game.focused())
        // From title_play, down reaches title_lang, and left from there reaches title_options.
        game.key(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("title_lang", game.focused())
        game.key(KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals("title_options", game.focused())
        game.key(KeyEvent.KEYCODE_DPAD_CENTER, 30)
        // Room 4 is options, so the centre key pressed the focused button.
        assertEquals(4, Index.room_n)
    }
}
