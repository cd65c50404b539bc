/*
 * Loads every .ogg file in the internal sound folder through an AssetManager and plays each sound
 * by name on a SoundThread. prepare queues the loads and starts the thread; call it only once,
 * because a thread cannot be started twice. update must be called repeatedly to move loading
 * forward. play caches each loaded Sound in soundsSS and passes it to the thread with its
 * volumeMap value, or 1 if the name is not listed.
 */
package Code

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.audio.Sound

class Sounds {
    companion object {
        // range: 0..1
        val volumeMap = hashMapOf(
        "pet_monster_touched" to 0.7f,
        "dash_complete_old_big" to 0.3f,
        "dash_complete_new_big" to 0.7f,
        "button_clicked" to 0.5f,
        "gui_elements_appear" to 0.9f,
        "popup_appear" to 0.8f,
        "crystal_reached_bank_1" to 0.45f,
        "crystal_reached_bank_2" to 0.45f,
        "crystal_reached_bank_3" to 0.45f,
        "crystal_reached_bank_4" to 0.45f,
        "crystal_reached_bank_5" to 0.45f,
        "crystal_reached_bank_6" to 0.45f,
        "crystal_reached_bank_7" to 0.45f,
        "crystal_reached_bank_8" to 0.45f,
        "crystal_reached_bank_9" to 0.45f,
        "crystal_reached_bank_10" to 0.45f)

        val soundThread : SoundThread = SoundThread()
        var isOn : Boolean = true
        val soundsSS = HashMap<String, Sound>()

        val assetManager = AssetManager()

        fun prepare(){
            Gdx.files
                .internal("sound")
                .list(".ogg")
                .forEach { prepareSoundAL(it.nameWithoutExtension()) }
            soundThread.start()
        }

        /**
         * Stops the playback thread once it has played what is already queued.
         */
        fun dispose() = soundThread.dispose()

        fun update() {
            assetManager.update()
        }

        fun prepareSoundAL(sound: String) {
            try {
                assetManager.load(nameToPath(sound), Sound::class.java)
            } catch (e: Exception) {
                printError("No sound file found: $sound", e)
            }
        }

        fun nameToPath(sound: String) = "sound/$sound.ogg"

        fun play(sound: String) {
            // When isOn is false, nothing is looked up or queued.
            if (!isOn)
                return
            try {
                var s: Sound? = soundsSS[sound]
                if (s == null) {
                    // A sound that is still loading is skipped rather than waited for, so calls
                    // made before loading finishes stay silent.
                    if (assetManager.isLoaded(nameToPath(sound))) {
                        s = assetManager.get(nameToPath(sound))
                        if (s != null)
                            soundsSS[sound] = s
                    } else
                        println("Sound still not loaded: $sound")
                }
                if (s != null)
                    soundThread.play(s, volumeMap[sound] ?: 1f)
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
        }
    }
}
