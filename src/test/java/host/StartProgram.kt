package host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The program's start (README): AndroidLauncher in Robolectric until the splash is gone, then what the screen holds. */
@RunWith(RobolectricTestRunner::class)
class StartProgram {
    @Test
    fun start() {
        ShadowLog.stream = GameHost.out
        val game = GameHost().untilStarted()
        game.frames(60)
        GameHost.out.println(game.screen())
    }
}
