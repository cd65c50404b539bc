/*
 * Connects the game's abstract game-center layer to a Google Play Games wrapper on Android. It
 * maps game-side keys for achievements, leaderboards and events to service IDs, and forwards calls
 * only while the wrapper reports ready. A successful login, whether reported through the wrapper's
 * constructor callback or through login(), runs onLoginSuccess, which loads the stored snapshot
 * and then fetches the player's avatar. Progress is stored as a 4-byte version number followed by
 * a Kryo-serialized save object, and parseSaveData reads it back in that same order. saveProgress
 * writes nothing until that load has finished or 20 seconds have passed since prepare().
 */
package com.melsarix.tapandrelax

import Code.AvatarLoader
import Code.BonusesController
import Code.BoostersController
import Code.GameCenterBase
import Code.Index
import Code.Locals
import Code.Popup_PleaseWait
import Code.Saves
import Code.TexturesController
import Code.logginLevel
import Code.printError
import Code.statistic
import RenneNor.SKTexture

import android.graphics.drawable.BitmapDrawable
import android.widget.Toast

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Pixmap
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output
import com.google.android.gms.common.images.ImageManager

/**
 * The activity is used for the Play Games wrapper, for toasts and image loading on the UI thread,
 * and for posting background work.
 */
class GameCenterAndroid(val activity: AndroidLauncher) : GameCenterBase() {

    /**
     * The texture is disposed and replaced each time loadAvatarFromFile finds the local file.
     */
    override var avatar: SKTexture? = null

    /**
     * Set true on every completed path of loadProgress, and also by isWaitingForLoading once the
     * timeout passes. Until then, saveProgress does nothing.
     */
    internal var isProgressLoaded = false
    /**
     * Stays 0 unless prepare() is called, in which case the first timeout check already counts as
     * expired.
     */
    private var progressLoadingStartTime: Long = 0
    private val snapshotName = "orbia_main"
    /**
     * Game-side achievement keys mapped to service IDs. A key missing here makes
     * unlockAchievementAsync report an error.
     */
    private val achievementsIdMap = mapOf(
            "ach_complete_levels_total_3" to "CgkI4NrtpfYLEAIQBg",
            "ach_complete_levels_total_10" to "CgkI4NrtpfYLEAIQBw",
            "ach_complete_levels_total_50" to "CgkI4NrtpfYLEAIQCA",
            "ach_complete_levels_total_100" to "CgkI4NrtpfYLEAIQCQ",
            "ach_complete_levels_total_200" to "CgkI4NrtpfYLEAIQCg",
            "ach_complete_levels_total_300" to "CgkI4NrtpfYLEAIQCw",
            "ach_complete_levels_total_500" to "CgkI4NrtpfYLEAIQDA",
            "ach_complete_levels_total_1000" to "CgkI4NrtpfYLEAIQDQ",
            "ach_unlock_world_1" to "CgkI4NrtpfYLEAIQDg",
            "ach_unlock_world_1000" to "CgkI4NrtpfYLEAIQDw",
            "ach_dash_inarow_5" to "CgkI4NrtpfYLEAIQEA",
            "ach_dash_inarow_15" to "CgkI4NrtpfYLEAIQEQ",
            "ach_dash_inarow_25" to "CgkI4NrtpfYLEAIQEg",
            "ach_dash_inarow_50" to "CgkI4NrtpfYLEAIQEw",
            "ach_dash_inarow_100" to "CgkI4NrtpfYLEAIQFA",
            "ach_dash_inarow_200" to "CgkI4NrtpfYLEAIQFQ",
            "ach_dash_inarow_500" to "CgkI4NrtpfYLEAIQFg",
            "ach_fail_times_20" to "CgkI4NrtpfYLEAIQFw",
            "ach_fail_times_50" to "CgkI4NrtpfYLEAIQGA",
            "ach_fail_times_100" to "CgkI4NrtpfYLEAIQGQ",
            "ach_fail_times_250" to "CgkI4NrtpfYLEAIQGg",
            "ach_fail_times_500" to "CgkI4NrtpfYLEAIQGw",
            "ach_fail_times_1000" to "CgkI4NrtpfYLEAIQHA",
            "ach_fail_times_10000" to "CgkI4NrtpfYLEAIQHQ",
            "ach_unlock_bonus_1" to "CgkI4NrtpfYLEAIQHg",
            "ach_unlock_bonus_2" to "CgkI4NrtpfYLEAIQHw",
            "ach_unlock_bonus_3" to "CgkI4NrtpfYLEAIQIA",
            "ach_find_bonus_1_times_10" to "CgkI4NrtpfYLEAIQIQ",
            "ach_find_bonus_2_times_10" to "CgkI4NrtpfYLEAIQIg",
            "ach_find_bonus_3_times_10" to "CgkI4NrtpfYLEAIQIw",
            "ach_find_pattern_10" to "CgkI4NrtpfYLEAIQJA",
            "ach_combo_dash_fast_2" to "CgkI4NrtpfYLEAIQJQ",
            "ach_combo_dash_fast_5" to "CgkI4NrtpfYLEAIQJg",
            "ach_combo_dash_fast_10" to "CgkI4NrtpfYLEAIQJw",
            "ach_combo_dash_fast_15" to "CgkI4NrtpfYLEAIQKA",
            "ach_complete_levels_inarow_10" to "CgkI4NrtpfYLEAIQKQ",
            "ach_complete_levels_inarow_20" to "CgkI4NrtpfYLEAIQKg",
            "ach_complete_levels_inarow_50" to "CgkI4NrtpfYLEAIQKw",
            "ach_complete_levels_inarow_100" to "CgkI4NrtpfYLEAIQLA",
            "ach_total_time_played_min_5" to "CgkI4NrtpfYLEAIQLQ",
            "ach_total_time_played_min_20" to "CgkI4NrtpfYLEAIQLg",
            "ach_total_time_played_min_60" to "CgkI4NrtpfYLEAIQLw",
            "ach_total_time_played_min_180" to "CgkI4NrtpfYLEAIQMA",
            "ach_total_time_played_min_720" to "CgkI4NrtpfYLEAIQMQ",
            "ach_total_time_played_min_1440" to "CgkI4NrtpfYLEAIQMg",
            "ach_check_credits" to "CgkI4NrtpfYLEAIQMw"
    )
    /**
     * A key missing here makes submitScore throw inside its try block, so the error is only
     * logged.
     */
    private val leaderboardsIdMap = mapOf(
            "lb_dashes_inarow" to "CgkI4NrtpfYLEAIQNQ",
            "lb_level_progress_world_0" to "CgkI4NrtpfYLEAIQNw",
            "lb_level_progress_world_1" to "CgkI4NrtpfYLEAIQOA",
            "lb_level_progress_world_1000" to "CgkI4NrtpfYLEAIQOQ",
            "lb_level_progress_world_all" to "CgkI4NrtpfYLEAIQNA",
            "lb_total_time_played" to "CgkI4NrtpfYLEAIQNg"
    )
    /**
     * A key missing here is ignored without any error by incrementEvent.
     */
    private val eventsIdMap = mapOf(
            "dashes" to "CgkI4NrtpfYLEAIQOg",
            "fast_combo_dashes" to "CgkI4NrtpfYLEAIQOw",
            "bounced_out" to "CgkI4NrtpfYLEAIQPA",
            "income_p1" to "CgkI4NrtpfYLEAIQPQ",
            "income_p2" to "CgkI4NrtpfYLEAIQPg",
            "income_p3" to "CgkI4NrtpfYLEAIQPw",
            "income_p4" to "CgkI4NrtpfYLEAIQQA",
            "income_video_bonus" to "CgkI4NrtpfYLEAIQQQ",
            "income_video_shop" to "CgkI4NrtpfYLEAIQQg",
            "income_daily_reward" to "CgkI4NrtpfYLEAIQQw",
            "income_quest" to "CgkI4NrtpfYLEAIQRA",
            "income_fb_connect" to "CgkI4NrtpfYLEAIQRQ",
            "income_fb_friend" to "CgkI4NrtpfYLEAIQRg",
            "spend_booster_continue" to "CgkI4NrtpfYLEAIQRw",
            "spend_booster_shuffle" to "CgkI4NrtpfYLEAIQSA",
            "spend_booster_change_skin" to "CgkI4NrtpfYLEAIQSQ",
            "spend_booster_change_skin_color" to "CgkI4NrtpfYLEAIQSg",
            "spend_game_booster_shield" to "CgkI4NrtpfYLEAIQSw",
            "spend_game_booster_slow-mo" to "CgkI4NrtpfYLEAIQTA",
            "spend_game_booster_speed" to "CgkI4NrtpfYLEAIQTQ"
    )

    override val ready get() = gpg.ready

    /**
     * Reused by every save. This Kryo constructor sets both the initial and the maximum buffer
     * size to 1024 bytes.
     */
    private val output = Output(1024)
    private val kryo = Kryo()
    private val progressLoadingTimeout = 20000L
    /**
     * The wrapper reports successful logins to onLoginSuccess on its own, as well as through the
     * callback passed in loginImmediately.
     */
    private val gpg = GooglePlayGames(activity) { onLoginSuccess(it) }

    override fun prepare() {
        // Starts the 20-second window that isWaitingForLoading measures against.
        progressLoadingStartTime = System.currentTimeMillis()
    }

    override fun login(timeout: Float) {
        // Prevents a second login request while one is still running.
        if (gpg.loginInProcess) return
        // If no popup is open, a please-wait popup is shown first and login starts only once it is
        // visible. Otherwise the existing popup is kept and login starts at once.
        if (Index.gui.popup == null) {
            val popup = Popup_PleaseWait().setTimout(timeout)
            popup.callOnShown = { loginImmediately() }
            Index.gui.dropPopup(popup)
        } else loginImmediately()
    }

    fun loginImmediately() {
        // On failure, the popup is hidden on the game thread through postRunnable. On success,
        // onLoginSuccess hides it once loading is done.
        gpg.login({
            onLoginSuccess(it)
        }, { Gdx.app.postRunnable { Index.gui.hidePopup(true) } })
    }

    override fun logout() {
        if (!gpg.ready) return
        gpg.logout {
            // Toasts must be shown on the Android UI thread, so the call is moved there.
            activity.runOnUiThread { Toast.makeText(activity, Locals.getText("N_TOAST_signedOut"), Toast.LENGTH_SHORT).show() }
        }
        // Runs right after logout is requested, without waiting for the logout callback.
        Saves.push()
    }


    override fun showAchievements() {
        if (gpg.ready) gpg.showAchievements()
    }

    override fun showLeaderboards() {
        if (gpg.ready) gpg.showLeaderboards()
    }

    override fun submitScore(lbID: String, score: Int) {
        if (!gpg.ready) return
        try {
            // The score is widened to Long for the wrapper call.
            gpg.submitToLeaderboard(leaderboardsIdMap[lbID]!!, score.toLong())
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    override fun incrementEvent(eventID: String, amount: Int) {
        if (!gpg.ready) return
        eventsIdMap[eventID]?.let { gpg.incrementEvent(it, amount) }
    }

    override fun unlockAchievementAsync(achID: String, onSuccess: (() -> Unit), onError: (() -> Unit)) {
        if (gpg.ready) {
            // onError runs both when the key has no mapped ID and when the wrapper is not ready.
            achievementsIdMap[achID]?.let { gpg.unlockAchievement(it, onSuccess, onError) } ?: onError()
        } else onError()
    }

    override fun saveProgress() {
        try {
            // Returns without writing while the initial load is pending, so a save is never
            // written before the snapshot has been read or the timeout has passed.
            if (isWaitingForLoading() || !gpg.ready) return
            val save = SaveDataVersion1()
            save.make(this)
            // Rewinds the shared buffer so the previous save's bytes are overwritten, not appended
            // to.
            output.setPosition(0)
            // The version is written before the body because parseSaveData reads it first to
            // choose the class that parses the rest.
            output.writeInt(save.getDataVersion())
            if (!save.serialize(kryo, output)) return
            // Copies only the bytes written so far, from 0 up to the current position.
            val bytes = output.toBytes()
            if (logginLevel >= 2) println("GPG: Save data size " + bytes.size)
            gpg.save(snapshotName, GooglePlayGames.SaveData(bytes, ""))
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    override fun loadProgress(onFinish: () -> Unit) {
        // Without a ready connection, onFinish runs at once and isProgressLoaded stays false.
        if (!gpg.ready) {
            onFinish()
            return
        }
        gpg.load(snapshotName, { data ->
            if (logginLevel >= 2) println("GPG: Save data size " + data.bytes!!.size)

            // A snapshot that fails to parse finishes directly on the callback's thread. A parsed
            // one is applied on the game thread.
            parseSaveData(data.bytes!!)?.let {
                Gdx.app.postRunnable {
                    // When apply() returns true, the game is flagged to recheck progress and both
                    // controllers are told about the repeated connection.
                    if (it.apply()) {
                        if (logginLevel >= 2) println("GPG: Better progress found")
                        Index.need_progress_check = true
                        BonusesController.fbConnectedRepeatedly()
                        BoostersController.fbConnectedRepeatedly()
                    }
                    isProgressLoaded = true
                    onFinish()
                }
            } ?: run {
                isProgressLoaded = true
                onFinish()
            }
        }) {
            // The load-error callback also marks loading done, so saves are not blocked until the
            // timeout.
            isProgressLoaded = true
            onFinish()
        }
    }


    private fun onLoginSuccess(withUI: Boolean) {
        // The popup is hidden only after loading ends. The connection statistic is recorded only
        // when withUI is true.
        loadProgress {
            Gdx.app.postRunnable {
                Index.gui.hidePopup(true).also {
                    if (withUI) statistic.gpgConnected()
                }
            }
        }

        activity.postRunnable {
            // The avatar is fetched only once per run. The cached file is shown first, then the
            // remote image is fetched and the file is read again after it has been saved.
            if (avatar == null) {
                loadAvatarFromFile()
                activity.runOnUiThread {
                    println("GPG: Loading avatar...")
                    loadAvatarFromGPG {
                        println("GPG: Avatar loaded")
                        loadAvatarFromFile()
                    }
                }
            }
        }
    }


    internal fun loadAvatarFromGPG(onLoaded: () -> Unit) {
        val avatarUri = gpg.playerAvaterUri
        // With no URI, onLoaded is never called, so the avatar stays as loaded from the file.
        if (avatarUri == null) {
            println("GPG: No avatar uri")
            return
        }

        ImageManager.create(activity).loadImage({ _, drawable, isRequestedDrawable ->
            if (isRequestedDrawable) {
                activity.postRunnable {
                    try {
                        val bitmap = (drawable as? BitmapDrawable)?.bitmap
                        if (bitmap != null) {
                            // getPixels fills one packed ARGB int per pixel, row by row, with a
                            // row stride equal to the bitmap width.
                            val pixels = IntArray(bitmap.width * bitmap.height)
                            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                            val pixmap = Pixmap(bitmap.width, bitmap.height, Pixmap.Format.RGB888)
                            val buffer = pixmap.pixels
                            // ARGB ints to RGB888 bytes
                            for (i in pixels.indices) {
                                // Each pixel takes three bytes in the RGB888 buffer, and alpha is
                                // dropped. For example, 0xFF336699 at index 2 writes 0x33, 0x66
                                // and 0x99 at offsets 6, 7 and 8.
                                val j = i * 3
                                val color = pixels[i]
                                buffer.put(j, (color shr 16 and 0xFF).toByte())
                                buffer.put(j + 1, (color shr 8 and 0xFF).toByte())
                                buffer.put(j + 2, (color and 0xFF).toByte())
                            }

                            AvatarLoader.combineAvatarWithBorderAndSave("gpg", true, pixmap, null)
                        }

                        // Also runs when the drawable is not a BitmapDrawable, but not when the
                        // conversion throws.
                        onLoaded()

                    } catch (e: Throwable) {
                        printError("GPG: Cannot convert avatar", e)
                    }
                }
            } else println("GPG: ImageManager can't load avatar")
        }, avatarUri)
    }

    internal fun loadAvatarFromFile() {
        // Leaves the current avatar unchanged when the file cannot be loaded.
        val t = TexturesController.tryGetFromLocalFile("pgpg.png")
        if (t != null) {
            avatar?.dispose()
            avatar = t
        }
    }

    internal fun parseSaveData(bytes: ByteArray): SaveData? {
        // readInt needs 4 bytes, so shorter data is rejected before reading.
        if (bytes.size < 4) return null

        val input = Input(bytes)

        val dataVersion = input.readInt()

        if (logginLevel >= 2) println("GPG: Save data version: $dataVersion")
        // Version 1 uses SaveDataVersion1. Any other number, including a corrupt one, falls back
        // to SaveDataVersion0.
        val data: SaveData = if (dataVersion == 1) SaveDataVersion1() else SaveDataVersion0()

        if (!data.parse(kryo, input)) return null

        return data
    }

    private fun isWaitingForLoading(): Boolean {

        if (isProgressLoaded) return false
        // For example, with a start time of 1,000 ms, a call at 21,001 ms or later stops waiting
        // and marks loading as done, so every later call returns false at once.
        if (System.currentTimeMillis() - progressLoadingStartTime > progressLoadingTimeout) {
            if (logginLevel >= 2) println("GPG: Progress loading timeout")
            isProgressLoaded = true
            return false
        }

        if (logginLevel >= 2) println("GPG: Waiting for progress loading")
        return true
    }
}
