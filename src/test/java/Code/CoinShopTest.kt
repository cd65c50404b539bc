package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.solovyev.android.checkout.PayingStore

/** The coin shop (coins_shop, Popup_Shop): IAP packs unpaid and paid, video for coins, Facebook connect. */
@RunWith(RobolectricTestRunner::class)
class CoinShopTest {
    @Test
    fun coinShop() {
        assertTrue(restartWithProgress(8, 100, Shop::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    @Config(shadows = [PayingStore.Flow::class, PayingStore.Requests::class, PayingStore.Listing::class], instrumentedPackages = ["org.solovyev.android.checkout"])
    class Shop {
        @Test
        fun packsVideoFacebook() {
            val g = GameHost().untilStarted()
            g.frames(30)
            g.closeIf("Popup_PetSkinUnlocked", "pet_skin_unlocked_close")
            g.pressWhenShown("coins_shop", 60)
            assertEquals("Popup_Shop", popupName())
            val coins = CoinsController.coins

            g.tapButton(g.itemOnScreen("p1"), 120)                    // the store answers unpaid: no coins, back to the shop
            assertEquals(coins, CoinsController.coins)
            assertEquals("Popup_Shop", popupName())

            PayingStore.paid = true
            g.tapButton(g.itemOnScreen("p1"), 200)                    // paid: the game's apply path grants the pack
            assertEquals(coins + Consts.COINS_SHOP["p1"]!!, CoinsController.coins)

            g.pressWhenShown("coins_shop", 60)
            g.tapButton(g.itemOnScreen("f3"), 200)                    // a rewarded video for coins
            assertEquals(coins + Consts.COINS_SHOP["p1"]!! + Consts.COINS_SHOP["f3"]!!, CoinsController.coins)

            g.pressWhenShown("coins_shop", 60)
            g.tapButton(g.itemOnScreen("f1"), 60)
            assertEquals("Popup_FBStartConnect", popupName())
        }
    }
}
