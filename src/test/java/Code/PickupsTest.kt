package Code

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J14: pickups on tiles. The upgrade the level generation puts on level 12, tile 1 (Consts.UNLOCKS_UPGRADES): reaching
 * it shows Popup_UnlockedUpgrade the first time; closing it applies the upgrade. On level 7, reached by dashes as a
 * player makes them: the progress skin, the coin present (Popup_UnlockedBonus, +500) and the ads chest (video, +500).
 */
@RunWith(RobolectricTestRunner::class)
class PickupsTest {
    @Test
    fun pickups() {
        GameHost().untilStarted()
        val upgrade = Consts.UNLOCKS_UPGRADES[0]!!.first { it.level > 1 }
        assertEquals(11, upgrade.level)
        assertEquals(1, upgrade.tile)
        Vars.setProgress(0, 6, 0)
        Saves.push()
        assertTrue(GameHost.newProcess(OnLevel7::class.java))
        Vars.setProgress(0, 11, 0)
        Saves.push()
        assertTrue(GameHost.newProcess(OnLevel12::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    class OnLevel12 {
        @Test
        fun play() {
            val game = GameHost().untilStarted().playFromMap()
            assertEquals(0, BonusesController.lastCheckedUpgrade!!.level)
            assertNotNull(Index.game!!.pet.myTile.nextTile!!.findActor<RenneNor.SKNode>("bonus"))

            game.dash()
            assertTrue(game.playUntil(120) { Index.gui.popup is Popup_UnlockedUpgrade })
            assertEquals(1, Vars.levelTile[0])
            game.play(60)
            game.press("popup_hide")
            assertTrue(game.playUntil { !Index.gui.atPopup() })
            game.play(120)
            assertFalse(Pet.onFail)
            assertEquals(11, BonusesController.lastCheckedUpgrade!!.level)
        }
    }

    /**
     * Progress at level 7, no bonus met yet. Mark 1 (level 7, tile 1) lies on its tile as the "skin" bonus; the Remote
     * Config server puts the coin present on tile 2 and the ads chest on the first tile it may go to once coins are met.
     */
    @RunWith(RobolectricTestRunner::class)
    class OnLevel7 {
        @Test
        fun play() {
            FirebaseRemoteConfig.serverReachable = false
            FirebaseRemoteConfig.serverValues += mapOf("COINS_PRESENT_POSITION_0" to "6:2", "UNLOCKS_VIDEOADS_BONUS_CHANCE" to "1",
                "UNLOCKS_VIDEOADS_BONUS_LEVEL" to "6")
            val game = GameHost().untilStarted()
            FirebaseRemoteConfig.serverReachable = true
            game.controller.pause().stop()
            game.controller.start().resume()   // back in the foreground: the config is fetched
            game.playFromMap()

            val met = mutableSetOf<String>()
            var dashes = 0
            while (!met.containsAll(listOf("coin", "skin", "ads")) && dashes++ < 30) game.pickup(dashes)?.let { met += it }
            GameHost.out.println("PickupsTest: met $met in $dashes dashes")
            assertTrue("met $met", met.containsAll(listOf("coin", "skin", "ads")))
        }
    }
}

/**
 * One dash as a player makes it: a moment's wait of their own, then, when the next tile shows a bonus, a tap while it
 * is in view. The bonus taken (its type), its first-time popup read and closed, its effect checked; null when none was
 * taken or the run failed (then restarted from the fail screen).
 */
private fun GameHost.pickup(k: Int): String? {
    play(k * 37 % 90)   // not always the same moment: the enemies are elsewhere each time
    val node = Index.game!!.pet.myTile.nextTile?.findActor<TileBonus>("bonus")
    if (node?.base != null) {
        if (node.base!!.show_hide._0 < 1000000) playUntil(200) { node.alpha < 1f }   // a blinking one: from its next showing
        playUntil(200) { node.alpha >= 1f }
    }
    val bonus = node?.base?.takeIf { node.alpha >= 1f }
    val type = bonus?.type
    val coins = CoinsController.coins
    val from = Index.game!!.pet.myTile
    tapEmpty()
    playUntil { Pet.onIdle || Pet.onFail || Index.gui.atPopup() }
    playUntil(30) { !Index.gui.atPopup() || Index.gui.popup != null }
    if (Pet.onFail || Index.gui.popup is Popup_EmergencyShield) {
        if (Index.gui.popup is Popup_EmergencyShield) econPress("emergency_shield_no", 20)
        check(playUntil { Index.gui.fail.shown && Index.gui.fail.tweenDone }) { "no fail screen" }
        // fail_restart (a tap that missed it shows the fallen run; another brings the screen back)
        var n = 0
        while (Index.gui.fail.shown && n++ < 6) {
            play(30)
            closePopups()
            playUntil(300) { buttons().any { it.shown && it.action == "fail_restart" } }
            // the screen may offer only to continue from the best tile: the player takes it
            val action = if (buttons().any { it.shown && it.action == "fail_restart" }) "fail_restart" else "booster_continue"
            if (runCatching { press(action, 1) }.isFailure) tapEmpty(60) else playUntil(300) { !Index.gui.fail.shown }
        }
        closePopups()   // what the restart brings up on its own (an interstitial's wait, a rate request)
        check(playUntil { Pet.onIdle && !Index.gui.atPopup() && !Index.gui.fail.shown }) { "no restart: ${Index.gui.popup} ${Index.gui.fail.shown} ${Pet.onIdle}" }
        return null
    }
    if (Index.game!!.pet.myTile == from) return null   // an enemy took a shield: the pet ran back
    val popup = Index.gui.popup
    when (popup) {
        is Popup_UnlockedBonus -> { assertEquals(type, popup.bonus); play(200); econPress("popup_hide", 60) }
        is Popup_AdsChest -> econPress("bonus_ads_yes", 200)   // the video plays on the Mobile Ads stand-in
        is Popup_PetSkinUnlocked -> econPress("pet_skin_unlocked_close", 60)
    }
    play(90)
    when (type) {
        "coin" -> {
            assertTrue(CoinsController.coins >= coins + bonus!!.value)
            assertTrue(BonusesController.unlockedContains("coin"))
            if (bonus.value == Consts.COINS_PRESENT_AMOUNT) assertTrue(popup is Popup_UnlockedBonus)   // the present is shown first
        }
        "skin" -> { assertTrue(popup is Popup_PetSkinUnlocked); assertTrue(MarksController.MARK_UNLOCKED[0]!!.contains(1)) }
        "ads" -> { assertTrue(popup is Popup_AdsChest); assertTrue(CoinsController.coins >= coins + Consts.COINS_BONUS_VIDEO_REWARD) }
    }
    return type
}
