/*
 * Central audio hub driven once per frame through update. Each update refreshes the ad-mute flag
 * from the ad controller and runs the single deferred task once its frame countdown ends. It then
 * sets the music stem volumes from the gameplay state and lets Music and Sounds advance. playSound
 * drops effects while paused or while an ad is showing, unless the caller opts out of the ad mute.
 * startGame and startTitle share the onGame and onTitle flags, so a track is only requested on an
 * actual screen switch and not on repeated calls.
 */
package Code

class AudioController {
    companion object {
        var isPaused = false
            private set
        var isMutedForAds = false

        var onGame = false
        var onTitle = false

        /**
         * Runs once, after task_time calls to update. For example, task_time 3 fires on the third
         * update, and then task is cleared. Assigning a new task replaces any pending one.
         */
        var task: (() -> Void?)? = null
        var task_time = 0

        private var avAudioSessionPaused = true

        fun prepare() {
            Sounds.prepare()
        }

        fun update() {
            AudioController.isMutedForAds = adsController.isShowingAd()

            if (task != null) {
                task_time--
                if (task_time <= 0) {
                    task?.invoke()
                    task = null
                }
            }

            gamePlayUpdate()

            Music.update()
            Sounds.update()
        }

        fun pauseAudioSession() {
            Music.pauseAudioSession()
        }

        fun resumeAudioSession() {
            Music.resumeAudioSession()
        }

        fun playSound(s: String, ignore_adsController_mute: Boolean = false) {
            if (isPaused == false) {
                if (isMutedForAds && ignore_adsController_mute == false) return
                Sounds.play(s)
            }
        }

        fun playMusic(id: Int, duration: Float = 2f) {
            Music.doTask(id, duration)
        }

        fun setMusicVolume(value: Float = 1f, duration: Float = 2f) {
            Music.setGlobalVolume(value, duration)
        }

        fun startGame() {
            onTitle = false
            // The world's track starts only when coming from the title or on first start. The
            // volume is reset to full over two seconds on every call.
            if (onGame == false) playMusic(Music.worldToTrackID(Vars.world))
            setMusicVolume()
            onGame = true
        }

        fun startTitle() {
            onGame = false
            if (onTitle == false) playMusic(Music.TrackID.title)
            onTitle = true
        }

        /**
         * The first matching case wins. On failure, drums and bass are muted and the theme drops
         * to 0.3. While the enemy-speed bonus runs without the dash combo, the theme is 0.2 and
         * the drums 0.4. Otherwise the theme is full, and the dash combo gives bass 0.75 with no
         * drums. Outside a game, the last levels stay.
         */
        fun gamePlayUpdate() {
            if (Index.game != null) {
                if (Pet.onFail) {
                    Music.setMainThemeVolume(0.3f)
                    Music.setDrumsVolume(0f)
                    Music.setBassVolume(0f)
                } else {
                    if (BonusesController.time_ene_speed_frames > 0f && Gui_CounterCombo_DashFast.active == false) {
                        Music.setMainThemeVolume(0.2f)
                        Music.setDrumsVolume(0.4f)
                        Music.setBassVolume(0f)
                    } else {
                        Music.setMainThemeVolume(1f)
                        if (Gui_CounterCombo_DashFast.active) {
                            Music.setDrumsVolume(0f)
                            Music.setBassVolume(0.75f)
                        } else {
                            Music.setDrumsVolume(Visual.set.music_hihat)
                            Music.setBassVolume(Visual.set.music_bass)
                        }
                    }
                }
            }
        }
    }
}
