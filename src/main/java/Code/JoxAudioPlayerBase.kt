/*
 * JoxAudioPlayerBase is a base audio player whose playback methods do nothing and whose volume
 * setters only store values for subclasses to override. The @JvmName annotations give the property
 * setters and getter distinct JVM names, so they do not clash with the explicit setX and get
 * methods of the same signature. In this class both track ids are fixed at -1, and
 * getCurrentTrackIdInDevice returns that value unless overridden.
 */
package Code

open class JoxAudioPlayerBase {

    var globalVolume: Float = 1f
        @JvmName("globalVolumeSet") set(value) {

            field = value

        }

    var mainThemeVolume: Float = 1f
        @JvmName("mainThemeVolumeSet") set(value) {

            field = value

        }

    var bassVolume: Float = 1f
        @JvmName("bassVolumeSet") set(value) {

            field = value

        }

    var drumsVolume: Float = 1f
        @JvmName("drumsVolumeSet") set(value) {

            field = value

        }

    private val currentTrackId: Int = -1
    val currentTrackIdInDevice: Int = -1
        @JvmName("currentTrackIdInDeviceGet") get

    open fun setGlobalVolume(volume: Float) { globalVolume = volume }
    open fun setMainThemeVolume(volume: Float) { mainThemeVolume = volume }
    open fun setBassVolume(volume: Float) { bassVolume = volume }
    open fun setDrumsVolume(volume: Float) { drumsVolume = volume }
    open fun getCurrentTrackIdInDevice(): Int = currentTrackIdInDevice

    open fun prepare(paths: Array<String>) {}

    open fun play(id: Int) {}

    open fun pause() {}

    open fun unpause() {}

}
