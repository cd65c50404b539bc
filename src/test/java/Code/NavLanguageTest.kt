/*
 * Checks that the title's language button cycles from English to German, relabels the title's
 * buttons, and that the choice lasts into a fresh start. The first test taps and reads labels,
 * then hands over through GameHost.newProcess to NewStart, whose test expects German already set
 * without any tap.
 */
package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The language button switches to the next language, the labels follow, and a new start keeps it. */
@RunWith(RobolectricTestRunner::class)
class NavLanguageTest {
    @Test
    fun langSwitchesLabelsAndIsKept() {
        val game = GameHost().untilStarted()
        // A fresh start is in English here, so the single tap below must land on German as the
        // next language.
        assertEquals("en", Locals.CURRENT_LANG)
        assertEquals("English", game.label(game.button("title_lang")))
        game.tap("title_lang")
        assertEquals("de", Locals.CURRENT_LANG)
        assertEquals("Deutsch", game.label(game.button("title_lang")))
        assertEquals("Spielen", game.label(game.button("title_play")))
        assertEquals("Optionen", game.label(game.button("title_options")))
        assertTrue(GameHost.newProcess(NewStart::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    class NewStart {
        @Test
        fun keepsLanguage() {
            val game = GameHost().untilStarted()
            assertEquals("de", Locals.CURRENT_LANG)
            assertEquals("Spielen", game.label(game.button("title_play")))
        }
    }
}
