/*
 * Forwards audio commands from shared game code to a JoxAudioPlayer built from raw Android
 * resources. Until prepare runs, player is null, so every call does nothing and
 * getCurrentTrackIdInDevice returns -1.
 */
package com.melsarix.tapandrelax

import Code.JoxAudioPlayerBase
import Code.printError

import com.jalrerex.audioplayer.JoxAudioPlayer

class JoxAudioPlayerBridge(private val activity: AndroidLauncher) : JoxAudioPlayerBase() {

    private var player: JoxAudioPlayer? = null

    override fun setGlobalVolume(volume: Float) {
        player?.setGlobalVolume(volume)
    }
    override fun setMainThemeVolume(volume: Float) {
        player?.targetMainThemeVolume = volume
    }
    override fun setDrumsVolume(volume: Float) {
        player?.targetDrumsVolume = volume
    }
    override fun setBassVolume(volume: Float) {
        player?.targetBassVolume = volume
    }

    override fun getCurrentTrackIdInDevice(): Int {
        return player?.currentSourceIndexInDevice ?: -1
    }

    /**
     * Resolves each name to a raw resource id in this package and opens a file descriptor for it.
     * It then builds a new player over those descriptors, kept in the order given. A second call
     * replaces the stored player.
     */
    override fun prepare(resourceNames: Array<String>) {
        val files = resourceNames.map {
            activity.resources.openRawResourceFd(getResourceId(it, "raw", activity.packageName))
        }.toTypedArray()
        player = JoxAudioPlayer(files, 6)
    }
    override fun pause() {
        player?.pause()
    }
    override fun unpause() {
        player?.unpause()
    }
    override fun play(index: Int) {
        player?.play(index)
    }

    private fun getResourceId(resourceName: String, resourceType: String, packageName: String): Int {
        return try {
            activity.resources.getIdentifier(resourceName, resourceType, packageName)
        } catch (e: Exception) {
            printError("Cannot find resource $resourceName", e)
            -1
        }
    }

}
