package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the marks shop, the coin shop and the daily reward rest on: CoinsController's payments and the coins' saved offset. */
@RunWith(RobolectricTestRunner::class)
class CoinsRulesTest {
    @Test
    fun paymentsAndSavedOffset() {
        val g = GameHost().untilStarted()
        Index.gui.throwCoins(1000)
        g.frames(120)
        val c = CoinsController
        assertEquals(1000, c.coins)
        // payments: free passes, short of coins opens the shop and takes nothing, else the price is taken
        assertTrue(c.is_paid(0, "t", "t"))
        assertFalse(c.is_paid(1001, "t", "t"))
        assertEquals(1000, c.coins)
        g.frames(2)
        assertEquals("Popup_Shop", Index.gui.popup?.javaClass?.simpleName ?: Index.gui.popupsQueue.firstOrNull()?.javaClass?.simpleName)
        assertTrue(c.is_paid(400, "t", "t", show_shop = false))
        assertEquals(600, c.coins)

        // saved: the value plus the push's own offset, read back as the plain value
        Saves.push()
        val offset = Saves.getObject(listOf(0), "__")[0]
        val stored = Saves.getObject(listOf(0), "CoinsController.coins")[0]
        assertTrue(offset in 10000..1000000)
        assertEquals(600 + offset, stored)
        assertEquals(600, Saves.getSecret(0, "CoinsController.coins"))
        Saves.push()
        assertEquals(600, Saves.getObject(listOf(0), "CoinsController.coins")[0] - Saves.getObject(listOf(0), "__")[0])   // each push its own offset
        assertEquals(600, Saves.getSecret(0, "CoinsController.coins"))

        // prices and counts are shown in groups of three digits, exact for large values too
        assertEquals("16 000 999", Mate.intToText(16000999))
    }
}
