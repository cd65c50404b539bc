package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Back in a run asks Popup_GameExit; `game_exit_yes` ends the run on the fail screen, not counted as a fail. */
@RunWith(RobolectricTestRunner::class)
class ExitRunTest {
    @Test
    fun backThenYesEndsTheRun() {
        val game = GameHost().untilStarted().startRun()
        game.dash()

        game.back()
        game.play(30)
        assertTrue(Index.gui.popup is Popup_GameExit)

        game.press("game_exit_yes")
        assertTrue(game.playUntil { Index.gui.fail.shown })
        assertFalse(Vars.inGame)
        assertTrue(Pet.onFail)
        assertEquals(0, Stats.getValue(key = "fails"))
        assertEquals(Vars.levelTile[0], savedTile())
    }
}
