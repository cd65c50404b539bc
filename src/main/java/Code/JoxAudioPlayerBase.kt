package Code

/**
 * Every method is empty; playback comes only from subclasses that override them.
 */
open class JoxAudioPlayerBase {

    var globalVolume: Float = 1f
        set(value) {

            field = value

        }

    var mainThemeVolume: Float = 1f
        set(value) {

            field = value

        }

    var bassVolume: Float = 1f
        set(value) {

            field = value

        }

    var drumsVolume: Float = 1f
        set(value) {

            field = value

        }

    /**
     * Both ids are vals that always stay at -1 here.
     */
    private val currentTrackId: Int = -1
    val currentTrackIdInDevice: Int = -1

    open fun prepare(paths: Array<String>) {}

    open fun play(id: Int) {}

    open fun pause() {}

    open fun unpause() {}

}
