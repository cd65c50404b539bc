/*
 * Checks that the sound and music toggles in options switch Sounds.isOn and Music.isOn off, and
 * that NewStart, launched afterwards through GameHost.newProcess, finds both still off without any
 * tap.
 */
package Code

import host.GameHost
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sound and music toggles flip Sounds.isOn / Music.isOn, and a new start restores them. */
@RunWith(RobolectricTestRunner::class)
class NavSoundTest {
    @Test
    fun togglesFlipAndAreRestored() {
        val game = GameHost().untilStarted()
        // Both start on, so each single tap is expected to turn its flag off.
        assertTrue(Sounds.isOn && Music.isOn)
        game.tap("title_options")
        game.tap("options_sounds")
        assertFalse(Sounds.isOn)
        game.tap("options_music")
        assertFalse(Music.isOn)
        assertTrue(GameHost.newProcess(NewStart::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    class NewStart {
        @Test
        fun restored() {
            GameHost().untilStarted()
            assertFalse(Sounds.isOn)
            assertFalse(Music.isOn)
        }
    }
}
