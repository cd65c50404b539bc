package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J14: the upgrade the level generation puts on level 12, tile 1 (Consts.UNLOCKS_UPGRADES): reaching it shows
 * Popup_UnlockedUpgrade the first time; closing it applies the upgrade.
 */
@RunWith(RobolectricTestRunner::class)
class PickupsTest {
    @Test
    fun upgradePickup() {
        GameHost().untilStarted()
        val upgrade = Consts.UNLOCKS_UPGRADES[0]!!.first { it.level > 1 }
        assertEquals(11, upgrade.level)
        assertEquals(1, upgrade.tile)
        Vars.setProgress(0, 11, 0)
        Saves.push()
        assertTrue(GameHost.newProcess(OnLevel12::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    class OnLevel12 {
        @Test
        fun play() {
            val game = GameHost().untilStarted().playFromMap()
            assertEquals(0, BonusesController.lastCheckedUpgrade!!.level)
            assertNotNull(Index.game!!.pet.myTile.nextTile!!.findActor<RenneNor.SKNode>("bonus"))

            game.dash()
            assertTrue(game.playUntil(120) { Index.gui.popup is Popup_UnlockedUpgrade })
            assertEquals(1, Vars.levelTile[0])
            game.play(60)
            game.press("popup_hide")
            assertTrue(game.playUntil { !Index.gui.atPopup() })
            game.play(120)
            assertFalse(Pet.onFail)
            assertEquals(11, BonusesController.lastCheckedUpgrade!!.level)
        }
    }
}
