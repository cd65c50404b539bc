package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A drag on the map moves to the next world; the menu button goes back to the title. */
@RunWith(RobolectricTestRunner::class)
class NavMapTest {
    @Test
    fun swipeChangesWorldAndMenuGoesToTitle() {
        assertTrue(restartWithProgress(3, 0, WithProgress::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    class WithProgress {
        @Test
        fun swipe() {
            val game = GameHost().untilStarted()
            assertEquals(1, Index.room_n)
            assertEquals(0, Vars.world)
            game.swipeNext()
            assertEquals(1, Vars.world)
            assertTrue(1 in Vars.map_seen_worlds)
            game.tap("map_menu", 60)
            assertEquals(3, Index.room_n)
            assertTrue(shownRoom() is Room_Title)
        }
    }
}
