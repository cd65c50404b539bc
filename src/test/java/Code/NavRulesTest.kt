package Code

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.android.DefaultAndroidFiles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the language choice and a world's unlock rest on, without starting the game. */
@RunWith(RobolectricTestRunner::class)
class NavRulesTest {
    /** The charging case is the world unlock test's (it needs the game's statistics, which need the screen). */
    @Test
    fun isPaidFreeOrShortChargesNothing() {
        CoinsController.loaded(1500)
        assertTrue(CoinsController.is_paid(0, "c", "l", false))
        assertTrue(CoinsController.is_paid(-1, "c", "l", false))
        assertFalse(CoinsController.is_paid(1501, "c", "l", false))
        assertEquals(1500, CoinsController.coins)
        assertEquals(1500, CoinsController.coins_visual)
    }

    @Test
    fun languageFollowsPlatformThenCyclesAndFallsBackToEnglish() {
        val app = RuntimeEnvironment.getApplication()
        Gdx.files = DefaultAndroidFiles(app.assets, app, false)
        var platform = "de"
        OSFactory.platformUtils = object : PlatformUtils() {
            override fun getDefaultLanguageCode() = platform
        }
        Locals.prepare()
        assertEquals("de", Locals.CURRENT_LANG) // the platform's language, when the game has it
        Locals.CURRENT_LANG = "" // a device without a saved choice
        platform = "fr"
        Locals.prepare()
        assertEquals("en", Locals.CURRENT_LANG) // a language the game lacks: English
        Locals.setNextLang()
        assertEquals("de", Locals.CURRENT_LANG)
        assertEquals("Spielen", Locals.getText("ROOM_TITLE_btnPlay"))
        Locals.setNextLang()
        assertEquals("en", Locals.CURRENT_LANG) // wraps to the first
        assertEquals("Play", Locals.getText("ROOM_TITLE_btnPlay", "fr"))
        assertEquals("", Locals.getText("NO_SUCH_KEY"))
    }
}
