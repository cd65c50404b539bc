package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.solovyev.android.checkout.PayingStore
import java.io.File

/**
 * Remove ads (fail_noads) and restore purchases (options_restore) through the billing stand-in; after a reinstall
 * (the game's data gone, the store's purchases kept) restore brings no-ads back.
 */
@RunWith(RobolectricTestRunner::class)
class RemoveAdsTest {
    @Test
    fun removeAdsAndRestore() {
        PayingStore.clear()                                       // the test store starts with no purchases
        assertTrue(restartWithProgress(8, 100, Later::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    @Config(shadows = [PayingStore.Flow::class, PayingStore.Requests::class, PayingStore.Listing::class], instrumentedPackages = ["org.solovyev.android.checkout"])
    class Later {
        @Test
        fun run() {
            val g = GameHost().untilStarted()
            g.frames(30)
            g.closeIf("Popup_PetSkinUnlocked", "pet_skin_unlocked_close")
            g.exitRunToFail()
            g.pressWhenShown("fail_noads", 200)                        // unpaid: the failed purchase's shop, ads stay
            assertEquals("Popup_Shop", popupName())
            assertFalse(adsController.disabled)
            g.pressWhenShown("shop_close", 60)

            g.pressWhenShown("fail_map", 60)
            g.pressWhenShown("map_menu", 40)
            g.pressWhenShown("title_options", 40)
            g.pressWhenShown("options_restore", 120)                   // nothing owned: nothing changes
            assertFalse(adsController.disabled)
            g.pressWhenShown("options_back", 40)
            g.pressWhenShown("title_play", 60)

            PayingStore.paid = true
            g.exitRunToFail()
            g.pressWhenShown("fail_noads", 200)                        // paid: ads removed
            assertEquals("Popup_AdsRemoved", popupName())
            assertTrue(adsController.disabled)
            assertTrue(AdMobMediation.bannerIsHidden)
            assertTrue(Saves.getObject(false, "AdsController.disabled"))
            g.pressWhenShown("popup_hide", 60)

            // a reinstall: the game's data goes, the store keeps what the account owns
            File(RuntimeEnvironment.getApplication().dataDir, "shared_prefs").listFiles()!!.forEach { it.delete() }
            assertTrue(GameHost.newProcess(Reinstalled::class.java))
        }
    }

    @RunWith(RobolectricTestRunner::class)
    @Config(shadows = [PayingStore.Flow::class, PayingStore.Requests::class, PayingStore.Listing::class], instrumentedPackages = ["org.solovyev.android.checkout"])
    class Reinstalled {
        @Test
        fun run() {
            val g = GameHost().untilStarted()                     // the store answers unpaid at the start: ads on
            assertTrue(Index.rooms.any { it is Room_Title && !it.onHide })   // no progress: the title, as on a first start
            assertFalse(adsController.disabled)

            PayingStore.paid = true
            g.pressWhenShown("title_options", 40)
            g.pressWhenShown("options_restore", 120)                   // the store lists the owned purchase: ads off again, saved
            assertTrue(adsController.disabled)
            assertTrue(AdMobMediation.bannerIsHidden)
            assertTrue(Saves.getObject(false, "AdsController.disabled"))
        }
    }
}
