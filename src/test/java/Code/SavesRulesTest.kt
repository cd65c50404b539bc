package Code

import android.content.Context
import com.badlogic.gdx.utils.Base64Coder
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Input
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Saves' rules, read from the preference file: the version under its plain key, every other key Base64 of its name,
 * values Kryo + Base64, and coins stored with an offset ("__") that each push draws anew; saves from before 0.1
 * used plain keys.
 */
@RunWith(RobolectricTestRunner::class)
class SavesRulesTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.melsarix.tapandrelax", Context.MODE_PRIVATE)

    private fun key(name: String) = String(Base64Coder.encode(name.toByteArray()))
    private fun stored(name: String): Int = Kryo().readObject(Input(Base64Coder.decode(prefs.getString(key(name), ""))), listOf(0).javaClass)[0]

    @Test
    fun keysValuesAndCoinOffset() {
        val game = GameHost().untilStarted()
        Index.gui.throwCoins(250, instant = true)
        game.frames(2)
        Saves.push()
        assertEquals(Vars.appVersion, prefs.getString("Vars.appVersion", null))
        assertEquals(true, prefs.getBoolean(key("Music.isOn"), false))
        val offset = stored("__")
        assertEquals(250 + offset, stored("CoinsController.coins"))

        Saves.push()
        assertNotEquals(offset, stored("__"))
        assertEquals(250 + stored("__"), stored("CoinsController.coins"))
        assertEquals(250, Saves.getSecret(0, "CoinsController.coins"))

        // a coins entry that is missing reads as the default, not as minus the offset
        prefs.edit().remove(key("CoinsController.coins")).commit()
        assertEquals(7, Saves.getSecret(7, "CoinsController.coins"))

        // a save from before 0.1 is read under plain keys; once pushed, what changed is read back at the next start
        prefs.edit().clear().putString("Vars.appVersion", "0.05").putBoolean("Music.isOn", false).commit()
        Vars.appVersionChecked = false
        Saves.load()
        assertFalse(Music.isOn)
        Music.isOn = true
        Saves.push()
        Vars.appVersionChecked = false
        Saves.load()
        assertTrue(Music.isOn)
    }
}
