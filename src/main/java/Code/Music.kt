/*
 * Drives background music from per-frame update calls, which ease an activation volume toward on
 * or off, ease a global volume toward its target, and fade the track out before switching to a
 * queued track. The product of those three volumes, plus separate bass, drums and main-theme
 * levels, is sent to the audio player every frame. All state lives in companion fields, and update
 * does nothing while onGameInitWaiting is true.
 */
package Code

class Music {
  class TrackID {
    companion object {
      val title = 0
      var w0 = 1
        private set
      var w1 = 2
        private set
      var w1000 = 3
        private set
    }
  }

  constructor() {}

  companion object {

    var activation_volume_change_delay: Int = 0
    var bassVolume: Float = 0.toFloat()
      @JvmName("bassVolumeSet") set
    var drumsVolume: Float = 0.toFloat()
      @JvmName("drumsVolumeSet") set
    var fadeVolume: Float = 0.toFloat()
    var globalVolumeSpeed: Float = 0.toFloat()
    var mainThemeVolume: Float = 0.toFloat()
      @JvmName("mainThemeVolumeSet") set

    /**
     * -1 means no track is queued (nextTrackId) or none has started yet (currentTrackId).
     */
    var nextTrackId = -1
    var currentTrackId = -1

    var GAME_FPS = 60f
      private set
    /**
     * Per-frame step for activationVolume. If GAME_FPS_INV were 1/60, the volume would rise from 0
     * to 1 in 60 calls and fall in 30.
     */
    val GAME_FPS_INV = 1.0f / getSwf(GAME_FPS)

    var isOn = true
    var active = true
    var globalVolume = 1f
    var globalVolumeTarget = 1f
    var activationVolume = 1f
    var onGameInitWaiting = true

    fun setMainThemeVolume(v: Float) { mainThemeVolume = v }
    fun setDrumsVolume(v: Float) { drumsVolume = v }
    fun setBassVolume(v: Float) { bassVolume = v }

    val fadeOutVolumeSpeed = GAME_FPS_INV * 1.0f
    var fadeInVolumeSpeed = GAME_FPS_INV * 1.0f
      private set

    /**
     * Any world ID other than 0, 1 or 1000 falls back to the w0 track.
     */
    fun worldToTrackID(worldID: Int): Int {
      when (worldID) {
        0 -> return TrackID.w0
        1 -> return TrackID.w1
        1000 -> return TrackID.w1000
        else -> return TrackID.w0
      }
    }

    fun prepare() {
      getJoxAudioPlayer().prepare(arrayOf("title", "game_w0", "game_w1", "game_w1000"))
    }

    fun update() {
      if (onGameInitWaiting) return

      active = isOn

      updateActivationVolume()
      updateGlobalVolume()
      updateFadeInOut()

      getJoxAudioPlayer().setGlobalVolume(globalVolume * activationVolume * fadeVolume)

      getJoxAudioPlayer().setBassVolume(bassVolume)
      getJoxAudioPlayer().setDrumsVolume(drumsVolume)
      getJoxAudioPlayer().setMainThemeVolume(mainThemeVolume)
    }

    private fun updateFadeInOut() {
      if (nextTrackId != -1)
      //Fade Out
      {
        updateFadeOut()
        // The queued track starts only once the fade has reached silence. playNextStreams clears
        // nextTrackId, so later frames take the fade-in branch.
        if (fadeVolume <= 0) playNextStreams()
      }
      //Fade In
      else {
        // Fade-in waits until the device reports the requested track, so the volume doesn't ramp
        // up while the switch is still pending.
        if (getJoxAudioPlayer().getCurrentTrackIdInDevice() == currentTrackId)
          updateFadeIn()
      }
    }

    private fun updateFadeOut() {
      fadeVolume -= fadeOutVolumeSpeed
      if (fadeVolume < 0) fadeVolume = 0f
    }

    private fun updateFadeIn() {
      fadeVolume += fadeInVolumeSpeed
      if (fadeVolume > 1) fadeVolume = 1f
    }

    fun updateActivationVolume() {
      if (active) {
        if (activationVolume < 1) {
          if (activation_volume_change_delay > 0) {
            --activation_volume_change_delay
            return
          }
          activationVolume += GAME_FPS_INV
          activationVolume = Math.min(getF(1), activationVolume)
        }
      } else if (activationVolume > 0) {
        if (activation_volume_change_delay > 0) {
          --activation_volume_change_delay
          return
        }
        // Fading out runs twice as fast as fading in. Reaching zero arms a delay of a third of
        // GAME_FPS frames, and that delay holds off the next change in either direction.
        activationVolume -= GAME_FPS_INV * 2
        activationVolume = Math.max(getF(0), activationVolume)

        if (activationVolume == 0f) activation_volume_change_delay = getI(GAME_FPS) / 3
      }
    }

    fun updateGlobalVolume() {
      if (globalVolume == globalVolumeTarget) return
      globalVolume += globalVolumeSpeed
      // Ends the ramp once less than one step remains, so the volume lands exactly on the target.
      if (Math.abs(globalVolume - globalVolumeTarget) < Math.abs(globalVolumeSpeed)) {
        globalVolume = globalVolumeTarget
      }
    }

    fun setGlobalVolume(v: Float, t: Float) {
      if (globalVolume == v) return

      if (t == 0f) {
        globalVolume = v
        globalVolumeTarget = v
      } else {
        globalVolumeTarget = v
        // Per-frame step that covers the gap in t seconds. For example, going from 1 to 0 with t =
        // 2 spreads -1 over 2 * getSwf(GAME_FPS) frames.
        globalVolumeSpeed = (v - globalVolume) / (t * getSwf(GAME_FPS))
      }
    }

    fun doTask(trackId: Int, fadeTime: Float) {
      nextTrackId = trackId
      if (!onGameInitWaiting)
        // Plays at once only when no track has played yet; otherwise update fades out the current
        // track first.
        if (currentTrackId == -1) playNextStreams()
    }

    fun playNextStreams() {
      if (nextTrackId == -1) return
      currentTrackId = nextTrackId
      nextTrackId = -1
      getJoxAudioPlayer().play(currentTrackId)
    }

    fun resumeAudioSession() {
      getJoxAudioPlayer().unpause()
    }

    fun pauseAudioSession() {
      getJoxAudioPlayer().pause()
    }
  }
}
