/*
 * Sets progress, coins, an unlocked mark and the music option in one run, then has
 * GameHost.newProcess run NewStart, which starts the game again and checks each value came back.
 * The first test passes only if the second does, since it asserts newProcess's result; the two
 * runs share just the COINS and MARK constants.
 */
package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Progress, coins, an unlocked mark and an option, saved by Saves.push, are back after a new start. */
@RunWith(RobolectricTestRunner::class)
class SavesTest {
    @Test
    fun progressCoinsMarksAndOptionsSurviveANewStart() {
        val game = GameHost().untilStarted()
        GameHost.out.println("fresh coins=" + CoinsController.coins)
        game.tap("title_options")
        game.tap("options_music") // the player turns the music off (saved at once)
        Vars.setProgress(0, 7, 3)
        Index.gui.throwCoins(COINS, instant = true)
        MarksController.unlock_mark(MARK, 0) // saves
        game.frames(5)
        assertEquals(COINS, CoinsController.coins)
        assertTrue(GameHost.newProcess(NewStart::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    class NewStart {
        @Test
        fun restored() {
            GameHost().untilStarted()
            assertEquals(7, Vars.level[0])
            assertEquals(3, Vars.levelTile[0])
            assertEquals(COINS, CoinsController.coins)
            assertTrue(MarksController.mark_unlocked_contains(MARK, 0))
            // Only music was toggled, so sounds must still read as on, which shows the option tap
            // changed music alone.
            assertFalse(Music.isOn)
            assertTrue(Sounds.isOn)
        }
    }

    companion object {
        const val COINS = 1234
        const val MARK = 23
    }
}
