package Code

import android.content.Intent
import com.facebook.LocalFacebook
import com.onesignal.OneSignal
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import progressserver.LocalProgressServer

/**
 * Connect from the options (Popup_FBStartConnect → login on the device's Facebook account), the sync with the
 * progress server (the local stand-in, set as Consts.FB_SCRIPTS_URL) brings the friend's progress and the
 * first-connect reward, the friend is told by push; a friend who joins later is found on the next foreground and
 * synced, and on the next fail screen Popup_NewFriendsConnected gives the reward; the friend passed in the run is told
 * (beat push); the fail screen's invite (game request) and its text share ("more"); the friends on the
 * map's FacebookProgressBar; log out. Better progress from another device and the overtaken push: [OtherDevice].
 */
@RunWith(RobolectricTestRunner::class)
class FacebookTest {
    @Test
    fun connectSyncFriendsLogout() {
        LocalProgressServer().use { server ->
            val friendPush = "friend-one-push-id-000001"
            val game = startWithFriend(server, "f1", "Friend One", friendPush, 3, 2)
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
            val friendTwoPush = "friend-two-push-id-000002"
            OneSignal.subscribedPlayers.add(friendTwoPush)
            server.sync("p_id=f2&p_lang=en&p_one_signal=$friendTwoPush&p_w0_l=0&p_w0_t=0")
            LocalFacebook.friends["f2"] = "Friend Two"
            game.controller.pause().stop()
            game.controller.start().resume()
            game.realTime { server.received.last().contains("fb_id[]=f2") && !Server.on_sync }
            assertTrue("f2" in FacebookNewPlayers.newFriends)
            assertEquals(LT(0, 0), FacebookPlayer.dict["f2"]!!.getWorldProgress(0))

            // a run past the new friend (who stands on the first tile) to its fail: the reward for the new friend
            game.tap("options_back", 60)
            game.startRun().failRun()
            check(game.playUntil { Index.gui.popup is Popup_NewFriendsConnected }) { "no Popup_NewFriendsConnected" }
            game.play(60)
            val beforeReward = CoinsController.coins
            game.press("popup_hide", 240)
            assertEquals(beforeReward + Consts.COINS_BONUS_NEW_FRIEND, CoinsController.coins)
            // the fail's sync told the friend who was passed
            game.realTime { pushTo(friendTwoPush) != null }
            assertTrue(pushTo(friendTwoPush)!!.startsWith("Player beat you in "))

            // the fail screen's Facebook page: invite, then the text share
            game.closePopups()
            game.swipeToAndTap("fail_fb")
            assertEquals(Locals.getText("SHARE_messageInvite"), LocalFacebook.gameRequests.single().message)
            game.swipeToAndTap("fail_invite_more")
            val chooser = shadowOf(game.activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("text/plain", send.type)
            assertEquals(Locals.getText("SHARE_messageInvite") + " " + Consts.SHARE_HASHTAG, send.getStringExtra(Intent.EXTRA_TEXT))

            // the map's bar: the player between the friend behind and the friend ahead
            game.press("fail_map", 120)
            game.closePopups()
            val bar = under<FacebookProgressBar>(Index.rooms.single { it is Room_Map && !it.onHide }).single { it.world == 0 }
            assertFalse(bar.isHidden)
            val onBar = under<FacebookProgressBarPlayer>(bar)
            assertEquals(listOf("f2", "u1", "f1"), onBar.sortedBy { it.position.x }.map { it.id })

            game.tap("map_menu", 60)
            game.tap("title_options", 60)
            game.tap("options_facebook")
            assertFalse(facebookController.ready)
        }
        assertTrue(GameHost.newProcess(OtherDevice::class.java))
    }

    /**
     * Better progress from another device on a new start, whose own progress (what the first start saved) is below what the player's other device
     * synced: connecting from the fail screen brings it, Popup_FountBetterProgress offers it and
     * `game_jump_to_best_level` plays its level; reaching the next level, ten ahead of a friend, tells the friend
     * (overtaken push).
     */
    @RunWith(RobolectricTestRunner::class)
    class OtherDevice {
        @Test
        fun betterProgressFromTheCloud() {
            LocalProgressServer().use { server ->
                val friendPush = "friend-three-push-id-03"
                val game = startWithFriend(server, "f3", "Friend Three", friendPush, 0, 0)
                // the player's other device reached the last tile of level 9 and synced
                server.sync("p_id=u1&p_lang=en&p_w0_l=9&p_w0_t=${DifficultyController.level_length(0, 9)}")
                game.playFromMap().dashUntilFail()
                assertTrue(Vars.getProgress().level < 9)
                // connecting on the fail screen syncs: the device takes the better progress; the popups that come are closed
                game.swipeToAndTap("fail_fb")
                game.realTime { Vars.level[0] == 9 }
                game.closePopupsUntil(null)
                // the next fail screen offers it
                game.press("fail_restart", 1)
                check(game.playUntil { Pet.onIdle })
                game.failRun()
                assertTrue(game.closePopupsUntil(Popup_FountBetterProgress::class.java))
                game.press("game_jump_to_best_level", 1)
                assertTrue(game.playUntil { Pet.onIdle })
                assertEquals(9, Index.game!!.pet.myTile.base!!.myLevel)

                // from the best tile (a continue) one dash to level 10
                game.failUntilContinueOffered()
                game.press("booster_continue")
                game.dash()
                game.realTime { pushTo(friendPush) != null }
                assertTrue(pushTo(friendPush)!!.startsWith("Player is now place 10 in "))
            }
        }
    }
}

/**
 * A friend who plays already (their device has synced its progress [level]-[tile] and takes pushes at [push]), the
 * player "u1" on the device's Facebook account; then the game starts, with the progress server's address
 * (Consts.FB_SCRIPTS_URL, no setter in the game) pointed at this machine.
 */
private fun startWithFriend(server: LocalProgressServer, id: String, name: String, push: String, level: Int, tile: Int): GameHost {
    OneSignal.subscribedPlayers.add(push)
    server.sync("p_id=$id&p_lang=en&p_one_signal=$push&p_w0_l=$level&p_w0_t=$tile")
    LocalFacebook.userId = "u1"
    LocalFacebook.userName = "Player"
    LocalFacebook.friends[id] = name
    val game = GameHost().untilStarted()
    Consts::class.java.getDeclaredField("FB_SCRIPTS_URL").apply { isAccessible = true }.set(null, server.url())
    return game
}

/** The text of the last push sent to the device [id] (OneSignal stand-in), or null. */
private fun pushTo(id: String): String? = OneSignal.posted.lastOrNull { it.getJSONArray("include_player_ids").getString(0) == id }
    ?.getJSONObject("contents")?.getString("en")

/** Dashes until the run fails (closing what a pickup pops up), leaving what the fail screen pops up. */
private fun GameHost.failRun() {
    var n = 0
    while (!Pet.onFail && n++ < 40) { dash(); if (!Pet.onFail) closePopups() }
    check(playUntil { Index.gui.fail.shown && Index.gui.fail.tweenDone }) { "no fail screen" }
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
