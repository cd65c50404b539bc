/*
 * Walks from the title to options, then to credits and back, checking the room number and shown
 * room class at each step. It first signs in to Play Games with a shadow Google account, so that
 * the credits visit can be recorded in GameCenterController.ach_data and reported to GpgsClient.
 */
package Code

import android.accounts.Account
import android.accounts.AccountManager
import de.golfgl.gdxgamesvcs.GpgsClient
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Options and credits open and close from their buttons; visiting credits grants its achievement. */
@RunWith(RobolectricTestRunner::class)
class NavOptionsTest {
    @Test
    fun optionsAndCreditsOpenAndClose() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(Account("player@example.com", "com.google"))
        val game = GameHost().untilStarted()
        game.tap("title_gc", 60) // sign in to Play Games
        // Steps a frame only while a popup is up, for at most 600 rounds, so the loop stops
        // advancing once the sign-in wait closes.
        repeat(600) { if (Index.gui.atPopup()) game.frame() } // the wait popup goes once signed in
        game.frames(2)
        assertTrue(gameCenter.ready)

        game.tap("title_options")
        assertEquals(4, Index.room_n)
        assertTrue(shownRoom() is Room_Options)
        game.tap("options_credits", 60)
        assertEquals(5, Index.room_n)
        assertTrue(shownRoom() is Room_Credits)
        // A count of 1 shows the credits visit was recorded once.
        assertEquals(1, GameCenterController.ach_data["check_credits"])
        assertTrue(GpgsClient.achievements.any { it.endsWith("CgkI4NrtpfYLEAIQMw") })
        game.tap("credits_back", 60)
        assertEquals(4, Index.room_n)
        game.tap("options_back")
        assertEquals(3, Index.room_n)
        assertTrue(shownRoom() is Room_Title)
    }
}
