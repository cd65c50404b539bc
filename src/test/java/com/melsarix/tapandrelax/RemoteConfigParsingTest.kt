package com.melsarix.tapandrelax

import Code.Consts
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * RemoteConfiguration's parsing of the server's values: "YES"/"NO" only, "k:v,…" maps and "a,b" sets all or nothing,
 * some maps merged and some replaced, a value that doesn't parse skipped without stopping the other keys.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigParsingTest {
    @Test
    fun valuesParsedOrRejected() {
        FirebaseRemoteConfig.serverReachable = false
        val game = GameHost().untilStarted()
        mapOf(
            "VISUAL_SKINCHANGE_SINGLE_PET_FAIL" to "YES", "DYNAMIC_SPEED_M_AVAILABLE" to "no",
            "COINS_SHOP" to "p2:50000", "COINS_PRESENT_POSITION_0" to "4:40", "WORLDS_UNLOCK_COSTS" to "1:500,2:x",
            "RATE_LEVELS" to "3,,9", "COINS_SHOP_ATTENTION_ITEMS" to "p1,,p3", "BOOSTER_COST_BONUS_SHIELD" to "abc",
            "BOOSTER_COST_BONUS_SLOWMO" to "4294967297"
        ).forEach { (k, v) -> FirebaseRemoteConfig.serverValues[k] = v }
        FirebaseRemoteConfig.serverReachable = true
        game.controller.pause().stop()
        game.controller.start().resume()
        game.frames(5)

        assertEquals(true, Consts.VISUAL_SKINCHANGE_SINGLE_PET_FAIL)
        assertEquals(true, Consts.DYNAMIC_SPEED_M_AVAILABLE) // "no" is not "NO": kept
        assertEquals(50000, Consts.COINS_SHOP["p2"]) // merged key by key
        assertEquals(20000, Consts.COINS_SHOP["p1"])
        assertEquals(mapOf(4 to 40), Consts.COINS_PRESENT_POSITION[0]) // replaced whole
        assertEquals(1000, Consts.WORLDS_UNLOCK_COSTS[1]) // one bad pair rejects the map
        assertEquals(setOf(19, 50, 100, 150, 200, 400, 800), Consts.RATE_LEVELS) // an empty element rejects the set
        assertEquals(setOf("p1", "", "p3"), Consts.COINS_SHOP_ATTENTION_ITEMS) // strings keep empty elements
        assertEquals(200, Consts.BOOSTER_COST_BONUS_SHIELD) // not a number: skipped
        assertEquals(1, Consts.BOOSTER_COST_BONUS_SLOWMO) // low 32 bits of the long
    }
}
