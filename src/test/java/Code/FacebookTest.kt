package Code

import com.facebook.LocalFacebook
import com.onesignal.OneSignal
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import progressserver.LocalProgressServer

/**
 * J30: connect from the options (Popup_FBStartConnect → login on the device's Facebook account), the sync with the
 * progress server (the local stand-in, set as Consts.FB_SCRIPTS_URL) brings the friend's progress and the
 * first-connect reward, the friend is told by push; a friend who joins later is found on the next foreground and
 * synced; log out.
 */
@RunWith(RobolectricTestRunner::class)
class FacebookTest {
    @Test
    fun connectSyncFriendsLogout() {
        LocalProgressServer().use { server ->
            // a friend who plays already: their device has synced, and takes pushes
            val friendPush = "friend-one-push-id-000001"
            OneSignal.subscribedPlayers.add(friendPush)
            server.sync("p_id=f1&p_lang=en&p_one_signal=$friendPush&p_w0_l=3&p_w0_t=2")
            LocalFacebook.userId = "u1"
            LocalFacebook.userName = "Player"
            LocalFacebook.friends["f1"] = "Friend One"

            val game = GameHost().untilStarted()
            // the progress server's address: Consts.FB_SCRIPTS_URL (no setter in the game), pointed at this machine
            Consts::class.java.getDeclaredField("FB_SCRIPTS_URL").apply { isAccessible = true }.set(null, server.url())
            game.tap("title_options", 60)
            val coins = CoinsController.coins
            game.tap("options_facebook", 30)
            game.realTime { Index.gui.popup is Popup_FBConnectedFirst }
            assertTrue(facebookController.ready)
            // the server kept this player's progress; the answer brought the friend's, and the friend was told
            assertEquals("0x0", server.players["u1"]!!["w0"]!!.substringBeforeLast("x"))
            assertEquals(LT(3, 2), FacebookPlayer.dict["f1"]!!.getWorldProgress(0))
            assertEquals(friendPush, OneSignal.posted.single().getJSONArray("include_player_ids").getString(0))
            game.frames(90) // the popup slides in
            game.tap("popup_hide", 240)
            assertEquals(coins + Consts.COINS_BONUS_CONNECTED_FB, CoinsController.coins)

            // a friend who joins later: the refetch on coming back to the foreground finds and syncs them
            server.sync("p_id=f2&p_lang=en&p_w0_l=1&p_w0_t=0")
            LocalFacebook.friends["f2"] = "Friend Two"
            game.controller.pause().stop()
            game.controller.start().resume()
            game.realTime { server.received.last().contains("fb_id[]=f2") && !Server.on_sync }
            assertTrue("f2" in FacebookNewPlayers.newFriends)
            assertEquals(LT(1, 0), FacebookPlayer.dict["f2"]!!.getWorldProgress(0))

            game.tap("options_facebook")
            assertFalse(facebookController.ready)
        }
    }
}

/** Frames with real time between them (the progress server answers on its own threads), until [cond] (at most 10 s). */
private fun GameHost.realTime(cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!cond() && System.currentTimeMillis() < end) {
        frame()
        Thread.sleep(20)
    }
    check(cond()) { "not reached: ${screen()} popup ${Index.gui.popup}" }
}
