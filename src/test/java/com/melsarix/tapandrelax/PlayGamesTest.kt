package com.melsarix.tapandrelax

import Code.Index
import Code.Locals
import Code.Vars
import Code.gameCenter
import android.accounts.Account
import android.accounts.AccountManager
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output
import de.golfgl.gdxgamesvcs.GpgsClient
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * No silent sign-in on a first start; the Play Games button signs in with the device's account and loads the
 * cloud save (better progress from another device is taken); the achievements and leaderboards screens; the credits
 * achievement, the run's scores and the cloud save at the fail; a new start signs in silently; log out.
 */
@RunWith(RobolectricTestRunner::class)
class PlayGamesTest {
    @Test
    fun signInCloudSaveScreensSubmitsLogout() {
        // the service holds a save of this account from another device: world 0 at level 5, tile 3
        GpgsClient.snapshots["$ACCOUNT/orbia_main"] = cloudSave(mapOf(0 to 5), mapOf(0 to 3))
        val game = GameHost()
        addDeviceAccount(game)
        game.untilStarted()
        assertFalse(gameCenter.ready)

        game.tap("title_gc", 90) // a please-wait popup slides in, then the sign-in and the cloud load
        assertTrue(gameCenter.ready)
        assertEquals(5, Vars.level[0])
        assertEquals(3, Vars.levelTile[0])

        game.tap("title_gc")
        game.tap("gp_achievements")
        game.tap("gp_leaderboards")
        assertEquals(listOf("achievements", "leaderboards"), GpgsClient.screensShown)
        game.tap("popup_hide")

        game.tap("title_options", 60)
        game.tap("options_credits", 60)
        assertTrue("$ACCOUNT/CgkI4NrtpfYLEAIQMw" in GpgsClient.achievements) // ach_check_credits
        game.tap("credits_back", 60)
        game.tap("options_back", 60)

        // a run ended at once: the fail sends the scores and saves to the cloud
        game.tap("title_play", 60)
        if (Index.game == null) game.tap("map_play", 60)
        game.back()
        game.tap("game_exit_yes", 120)
        assertEquals(5L, GpgsClient.scores["$ACCOUNT/CgkI4NrtpfYLEAIQNw"]) // lb_level_progress_world_0
        val saved = Input(GpgsClient.snapshots["$ACCOUNT/orbia_main"]!!)
        assertEquals(1, saved.readInt())
        saved.readInt(); saved.readInt() // app version, coins
        assertEquals(Vars.level, Kryo().readObject(saved, LinkedHashMap::class.java))

        assertTrue(GameHost.newProcess(NextStart::class.java))

        if (game.buttons().any { it.action == "daily_reward_popup_hide" }) game.tap("daily_reward_popup_hide", 120)
        game.tap("fail_map", 60)
        game.tap("map_gc", 60)
        game.tap("gp_logout")
        assertFalse(gameCenter.ready)
        assertEquals(Locals.getText("N_TOAST_signedOut"), ShadowToast.getTextOfLatestToast())
    }

    /** The next start, in its own process: signed in silently, with no button. */
    @RunWith(RobolectricTestRunner::class)
    class NextStart {
        @Test
        fun signsInSilently() {
            val game = GameHost()
            addDeviceAccount(game)
            game.untilStarted()
            assertTrue(gameCenter.ready)
            assertNull(Index.gui.popup)
        }
    }

    companion object {
        const val ACCOUNT = "player@example.com"

        /** The device's Google account (before the game's services start on the first frames). */
        fun addDeviceAccount(game: GameHost) =
            shadowOf(AccountManager.get(game.activity)).addAccount(Account(ACCOUNT, "com.google"))

        /** A version 1 save as another device writes it: version, app version, coins, levels, tiles, marks. */
        fun cloudSave(levels: Map<Int, Int>, tiles: Map<Int, Int>, marks: Map<Int, Set<Int>> = emptyMap()): ByteArray {
            val out = Output(1024, -1)
            val kryo = Kryo()
            out.writeInt(1); out.writeInt(1); out.writeInt(0)
            kryo.writeObject(out, LinkedHashMap(levels))
            kryo.writeObject(out, LinkedHashMap(tiles))
            kryo.writeObject(out, LinkedHashMap(marks.mapValues { LinkedHashSet(it.value) }))
            return out.toBytes()
        }
    }
}
