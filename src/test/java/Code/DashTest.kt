package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A tap on empty space sends the pet along the bridge to the next tile; arriving there advances the progress. */
@RunWith(RobolectricTestRunner::class)
class DashTest {
    @Test
    fun tapRunsThePetToTheNextTile() {
        val game = GameHost().untilStarted().startRun()
        assertEquals(0, Vars.levelTile[0])

        game.tapEmpty()
        assertTrue(Pet.onRun)
        assertTrue(game.playUntil { Pet.onIdle })

        assertEquals(0, Vars.level[0])
        assertEquals(1, Vars.levelTile[0])
        assertEquals(1, Vars.standTile)
        assertEquals(1, Index.game!!.pet.myTile.base!!.myN)
    }
}
