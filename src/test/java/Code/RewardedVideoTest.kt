package Code

import android.content.Context
import android.net.ConnectivityManager
import com.google.android.gms.ads.LocalAdServer
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The ads chest and rewarded videos on the Mobile Ads stand-in; "video not ready" / "no internet"; banner and interstitial. */
@RunWith(RobolectricTestRunner::class)
class RewardedVideoTest {
    @Test
    fun chestVideosBannerInterstitial() {
        assertTrue(restartWithProgress(8, 100, Later::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    class Later {
        @Test
        fun run() {
            val g = GameHost().untilStarted()
            g.frames(30)
            g.closeIf("Popup_PetSkinUnlocked", "pet_skin_unlocked_close")
            assertTrue(AdMobMediation.rewardBasedVideoIsReady)          // loaded from the ad server when the map showed
            assertTrue(AdMobMediation.interstitialIsReady)

            // The chest tile opens Popup_AdsChest as TileBonus does (where it lies is random); yes plays the video.
            Index.gui.addPopup(Popup_AdsChest())
            val coins = CoinsController.coins
            LocalAdServer.fill = false                                  // from now on the ad server has no ad
            g.pressWhenShown("bonus_ads_yes", 200)                               // the video already loaded plays
            assertEquals(coins + 500, CoinsController.coins)

            g.pressWhenShown("coins_shop", 60)
            g.tapButton(g.itemOnScreen("f3"), 200)
            assertEquals("Popup_VideoNotReady", popupName())
            g.pressWhenShown("popup_hide", 60)

            val cm = g.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            shadowOf(cm).setActiveNetworkInfo(null)                     // no internet
            g.tapButton(g.itemOnScreen("f3"), 200)
            assertEquals("Popup_NoInternet", popupName())
            assertEquals(coins + 500, CoinsController.coins)
            g.pressWhenShown("popup_hide", 60)
            g.pressWhenShown("shop_close", 60)

            LocalAdServer.fill = true
            g.pressWhenShown("map_play", 120)                                    // in a run the banner shows
            assertFalse(AdMobMediation.bannerIsHidden)
            assertNotNull(AdMobMediation.banner!!.parent)

            // interstitial: once its timer has run out (and 2 runs failed in the world), a restart shows one behind Popup_PleaseWait
            var interstitial = false
            var runs = 0
            while (!interstitial && runs++ < 12) {
                g.tapUntilFail()
                val requests = LocalAdServer.requests.size
                g.pressWhenShown("fail_restart", 10)
                interstitial = popupName() == "Popup_PleaseWait"
                var k = 0
                while (Index.gui.fail.shown && k++ < 600) g.frame()
                if (interstitial) assertTrue(LocalAdServer.requests.size > requests)   // shown and closed: the next is requested
            }
            assertTrue(interstitial)
            assertFalse(Index.gui.fail.shown)                                       // the run restarted after it
        }
    }
}
