/*
 * Decodes the first track of an audio asset into raw PCM bytes, filling the fixed-size writeBuffer
 * one chunk at a time and looping back to the start at end of stream. open sets up a
 * MediaExtractor and, through prepare and makeCodec, a started MediaCodec. Each update call then
 * feeds one compressed sample in, dequeues an output buffer if none is pending, copies what fits
 * into writeBuffer, and releases that output buffer once it is empty. When writeOffset reaches
 * bufferSize, isChunkReady is set and copying stops until prepareForNextChunk resets the offset;
 * bytes left in the output buffer carry into the next chunk.
 */
package com.jalrerex.audioplayer

import android.content.res.AssetFileDescriptor
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.min

class Decoder(private val bufferSize: Int) {
    private val info = MediaCodec.BufferInfo()
    private val TIMEOUT_US = 2000L
    val writeBuffer: ByteArray
    var writeOffset: Int = 0
        private set
    private var writeableBytes: Int = 0
    /**
     * Bytes of activeOutBuffer not yet copied; while this is nonzero, getFromCodec does not
     * dequeue another output buffer.
     */
    private var availableOutBytes: Int = 0
    /**
     * Index returned by dequeueOutputBuffer; negative values are status codes, so clearOutBuffer
     * releases a buffer only when the index is zero or more.
     */
    private var activeIndex: Int = 0
    private var activeOutBuffer: ByteBuffer? = null
    var isChunkReady: Boolean = false
        private set
    private var inputBuffers: Array<ByteBuffer>? = null
    private var outBuffers: Array<ByteBuffer>? = null
    private var extractor: MediaExtractor? = null
    private var codec: MediaCodec? = null
    /**
     * Zero until the first output buffer arrives, then read once from the codec's output format.
     */
    var numChannels: Int = 0
        private set

    init {
        this.writeBuffer = ByteArray(bufferSize)
    }

    fun open(file: AssetFileDescriptor) {
        this.extractor = MediaExtractor()
        try {
            this.extractor?.setDataSource(file.fileDescriptor, file.startOffset, file.length)
            this.extractor?.selectTrack(0)
        } catch (e: IOException) {
            // The decoder stays unopened here: prepare is skipped, codec stays null, and update
            // returns false.
            e.printStackTrace()
            return
        }
        this.prepare()
    }

    /**
     * Returns whether this step moved the extractor position or the write offset; it also returns
     * false when open did not leave an extractor, a codec and input buffers.
     */
    fun update(): Boolean {
        val extractor = extractor
        val codec = codec
        val inBuffers = inputBuffers
        if (extractor == null || codec == null || inBuffers == null) {
            return false
        }
        val oldExtractorOffset = extractor.sampleTime
        val oldDecoderOffset = writeOffset

        putFromExtractorToCodec(extractor, codec, inBuffers)

        getFromCodec(codec)

        putToWriteBuffer()

        clearOutBuffer(codec)

        val progressed = oldExtractorOffset != extractor.sampleTime || oldDecoderOffset != writeOffset
        return progressed
    }

    private fun clearOutBuffer(codec: MediaCodec) {
        if (activeOutBuffer != null && this.availableOutBytes == 0) {
            activeOutBuffer?.clear()
            activeOutBuffer = null
            if (activeIndex >= 0) {
                codec.releaseOutputBuffer(activeIndex, false)
            }
        }
    }

    private fun putToWriteBuffer() {
        val localWriteBuffer = this.writeBuffer
        if (activeOutBuffer == null || this.availableOutBytes <= 0 || localWriteBuffer == null) {
            return
        }

        // Copies only what fits: with 4096 bytes available, bufferSize 3000 and writeOffset 1000,
        // 2000 bytes are copied, 2096 stay in activeOutBuffer, and the chunk is marked ready.
        this.writeableBytes = min(this.availableOutBytes, bufferSize - writeOffset)
        activeOutBuffer?.get(localWriteBuffer, writeOffset, writeableBytes)
        this.availableOutBytes -= this.writeableBytes
        this.writeOffset += this.writeableBytes
        if (this.writeOffset == bufferSize) {
            isChunkReady = true
        }
    }

    private fun getFromCodec(codec: MediaCodec) {
        if (this.availableOutBytes == 0) {
            activeIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
            // A result of -3 refetches the output buffer array; -2 and -1 leave availableOutBytes
            // at zero, so the next update dequeues again.
            when (activeIndex) {
                -3 -> outBuffers = codec.outputBuffers
                -2 -> {}
                -1 -> {}
                else -> {
                    val localOutBuffers = outBuffers
                    activeOutBuffer = localOutBuffers?.get(activeIndex)
                    availableOutBytes = info.size

                    if (numChannels == 0) {
                        numChannels = codec.outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                    }
                    assert(info.offset == 0)
                }
            }
        }
    }

    private fun putFromExtractorToCodec(
        extractor: MediaExtractor,
        codec: MediaCodec,
        inBuffers: Array<ByteBuffer>
    ) {
        val inIndex = codec.dequeueInputBuffer(TIMEOUT_US)
        if (inIndex >= 0) {
            var buffer = inBuffers[inIndex]
            buffer.clear()
            var sampleSize = extractor.readSampleData(buffer, 0)
            // A negative size means the extractor has no more samples, and seeking to 0 makes the
            // track loop.
            if (sampleSize < 0) {
                // End of stream: loop back to the beginning
                extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                sampleSize = extractor.readSampleData(buffer, 0)
            }

            // The presentation time is read before advance, so it belongs to the sample just read.
            codec.queueInputBuffer(inIndex, 0, sampleSize, extractor.sampleTime, 0)
            extractor.advance()
        }
    }

    /**
     * Must be called after a full chunk is consumed; until then putToWriteBuffer copies nothing
     * more, because the room left, bufferSize minus writeOffset, is zero.
     */
    fun prepareForNextChunk() {
        writeOffset = 0
        isChunkReady = false
    }

    fun destroy() {
        codec?.stop()
        codec?.release()
        extractor?.release()
    }

    private fun prepare() {
        // If makeCodec throws, the extractor is released and cleared so update keeps returning
        // false, and the exception propagates to the caller of open.
        val extractor = extractor ?: return
        val codec = try {
            makeCodec(extractor)
        } catch (e: Exception) {
            extractor.release()
            this.extractor = null
            throw e
        }

        // Pending-output state is reset so that the first update starts by dequeuing fresh output.
        inputBuffers = codec.inputBuffers
        outBuffers = codec.outputBuffers
        activeOutBuffer = null
        activeIndex = 0
        availableOutBytes = 0
        writeableBytes = 0
        seekToStart()
    }

    /**
     * Resets only the extractor position and writeOffset, leaving isChunkReady as it is, so
     * Source.seekToStart also calls prepareForNextChunk.
     */
    fun seekToStart() {
        val extractor = extractor
        extractor?.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
        writeOffset = 0
    }

    /**
     * Requires at least one track and a MIME type on track 0 beginning with audio; the codec is
     * released if configure or start fails, and it is stored in codec only on success.
     */
    private fun makeCodec(extractor: MediaExtractor): MediaCodec {
        when {
            extractor.trackCount <= 0 -> throw IllegalStateException("No track found")
        }

        val format = extractor.getTrackFormat(0)
        val mime = format.getString(MediaFormat.KEY_MIME)!!
        when {
            !mime.startsWith("audio") -> throw IllegalStateException("Wrong audio format: $mime")
        }

        val codec = MediaCodec.createDecoderByType(mime)
        try {
            codec.configure(format, null, null, 0)
            extractor.selectTrack(0)
            codec.start()
        } catch (e: Exception) {
            codec.release()
            throw e
        }
        this.codec = codec
        return codec
    }
}
