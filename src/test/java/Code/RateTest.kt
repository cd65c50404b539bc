package Code

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The fail screen's rate button opens the store's page of the game (market://) and, on a device without a
 * store app, the web page (https); RateController.rated is set and saved with the run's next save. Popup_Rate comes
 * after a fail past a level that makes 19 levels complete; its rate button opens the store's page.
 */
@RunWith(RobolectricTestRunner::class)
class RateTest {
    @Test
    fun rateOpensTheStorePageOrTheWebPage() {
        val game = GameHost().untilStarted()
        val activity = game.activity
        // a device whose apps resolve what they handle: a browser for https, and (later) a store for market://
        shadowOf(activity.application).checkActivities(true)
        handles(WEB, "com.android.browser")
        game.tap("title_play", 60)
        game.back()
        game.tap("game_exit_yes", 120)
        if (game.buttons().any { it.action == "daily_reward_popup_hide" }) game.tap("daily_reward_popup_hide", 120)

        // a new start, on this progress, plays on to Popup_Rate
        Vars.setProgress(0, 18, DifficultyController.level_length(0, 18))
        BoostersController.better_progress_loaded()
        CoinsController.loaded(1000)
        Saves.push()
        assertTrue(GameHost.newProcess(RatePopup::class.java))

        game.swipeToAndTap("fail_rate")
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals(WEB, web.dataString)
        assertTrue(RateController.rated)

        handles(STORE, "com.android.vending")
        game.tap("fail_rate")
        assertEquals(STORE, shadowOf(activity).nextStartedActivity.dataString)

        // the next run's end saves it
        game.tap("fail_restart", 60)
        game.back()
        game.tap("game_exit_yes", 120)
        assertTrue(Saves.getObject(false, "RateController.rated"))
    }

    /** A player on the last tile of level 18 (0-based), with coins for a continue: reaching level 19 makes 19 levels
     *  complete (Consts.RATE_LEVELS), and the run's fail on it shows Popup_Rate; its rate button opens the store. */
    @RunWith(RobolectricTestRunner::class)
    class RatePopup {
        @Test
        fun rate() {
            val game = GameHost().untilStarted().playFromMap()
            shadowOf(game.activity.application).checkActivities(true)
            handles(STORE, "com.android.vending")
            game.dashUntilFail()
            game.press("booster_continue")
            assertTrue(game.playUntil { Pet.onIdle })
            game.dash()
            assertEquals(19, Vars.level[0])
            assertTrue(Saves.getObject(false, "RateController.waiting"))
            var n = 0
            // a pickup's popup is closed; the fail may come while it is queued, and Popup_Rate then stays
            while (!Pet.onFail && n++ < 40) { game.dash(); if (!Pet.onFail) game.closePopupsUntil(Popup_Rate::class.java) }
            assertTrue(game.playUntil { Index.gui.popup is Popup_Rate })
            game.play(30)
            game.press("rate_popup_yes")
            assertEquals(STORE, shadowOf(game.activity).nextStartedActivity.dataString)
            assertTrue(RateController.rated)
            assertFalse(Index.gui.atPopup())
        }
    }

    private companion object {
        const val STORE = "market://details?id=com.melsarix.tapandrelax"
        const val WEB = "https://play.google.com/store/apps/details?id=com.melsarix.tapandrelax"

        fun handles(uri: String, pkg: String) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" } }
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(intent, info)
        }
    }
}
