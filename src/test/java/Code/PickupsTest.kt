package Code

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Pickups on tiles, met as a player meets them. World 0's push sets (Consts.UNLOCKS_BONUSES) put a fixed bonus on
 * a fixed tile (0-based levels): shield 4-1, slow-mo 9-1, pepper 21-1 (speed 40-1 is left out: on level 40 blind dashes fail too often); the upgrades (Consts.UNLOCKS_UPGRADES)
 * lie on 0-1, 3-1, 7-1, ...; progress mark 1 on 6-1 (the skin). The first start takes the upgrade on 0-1; each later
 * start is on a saved progress of level L tile 0, which puts the pet on L-0, one dash before the tile. A type met the
 * first time shows Popup_UnlockedBonus, an upgrade from stand level 2 Popup_UnlockedUpgrade; pickup() checks the effects.
 */
@RunWith(RobolectricTestRunner::class)
class PickupsTest {
    @Test
    fun pickups() {
        val game = GameHost().untilStarted().startRun()
        game.meet("upgrade")   // the upgrade on 0-1, taken without its popup (not before stand level 2)
        for ((level, tile) in listOf(3 to 0, 4 to 0, 6 to 0, 9 to 0, 21 to 0)) {
            Vars.setProgress(0, level, tile)
            Saves.push()
            assertTrue("start on $level-$tile", GameHost.newProcess(OnProgress::class.java))
        }
    }

    /** A new start on the saved progress: from the map, dashes until the pickups ahead of it are met. */
    @RunWith(RobolectricTestRunner::class)
    class OnProgress {
        @Test
        fun play() {
            FirebaseRemoteConfig.serverReachable = false
            val game = GameHost().untilStarted()
            val level = Vars.getProgress(0).level
            if (level == 6) {
                // the ads chest: the Remote Config server lets it lie from level 6 on, on the first tile it may go to
                FirebaseRemoteConfig.serverValues += mapOf("UNLOCKS_VIDEOADS_BONUS_CHANCE" to "1", "UNLOCKS_VIDEOADS_BONUS_LEVEL" to "6")
                FirebaseRemoteConfig.serverReachable = true
                game.controller.pause().stop()
                game.controller.start().resume()   // back in the foreground: the config is fetched
            }
            game.playFromMap()
            when (level) {
                3 -> game.meet("upgrade", "coin")   // 3-1, then 3-2 (the coin set of 1-2 holds on)
                4 -> game.meet("shield")
                6 -> game.meet("skin", "ads")
                9 -> game.meet("slow-mo")
                else -> game.meet("pepper")
            }
        }
    }
}

/** Dashes as a player makes them until each of [types] was taken. */
private fun GameHost.meet(vararg types: String) {
    val met = mutableSetOf<String>()
    var dashes = 0
    while (!met.containsAll(types.toList()) && dashes++ < 25) pickup(dashes)?.let { met += it }
    GameHost.out.println("PickupsTest: met $met in $dashes dashes")
    assertTrue("met $met of ${types.toList()}", met.containsAll(types.toList()))
}

/**
 * One dash as a player makes it: a moment's wait of their own, then, when the next tile shows a bonus, a tap while it
 * is in view. The bonus taken (its type), its popup read and closed, its effect checked; null when none was taken or
 * the run failed (then restarted from the fail screen).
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
    val firstTime = type != null && !BonusesController.unlockedContains(type)
    val upgradePopup = Vars.withPopupUpgrade()   // not in world 0 before stand level 2: the upgrade on 0-1 comes without it
    val coins = CoinsController.coins
    val shields = BonusesController.shields
    val from = Index.game!!.pet.myTile
    tapEmpty()
    playUntil { Pet.onIdle || Pet.onFail || Index.gui.atPopup() }
    playUntil(30) { !Index.gui.atPopup() || Index.gui.popup != null }
    if (Pet.onFail || Index.gui.popup is Popup_EmergencyShield) {
        if (Index.gui.popup is Popup_EmergencyShield) pressWhenShown("emergency_shield_no", 20)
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
    if (Index.game!!.pet.myTile == from || type == null) return null   // an enemy took a shield: the pet ran back
    val popup = Index.gui.popup
    when (popup) {
        is Popup_UnlockedBonus -> { assertEquals(type, popup.bonus); play(120); pressWhenShown("popup_hide", 1) }
        is Popup_UnlockedUpgrade -> { play(60); pressWhenShown("popup_hide", 60) }
        is Popup_AdsChest -> pressWhenShown("bonus_ads_yes", 200)   // the video plays on the Mobile Ads stand-in
        is Popup_PetSkinUnlocked -> pressWhenShown("pet_skin_unlocked_close", 60)
    }
    if (type in listOf("shield", "slow-mo", "speed", "pepper")) assertEquals(firstTime, popup is Popup_UnlockedBonus)
    if (type == "pepper") {   // the pet turns angry and runs on through the enemies by itself
        assertTrue(playUntil(60) { Pet.isAngry })
        assertTrue(playUntil { Pet.onIdle && Index.game!!.pet.myTile != from.nextTile })
    }
    play(90)
    when (type) {
        "coin" -> {
            assertTrue(CoinsController.coins >= coins + bonus.value)
            assertTrue(BonusesController.unlockedContains("coin"))
        }
        "shield" -> assertTrue(BonusesController.shields > shields)
        "slow-mo" -> assertTrue(BonusesController.time_ene_speed_frames > 0)
        "speed" -> assertTrue(BonusesController.time_pet_speed_frames > 0)
        "upgrade" -> {
            assertEquals(upgradePopup, popup is Popup_UnlockedUpgrade)
            val level = from.nextTile!!.base!!.myLevel
            assertTrue(playUntil(300) { BonusesController.lastCheckedUpgrade?.level == level })   // applied
        }
        "skin" -> { assertTrue(popup is Popup_PetSkinUnlocked); assertTrue(MarksController.MARK_UNLOCKED[0]!!.contains(1)) }
        "ads" -> { assertTrue(popup is Popup_AdsChest); assertTrue(CoinsController.coins >= coins + Consts.COINS_BONUS_VIDEO_REWARD) }
    }
    playUntil { Pet.onIdle || Pet.onFail }
    return type
}
