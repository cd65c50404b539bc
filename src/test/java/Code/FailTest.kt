package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** With no shield, touching an enemy fails the run: the fail screen shows, the stats count it and the progress is saved. */
@RunWith(RobolectricTestRunner::class)
class FailTest {
    @Test
    fun enemyWithoutShieldFailsTheRun() {
        val game = GameHost().untilStarted().startRun()
        assertEquals(0, Stats.getValue(key = "fails"))

        game.dashUntilFail()

        assertTrue(Index.gui.fail.shown)
        assertFalse(Vars.inGame)
        assertTrue(game.buttons().any { it.action == "fail_restart" })
        assertEquals(1, Stats.getValue(key = "fails"))
        assertEquals(1, Stats.getValue(key = "best_level_fails"))
        assertTrue(Vars.levelTile[0]!! > 0)
        assertEquals(Vars.levelTile[0], savedTile())
    }
}
