package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * In world 0 a tap on the next tile itself shows the tip Popup_DoNotTouchTile and the pet stays; reaching the
 * first tile of the last level shows Popup_LastLevelReached and saves the new level.
 */
@RunWith(RobolectricTestRunner::class)
class GamePopupsTest {
    @Test
    fun tipThenLastLevel() {
        val game = GameHost().untilStarted().startRun()
        game.play(60)
        game.touchSprite(Index.game!!.pet.myTile.nextTile!!.main)
        assertTrue(Index.gui.popup is Popup_DoNotTouchTile)
        assertTrue(Pet.onIdle)
        game.press("popup_hide")
        assertFalse(Index.gui.atPopup())

        // the best tile is the last of level 699; the last level (700) is one dash from it
        val lastTile = DifficultyController.level_length(0, 698)
        Vars.setProgress(0, 698, lastTile)
        BoostersController.better_progress_loaded()
        CoinsController.loaded(1000)
        Saves.push()
        assertTrue(GameHost.newProcess(BeforeLastLevel::class.java))
    }

    /** A player on the last tile of level 699, with coins for a continue. */
    @RunWith(RobolectricTestRunner::class)
    class BeforeLastLevel {
        @Test
        fun play() {
            val game = GameHost().untilStarted().playFromMap()
            game.dashUntilFail()
            game.press("booster_continue")
            assertTrue(game.playUntil { Pet.onIdle })
            assertEquals(Vars.levelTile[0], Vars.standTile)

            game.dash()
            assertTrue(game.playUntil(120) { Index.gui.popup is Popup_LastLevelReached })
            assertEquals(699, Vars.level[0])
            assertEquals(699, savedLevel())
            game.play(60)
            game.press("popup_hide")
            assertFalse(Index.gui.atPopup())
        }
    }
}
