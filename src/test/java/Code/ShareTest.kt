package Code

import android.content.Intent
import android.net.Uri
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * A new tile reached from level 2 on takes a screenshot; a fail right after it shows the fail screen's share
 * page, and `fail_share` sends the screenshot through the FileProvider as an image share with the share text.
 * The text share (`fail_invite_more`, on the fail screen's Facebook page once connected) is in FacebookTest.
 */
@RunWith(RobolectricTestRunner::class)
class ShareTest {
    @Test
    fun screenshotSharedFromFailScreen() {
        GameHost().untilStarted()
        Vars.setProgress(0, 2, 0)
        Saves.push()
        assertTrue(GameHost.newProcess(AtLevel2::class.java))
    }

    /** The new start at level 2 of world 0, in its own process. */
    @RunWith(RobolectricTestRunner::class)
    class AtLevel2 {
        @Test
        fun share() {
            val game = GameHost().untilStarted().playFromMap()
            game.failWithScreenshot()

            game.press("fail_share")
            val chooser = shadowOf(game.activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertEquals("image/jpeg", send.type)
            assertEquals(ShareController.getShareText(), send.getStringExtra(Intent.EXTRA_TEXT))
            val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            assertEquals("content", uri.scheme)
            assertEquals("com.melsarix.tapandrelax.fileprovider", uri.authority)
            assertTrue(File(File(game.activity.filesDir, "shared"), uri.lastPathSegment!!).length() > 0)
        }
    }
}
