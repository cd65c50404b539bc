package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the marks shop and the progress marks rest on: MarksController's prices, progress unlocks, video counts and IAP apply (world 0). */
@RunWith(RobolectricTestRunner::class)
class MarksRulesTest {
    @Test
    fun pricesAndUnlocks() {
        GameHost().untilStarted()
        val m = MarksController
        // prices and the ways to unlock
        val byCoins = m.get_markset_from_id(3, 0)
        assertEquals(1500, byCoins.cost_crystals)
        assertEquals(5, byCoins.cost_video)
        assertEquals(2, byCoins.unlock_possibilities_num())
        assertEquals(1, m.get_markset_from_id(1, 0).unlock_possibilities_num())   // progress only
        assertTrue(m.isGoldenSkin(27, 0))
        assertFalse(m.isGoldenSkin(3, 0))
        assertTrue("com.melsarix.tapandrelax.petskin_w0_n2" in m.iap_get_full_list())

        // progress marks: mark 0 is owned; a mark opens once its level is passed, not reached
        assertTrue(m.mark_unlocked_contains(0, 0))
        assertEquals(1, m.get_progress_mark(6))
        Vars.setProgress(0, 6, 0)
        m.check_progress_marks()
        assertFalse(m.mark_unlocked_contains(1, 0))
        Vars.setProgress(0, 7, 0)
        m.check_progress_marks()
        assertTrue(m.mark_unlocked_contains(1, 0))
        assertNull(m.get_progress_mark(6, checkUnlocked = true))

        // videos: the fifth video for mark 3 unlocks and selects it
        repeat(4) { m.video_watched(3, 0) }
        assertEquals(Pair(4, 5), m.video_get_info(3, 0))
        assertFalse(m.mark_unlocked_contains(3, 0))
        m.video_watched(3, 0)
        assertTrue(m.mark_unlocked_contains(3, 0))
        assertEquals(3, m.mark_current_get())

        // IAP: a restore ("") unlocks only, a purchase also selects
        m.apply_iap("com.melsarix.tapandrelax.petskin_w0_n2", "", "", 0L, "")
        assertTrue(m.mark_unlocked("com.melsarix.tapandrelax.petskin_w0_n2"))
        assertEquals(3, m.mark_current_get())
        m.apply_iap("com.melsarix.tapandrelax.petskin_w0_n1", "purchase", "", 0L, "")
        assertEquals(29, m.mark_current_get())
    }
}
