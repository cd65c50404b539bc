package com.melsarix.tapandrelax

import com.badlogic.gdx.Application
import android.content.Intent
import android.net.Uri
import host.GameHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** A dynamic link in the launch intent is read at the start (DeepLinks logs the deep link it carries). */
@RunWith(RobolectricTestRunner::class)
class DeepLinksTest {
    @Test
    fun launchIntentLinkIsRead() {
        val deepLink = "https://tapandrelax.example/world/1"
        val launch = Intent(Intent.ACTION_VIEW, Uri.parse("https://tapandrelax.page.link/?link=" + Uri.encode(deepLink)))
        val game = GameHost(launch)
        game.activity.setLogLevel(Application.LOG_INFO) // the game logs below errors only; the link is logged at info
        game.untilStarted()
        assertTrue(ShadowLog.getLogsForTag("Ninja").any { it.msg == "DeepLinks: $deepLink" })
    }
}
