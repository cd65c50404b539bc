package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The marks (pet skins) shop from the fail screen: select, buy with coins, unlock by video, buy by IAP (unpaid), back. */
@RunWith(RobolectricTestRunner::class)
class MarksShopTest {
    @Test
    fun shopFromFailScreen() {
        assertTrue(restartWithProgress(8, 5000, Shop::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    class Shop {
        @Test
        fun selectBuyVideoIapBack() {
            val g = GameHost().untilStarted()
            g.frames(30)
            g.closeIf("Popup_PetSkinUnlocked", "pet_skin_unlocked_close")
            g.exitRunToFail()
            g.pressWhenShown("fail_mshop", 60)

            g.swipeToAndTap("marks_shop_select", 1)          // mark 1, owned by progress
            assertEquals(1, MarksController.MARK_CURRENT[0])

            val coins = CoinsController.coins
            g.swipeToAndTap("marks_shop_crystals", 3)        // mark 3 for 1500 coins
            assertEquals(coins - 1500, CoinsController.coins)
            assertTrue(MarksController.MARK_UNLOCKED[0]!!.contains(3))
            assertEquals(3, MarksController.MARK_CURRENT[0])
            g.closeIf("Popup_PetSkinUnlocked", "pet_skin_unlocked_close")

            g.swipeToAndTap("marks_shop_buy", 27, 120)       // IAP: the store answers unpaid
            assertEquals("Popup_Shop", popupName())
            assertFalse(MarksController.MARK_UNLOCKED[0]!!.contains(27))
            g.pressWhenShown("shop_close", 60)

            g.swipeToAndTap("marks_shop_video", 4, 90)       // one rewarded video watched for mark 4
            assertEquals(1, MarksController.VIDEOS_SEEN[0]?.get(4))

            g.pressWhenShown("marks_shop_back", 60)
            assertFalse(Gui_Fail_MarksShop.inFocus)
            assertTrue(g.shownOnScreen("fail_mshop") != null)
        }
    }
}
