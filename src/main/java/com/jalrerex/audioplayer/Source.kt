/*
 * Pairs one Decoder with one asset, opened at construction, and exposes its chunk buffer, filled
 * length and channel count. tryDecode blocks until the decoder holds a full chunk; the caller
 * reads the buffer and then calls prepareForNextChunk before asking for the next one.
 */
package com.jalrerex.audioplayer

import android.content.res.AssetFileDescriptor

class Source(file: AssetFileDescriptor, bufferSize: Int) {
    private val decoder: Decoder = Decoder(bufferSize)

    init {
        this.decoder.open(file)
    }

    val buffer: ByteArray
        get() = decoder.writeBuffer
    val bufferReadySize: Int
        get() = decoder.writeOffset
    val numChannels: Int
        get() = decoder.numChannels

    fun seekToStart() {
        decoder.seekToStart()
        decoder.prepareForNextChunk()
    }

    fun tryDecode(): Boolean {
        // A chunk left unconsumed is returned again without decoding.
        if (decoder.isChunkReady) {
            return true
        }

        decoder.prepareForNextChunk()

        while (true) {
            val progressed = decoder.update()
            if (decoder.isChunkReady) {
                break
            }

            if (!progressed) {
                Thread.sleep(30)
            }
        }
        return true
    }

    fun prepareForNextChunk() {
        decoder.prepareForNextChunk()
    }

    fun destroy() {
        decoder.destroy()
    }
}
