/*
 * Wraps a GpgsClient for sign-in, cloud save snapshots, achievements, leaderboards and events. The
 * client is built and initialized in the gsClient initializer, which also routes the activity's
 * result, background and foreground events to it. The init block that follows then registers this
 * object as the listener and resumes the session. login stores callbacks that are used once:
 * gsOnSessionActive or gsOnSessionInactive invokes one and then clears both. Every client call is
 * wrapped in try/catch, errors are logged through printError, and callers that pass a failure
 * callback are told about errors.
 */
package com.melsarix.tapandrelax

import Code.printError
import android.net.Uri
import de.golfgl.gdxgamesvcs.GpgsClient
import de.golfgl.gdxgamesvcs.IGameServiceClient
import de.golfgl.gdxgamesvcs.IGameServiceListener
import de.golfgl.gdxgamesvcs.gamestate.ILoadGameStateResponseListener
import de.golfgl.gdxgamesvcs.gamestate.ISaveGameStateResponseListener
import java.util.Arrays

/**
 * The constructor callback is already in place when init resumes the session, so a session
 * restored at startup reports success without login being called.
 */
class GooglePlayGames(private val activity: AndroidLauncher, private var onLoginSuccess: ((success: Boolean) -> Unit)?) : IGameServiceListener {
    private var onLoginFailed: (() -> Unit)? = null

    /**
     * This initializer runs before the init block below because it is declared first, so the
     * client is initialized and hooked to activity events before setListener and resumeSession
     * run.
     */
    private var gsClient: GpgsClient = GpgsClient().apply {
        initialize(activity, true)
        activity.logic.onActivityResultEvent += fun (requestCode, resultCode, data) { onGpgsActivityResult(requestCode, resultCode, data) }
        activity.logic.onAppBackgroundEvent += { pauseSession() }
        activity.logic.onAppForegroundEvent += { resumeSession() }
    }

    val ready: Boolean get() = gsClient.isSessionActive

    val loginInProcess: Boolean get() = gsClient.isConnectionPending

    /**
     * Catches any Throwable and returns null, so callers must handle a missing avatar.
     */
    val playerAvaterUri: Uri? get() {
        try {
            return gsClient.playerAvatar
        } catch (e: Throwable) {
            printError("GPG: Get player avatar error", e)
            return null
        }
    }

    init {
        gsClient.setListener(this)
        gsClient.resumeSession()
    }

    /**
     * Replaces both stored callbacks. If logIn throws, the failure callback runs at once, while
     * the success callback stays stored.
     */
    fun login(onLoginSuccess: ((success: Boolean) -> Unit)?, onLoginFailed: (() -> Unit)?) {
        log("login")
        this.onLoginSuccess = onLoginSuccess
        this.onLoginFailed = onLoginFailed
        try {
            gsClient.logIn()
        } catch (e: Throwable) {
            printError(e)
            onLoginFailed?.invoke()
        }
    }

    /**
     * onLoggedOut always runs, even when logOff throws.
     */
    fun logout(onLoggedOut: () -> Unit) {
        log("logout")

        try {
            gsClient.logOff()
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }

        onLoggedOut()
    }

    /**
     * Both callbacks are cleared after the success call, so later session changes do not fire them
     * again.
     */
    override fun gsOnSessionActive() {
        log("Connected")
        onLoginSuccess?.invoke(true)
        onLoginFailed = null
        onLoginSuccess = null
    }

    /**
     * Only the failure callback runs here, then both are cleared.
     */
    override fun gsOnSessionInactive() {
        log("Disconnected")
        onLoginFailed?.invoke()
        onLoginFailed = null
        onLoginSuccess = null
    }

    fun showLeaderboards() {
        log("showLeaderboards")
        try {
            gsClient.showLeaderboards(null)
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    fun showAchievements() {
        log("showAchievements")
        try {
            gsClient.showAchievements()
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    /**
     * Equality compares byte contents, not array identity, so two instances holding equal bytes
     * and descriptions are equal. hashCode uses contentHashCode to stay consistent with that,
     * treating null as 0: result = 31 * bytesHash + descriptionHash.
     */
    class SaveData(val bytes: ByteArray?, val description: String?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SaveData) return false

            if (!Arrays.equals(bytes, other.bytes)) return false
            if (description != other.description) return false

            return true
        }

        override fun hashCode(): Int {
            var result = bytes?.contentHashCode() ?: 0
            result = 31 * result + (description?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SaveData(bytes=" + Arrays.toString(bytes) + ", description=" + description + ")"
        }
    }

    /**
     * 0L is passed as the third argument. The result is only logged, and the caller gets no
     * callback.
     */
    fun save(snapshotName: String, saveData: SaveData) {
        log("save")
        try {
            gsClient.saveGameState(snapshotName, saveData.bytes, 0L, object : ISaveGameStateResponseListener {
                override fun onGameStateSaved(success: Boolean, description: String?) {
                    if (success) {
                        log("Snapshot saved")
                    } else {
                        log("Snapshot save error: " + (description ?: "none"))
                        description?.let { printError(it) }
                    }
                }
            })
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    /**
     * Non-null data becomes a SaveData with an empty description. Null data or an exception calls
     * onFailed.
     */
    fun load(snapshotName: String, onSuccess: (SaveData) -> Unit, onFailed: () -> Unit) {
        log("loadFromFacebook")
        try {
            gsClient.loadGameState(snapshotName, object : ILoadGameStateResponseListener {
                override fun gsGameStateLoaded(data: ByteArray?) {
                    if (data != null)
                        onSuccess(SaveData(data, ""))
                    else
                        onFailed()
                }
            })
        } catch (e: Exception) {
            printError("safetyRun error", e)
            onFailed()
        }
    }

    /**
     * The client's boolean return decides which callback runs, and an exception counts as failure.
     */
    fun unlockAchievement(achievementId: String, onUnlocked: () -> Unit, onFailed: () -> Unit) {
        log("unlockAchievement")
        try {
            if (gsClient.unlockAchievement(achievementId))
                onUnlocked()
            else
                onFailed()
        } catch (e: Exception) {
            printError("safetyRun error", e)
            onFailed()
        }
    }

    fun submitToLeaderboard(leaderboardId: String, score: Long) {
        log("submitToLeaderboard")
        try {
            gsClient.submitToLeaderboard(leaderboardId, score, null)
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    fun incrementEvent(eventId: String, increment: Int) {
        log("Increment event")
        try {
            gsClient.submitEvent(eventId, increment)
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    /**
     * Only logs the message and prints the exception; the error type is ignored and nothing is
     * shown from here.
     */
    override fun gsShowErrorToUser(et: IGameServiceListener.GsErrorType?, message: String?, ex: Throwable?) {
        if (message != null)
            log(message)
        if (ex != null)
            printError(ex)
    }

    private fun log(text: String) {
        println("GPG: $text")
    }
}
