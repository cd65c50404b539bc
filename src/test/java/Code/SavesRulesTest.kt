package Code

import android.content.Context
import com.badlogic.gdx.utils.Base64Coder
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Input
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Saves' rules, read from the preference file: the version under its plain key, every other key Base64 of its name,
 * values Kryo + Base64, and coins stored with an offset ("__") that each push draws anew.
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
    }
}
