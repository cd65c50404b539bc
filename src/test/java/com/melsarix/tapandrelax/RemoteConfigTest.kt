package com.melsarix.tapandrelax

import Code.Consts
import Code.Index
import Code.Room_Title
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The server answers from the first moment, before the game has its surface: the start reaches the first room
 * and the values are in Consts once the game runs (RemoteConfigurationFetchSuccessListener hands them to the game).
 */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigAtStartTest {
    @Test
    fun serverValuesLandInConstsAtStart() {
        FirebaseRemoteConfig.serverValues["BOOSTER_COST_SHUFFLE"] = "640"
        FirebaseRemoteConfig.serverValues["COINS_PRESENT_AMOUNT"] = "90"
        GameHost().untilStarted().frames(5)
        assertTrue(Index.rooms.any { it is Room_Title && !it.onHide })
        assertEquals(640, Consts.BOOSTER_COST_SHUFFLE)
        assertEquals(90, Consts.COINS_PRESENT_AMOUNT)
    }
}

/**
 * Values on the Remote Config server land in Consts (RemoteConfiguration.apply). The server can't be reached at
 * the start (nothing fetched, the defaults stay); once it can, the next foreground fetches and applies its values.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    @Test
    fun serverValuesLandInConstsOnForeground() {
        FirebaseRemoteConfig.serverReachable = false
        FirebaseRemoteConfig.serverValues["BOOSTER_COST_BONUS_SHIELD"] = "77"
        FirebaseRemoteConfig.serverValues["WORLDS_UNLOCK_COSTS"] = "1:1234"
        FirebaseRemoteConfig.serverValues["RATE_LEVELS"] = "3,9"
        val game = GameHost().untilStarted()
        assertEquals(200, Consts.BOOSTER_COST_BONUS_SHIELD)

        FirebaseRemoteConfig.serverReachable = true
        game.controller.pause().stop()
        game.controller.start().resume()
        game.frames(5)
        assertEquals(77, Consts.BOOSTER_COST_BONUS_SHIELD)
        assertEquals(1234, Consts.WORLDS_UNLOCK_COSTS[1])
        assertEquals(setOf(3, 9), Consts.RATE_LEVELS)
    }
}
