package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Progress marks unlock as their levels are passed (Popup_PetSkinUnlocked); saved; the promo skin starts and ends. */
@RunWith(RobolectricTestRunner::class)
class ProgressMarksTest {
    @Test
    fun progressUnlocksAndPromo() {
        assertTrue(restartWithProgress(30, 5000, Later::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    class Later {
        @Test
        fun run() {
            val g = GameHost().untilStarted()
            g.frames(30)
            assertEquals("Popup_PetSkinUnlocked", popupName())
            assertTrue(MarksController.MARK_UNLOCKED[0]!!.containsAll(listOf(1, 2)))   // passed levels 6 and 14
            while (popupName() == "Popup_PetSkinUnlocked") g.pressWhenShown("pet_skin_unlocked_close", 40)
            assertNull(popupName())

            assertTrue(Saves.getObject(mutableMapOf<Int, MutableSet<Int>>(), "MarksController.MARK_UNLOCKED")[0]!!.contains(2))

            // promo: after enough fails on the best level (30), a restart offers the gold skin for a run
            g.pressWhenShown("map_play", 60)
            var runs = 0
            while (runs++ < 12) {
                g.tapUntilFail()
                g.pressWhenShown("fail_restart", 60)
                if (popupName() == "Popup_PetSkinPromoStart") break
                var k = 0
                while (Index.gui.fail.shown && k++ < 600) g.frame()        // through an interstitial, if one comes
            }
            assertEquals("Popup_PetSkinPromoStart", popupName())
            g.pressWhenShown("pet_skin_promo_start", 60)
            assertEquals(25, MarksController.mark_current_get())   // the run is played with the promo skin
            g.back(40)                                              // the run ends (exit): the offer to buy it
            g.pressWhenShown("game_exit_yes", 150)
            assertEquals("Popup_PetSkinPromoEnd", popupName())
            g.pressWhenShown("pet_skin_promo_end_no", 60)
            assertNull(popupName())
        }
    }
}
