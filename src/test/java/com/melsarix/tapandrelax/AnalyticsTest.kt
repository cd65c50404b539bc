package com.melsarix.tapandrelax

import Code.Index
import Code.Saves
import Code.Vars
import Code.failWithScreenshot
import Code.play
import Code.playFromMap
import Code.press
import Code.swipeNext
import android.util.Base64
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ShareEvent
import com.gameanalytics.sdk.GameAnalytics
import com.google.firebase.analytics.FirebaseAnalytics
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * A player's actions reach the analytics: the play tap and the level start are recorded by Flurry (the real
 * library, in its event stream file) and GameAnalytics; unlocking world 1 with coins on the map reaches Firebase
 * Analytics and GameAnalytics as spent crystals; a screenshot shared from the fail screen reaches Fabric Answers.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Flurry's recorded custom events: name and parameters (Flurry keeps both Base64-encoded in its stream file). */
    private fun flurryEvents(): List<Pair<String, Map<String, String>>> {
        fun dec(s: String) = String(Base64.decode(s, Base64.DEFAULT))
        val file = File(app.filesDir, ".fstreaming/fInProgress/currentFile")
        val text = if (file.exists()) file.readText(Charsets.ISO_8859_1) else ""
        return Regex("\"fl.event.name\":\"([^\"]*)\"[^{]*\"fl.event.user.parameters\":\\{([^}]*)\\}").findAll(text).map { m ->
            dec(m.groupValues[1]) to Regex("\"([^\"]*)\":\"([^\"]*)\"").findAll(m.groupValues[2]).associate { dec(it.groupValues[1]) to dec(it.groupValues[2]) }
        }.toList()
    }

    /** Flurry writes its stream on a thread of its own: waits up to 2 s for [event]. */
    private fun flurryRecorded(event: Pair<String, Map<String, String>>): Boolean =
        (1..200).any { flurryEvents().contains(event) || run { Thread.sleep(10); false } }

    @Test
    fun playerActionsReachAnalytics() {
        val game = GameHost().untilStarted()
        game.tap("title_play", 60)
        assertTrue(flurryRecorded("[INTERACTION] Button Press" to mapOf("param" to "title_play")))
        assertTrue(flurryRecorded("[PROGRESS] Level Start [W: 0, L= 1...500]" to mapOf("param" to "1")))
        assertTrue(GameAnalytics.events.contains("progression:Start:0:00000"))

        game.back()
        game.tap("game_exit_yes", 120)
        game.tap("fail_map", 120)
        game.swipeNext(90)
        assertEquals(1, Vars.world)
        Index.gui.throwCoins(1000, instant = true) // coins the game gives
        game.tap("map_unlock", 90)
        val spent = FirebaseAnalytics.getInstance(app).events.single { it.first == "spend_virtual_currency" }.second
        assertEquals("unlock_world_1", spent.getString("item_name"))
        assertEquals(1000, spent.getInt("value"))
        assertTrue(GameAnalytics.events.contains("resource:Sink:crystals:1000.0:unlock:unlock_world_1"))

        // a new start (on the map, past the first level) at level 4 of world 1 shares a screenshot
        Vars.setProgress(0, 2, 0)
        Vars.setProgress(1, 3, 0)
        Saves.push()
        assertTrue(GameHost.newProcess(Share::class.java))
    }

    /** Fabric Answers (started with Crashlytics) gets the fail screen's screenshot share. */
    @RunWith(RobolectricTestRunner::class)
    class Share {
        @Test
        fun share() {
            val game = GameHost().untilStarted().playFromMap()
            game.failWithScreenshot()
            game.press("fail_share")
            val event = Answers.getInstance().events.single() as ShareEvent
            assertEquals(mapOf("method" to "System", "contentType" to "Screenshot", "world" to 1, "level" to 4), event.attributes)
        }
    }
}
