package com.melsarix.tapandrelax

import Code.AdMobMediation
import Code.Consts
import Code.Index
import Code.Room_Options
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.DialogInterface
import android.webkit.WebView
import android.view.View
import com.applovin.sdk.AppLovinPrivacySettings
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.ironsource.mediationsdk.IronSource
import com.tapjoy.Tapjoy
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Locale

/**
 * In the EEA the consent form shows at start; its choice goes to the ad SDKs; the privacy web view opens from
 * the options and the back key hides it; stop tracking stores non-personalized consent and restarts, and the new
 * start pushes non-personal ads without asking again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PrivacyTest.RestartAlarm::class])
class PrivacyTest {
    @Test
    fun consentFormPrivacyPageAndStopTracking() {
        Locale.setDefault(Locale.GERMANY)
        val game = GameHost().untilStarted()
        // the form, asked because the status is unknown; until answered the ads are non-personal
        val form = ShadowAlertDialog.getLatestAlertDialog()!!
        assertTrue(form.isShowing)
        assertEquals(false, IronSource.getConsent())
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        GameHost.idle()
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(game.activity).consentStatus)
        assertEquals(true, IronSource.getConsent())
        assertTrue(AppLovinPrivacySettings.hasUserConsent(game.activity))
        assertEquals("1", Tapjoy.getUserConsent())
        assertTrue(Tapjoy.isSubjectToGDPR())
        assertTrue(AdMobMediation.privacy_granted_personal_ads)

        game.tap("title_options")
        assertTrue(Index.rooms.any { it is Room_Options && !it.onHide })
        game.tap("options_privacy")
        val web = game.activity.window.decorView.webViews().single()
        assertEquals(Consts.PRIVACY_POLICY_LINK, shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, web.visibility)
        game.back()
        assertEquals(View.INVISIBLE, web.visibility)
        assertTrue(Index.rooms.any { it is Room_Options && !it.onHide })

        game.tap("options_privacy_stop")
        game.tap("options_privacy_stop_yes")
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(game.activity).consentStatus)
        // the restart: the launch intent by an alarm, then the process ends (kept from ending the JVM here)
        val alarm = shadowOf(game.activity.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        val restart = shadowOf(alarm.operation)
        assertTrue(restart.isActivityIntent)
        assertEquals(AndroidLauncher::class.java.name, restart.savedIntent.component!!.className)
        assertEquals(1, RestartAlarm.exits)

        assertTrue(GameHost.newProcess(AfterRestart::class.java))
    }

    /** The start after the restart, in its own process. */
    @RunWith(RobolectricTestRunner::class)
    class AfterRestart {
        @Test
        fun nonPersonalAdsWithoutAsking() {
            Locale.setDefault(Locale.GERMANY)
            GameHost().untilStarted()
            assertNull(ShadowAlertDialog.getLatestAlertDialog())
            assertEquals(false, IronSource.getConsent())
            assertFalse(AppLovinPrivacySettings.hasUserConsent(RuntimeEnvironment.getApplication()))
            assertEquals("0", Tapjoy.getUserConsent())
            assertFalse(AdMobMediation.privacy_granted_personal_ads)
        }
    }

    /**
     * The alarm service as Robolectric keeps it, except that the restart's alarm (RTC) ends the set call with an
     * exception: PlatformUtilsAndroid.restart then logs and returns instead of calling System.exit, which would end
     * the test JVM. The alarm is kept first.
     */
    @Implements(AlarmManager::class)
    class RestartAlarm : ShadowAlarmManager() {
        @Implementation
        override fun set(type: Int, triggerAtTime: Long, operation: PendingIntent?) {
            super.set(type, triggerAtTime, operation)
            if (type == AlarmManager.RTC) {
                exits++
                throw IllegalStateException("process end kept from the test JVM")
            }
        }

        companion object {
            var exits = 0
        }
    }
}

private fun View.webViews(): List<WebView> =
    if (this is WebView) listOf(this)
    else if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).webViews() } else emptyList()
