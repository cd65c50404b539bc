/*
 * Checks the levels room: tapping a level past the saved progress does nothing, while a reached
 * level starts a run. The outer test saves progress through restartWithProgress and hands over to
 * WithProgress, which goes from the map to levels, back to the map, and to levels again.
 */
package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The levels room starts a reached level, not one past progress; its back button returns to the map. */
@RunWith(RobolectricTestRunner::class)
class NavLevelsTest {
    @Test
    fun reachedLevelStarts() {
        assertTrue(restartWithProgress(3, 0, WithProgress::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    class WithProgress {
        /**
         * Finds a level button by its parameter; first throws when no such button exists, so a
         * missing button fails the test rather than tapping nothing.
         */
        private fun GameHost.level(n: Int) = buttons().first { it.action == "levels_playlevel" && it.paramInt == n }

        @Test
        fun levels() {
            val game = GameHost().untilStarted()
            game.tap("map_levels")
            assertEquals(2, Index.room_n)
            // Level 5 lies past the saved progress: the tap must create no game and leave room 2
            // shown.
            game.tapButton(game.level(5))
            assertNull(Index.game)
            assertEquals(2, Index.room_n)
            game.tap("levels_back")
            assertEquals(1, Index.room_n)
            game.tap("map_levels")
            game.tapButton(game.level(2), 60)
            assertNotNull(Index.game)
            assertTrue(Vars.inGame)
            assertEquals(2, Vars.standLevel)
        }
    }
}
