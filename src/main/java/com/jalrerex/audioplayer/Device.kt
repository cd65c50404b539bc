/*
 * Wraps one AudioTrack opened for 44.1 kHz 16-bit stereo streaming, with a caller-given buffer
 * size in bytes, and starts it as soon as it is built; callers write interleaved samples and set
 * its volume until destroy releases it.
 */
package com.jalrerex.audioplayer

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack

class Device(bufferSize: Int) {
    private val deviceId = Device.Companion.idCounter++
    private var audioTrack: AudioTrack
    val sampleRate: Float

    init {
        this.audioTrack = AudioTrack(
            AudioManager.STREAM_MUSIC, // streamType
            44100, // sampleRateInHz
            AudioFormat.CHANNEL_OUT_STEREO, // channelConfig
            AudioFormat.ENCODING_PCM_16BIT, // audioFormat
            bufferSize, // bufferSizeInBytes
            AudioTrack.MODE_STREAM // mode
        )

        this.audioTrack.play()
        // The rate the track actually reports, which the mixer uses to size its volume steps.
        sampleRate = this.audioTrack.sampleRate.toFloat()
    }

    fun setVolume(volume: Float) {
        audioTrack.setStereoVolume(volume, volume)
    }

    fun writeAllBlocking(buffer: ShortArray, size: Int) {
        this.audioTrack.write(buffer, 0, size)
    }

    fun destroy() {
        audioTrack.release()
    }

    companion object {
        private var idCounter = 0
    }
}
