/*
 * Plays one of several audio assets at a time on a dedicated max-priority thread, mixing
 * four-channel stems down to stereo with ramped per-stem volumes. play, pause, unpause and the
 * volume fields are set from other threads. The loop reads the chosen index under the object lock,
 * has that Source decode a chunk, converts the chunk into finalBuffer and writes it to the current
 * Device. Switching to a different source moves output to a spare Device and resets the stem
 * volumes to zero so they ramp up. When nothing is selected, the loop blocks on playSemaphore,
 * which play and unpause release.
 */
package com.jalrerex.audioplayer

import Code.printError
import android.content.res.AssetFileDescriptor
import android.media.AudioFormat
import android.media.AudioTrack
import java.util.concurrent.Semaphore
import kotlin.math.abs

class JoxAudioPlayer(private val files: Array<AssetFileDescriptor>, bufferFactor: Int) {
    private var device: Device? = null
    @Volatile
    var currentSourceIndexInDevice: Int = -1
        private set
    private var paused: Boolean = true
    /**
     * Starts with no permits; extra releases let acquire return at once, and the loop then
     * rechecks the indexes.
     */
    private val playSemaphore = Semaphore(0)

    @Volatile private var destroySignal: Boolean = false

    private var globalVolume: Float = 1.0f
    @Volatile
    private var currentSourceIndex: Int = -1
    @Volatile
    private var nextSourceIndex: Int = -1
    /**
     * Index to resume from after pause; unpause restores it as currentSourceIndex.
     */
    @Volatile
    private var lastSourceIndex: Int = -1
    /**
     * Stem gains applied by makeBuffer, which moves them toward the target values and stores them
     * back after each chunk.
     */
    @JvmField
    var mainThemeVolume: Float = 1.0f
    @JvmField
    var drumsVolume: Float = 1.0f
    @JvmField
    var bassVolume: Float = 1.0f
    /**
     * Targets may be set from any thread; makeBuffer reads each one once per chunk.
     */
    @Volatile
    var targetMainThemeVolume: Float = 1.0f
    @Volatile
    var targetDrumsVolume: Float = 1.0f
    @Volatile
    var targetBassVolume: Float = 1.0f
    private val bufferSize: Int = getBufferSize(bufferFactor)
    /**
     * Holds bufferSize / 2 shorts: a stereo chunk of bufferSize bytes yields that many samples,
     * and a four-channel chunk yields half as many.
     */
    private val finalBuffer = ShortArray(this.bufferSize / 2)
    private var numErrors: Int = 0

    init {
        val thread = Thread { this.threadLoop() }
        thread.name = "JOXAudioPlayer"
        thread.priority = Thread.MAX_PRIORITY
        thread.start()
    }

    fun setGlobalVolume(newVolume: Float) {
        if (globalVolume != newVolume) {
            globalVolume = newVolume
            device?.setVolume(globalVolume)
        }
    }

    fun pause() {
        synchronized(this) {
            // A source that was requested but not yet taken by the loop becomes the one to resume.
            if (nextSourceIndex != -1) lastSourceIndex = nextSourceIndex
            // Clearing both indexes makes the loop find no source and block on playSemaphore.
            currentSourceIndex = -1
            nextSourceIndex = -1
            paused = true
        }
    }

    fun unpause() {
        synchronized(this) {
            // Does nothing unless paused with a known source to resume; playback continues where
            // that decoder stopped, because no seek happens while nextSourceIndex stays -1.
            if (!paused || lastSourceIndex == -1) {
                return
            }
            paused = false
            currentSourceIndex = lastSourceIndex
            playSemaphore.release()
        }
    }

    fun play(newSourceId: Int) {
        synchronized(this) {
            this.nextSourceIndex = newSourceId
        }
        // After pause, currentSourceIndex is -1, so playing the same index again still counts as a
        // switch: the loop swaps devices and seeks that source to its start.
        if (paused) {
            playSemaphore.release()
            paused = false
        }
    }

    fun threadLoop() {
        try {
            // On a switch the loop starts writing to the other device; nothing more is written to
            // the previous one, which is kept for the next switch.
            var currentDevice: Device = Device(this.bufferSize)
            var backupDevice: Device = Device(this.bufferSize)
            device = currentDevice

            val sources = makeSources()
            while (!Thread.interrupted() && !destroySignal) {
                val source = synchronized(this) {
                    // An explicit request wins; otherwise the current source keeps playing, and
                    // with neither, null sends the loop to wait.
                    if (nextSourceIndex != -1) {
                        if (nextSourceIndex != currentSourceIndex) {
                            // Switch to the spare device, at the global volume, for the new source
                            device = backupDevice
                            backupDevice.setVolume(globalVolume)
                            // Zeroing the stem gains makes makeBuffer ramp each stem in from
                            // silence on the new source.
                            drumsVolume = 0f
                            mainThemeVolume = drumsVolume
                            bassVolume = mainThemeVolume
                            val temp = currentDevice
                            currentDevice = backupDevice
                            backupDevice = temp

                            sources[nextSourceIndex].seekToStart()
                        }

                        currentSourceIndex = nextSourceIndex
                        nextSourceIndex = -1
                        lastSourceIndex = currentSourceIndex
                        sources[currentSourceIndex]
                    } else if (currentSourceIndex != -1) {
                        lastSourceIndex = currentSourceIndex
                        sources[currentSourceIndex]
                    } else {
                        null
                    }
                }
                if (source == null) {
                    // Blocks until play or unpause releases a permit, then rechecks the indexes.
                    playSemaphore.acquire()
                    continue
                }
                // tryDecode blocks until a full chunk is decoded, and the index is published only
                // after its audio has been written.
                if (source.tryDecode()) {
                    writeToDevice(source, currentDevice)
                    currentSourceIndexInDevice = currentSourceIndex
                    numErrors = 0
                } else {
                    // Counts consecutive failures; from the 50th on, the log message changes, and
                    // each failure waits 50 ms before retrying.
                    numErrors++
                    if (numErrors < 50) {
                        println("JOXAudioPlayer: Waiting...")
                    } else {
                        println("JOXAudioPlayer: Error")
                    }
                    Thread.sleep(50)
                }
            }
            // Reached when the thread is interrupted or destroySignal is set; the sources and then
            // both devices are released.
            for (source in sources) {
                source.destroy()
            }
            currentDevice.destroy()
            backupDevice.destroy()
        } catch (ex: Exception) {
            // Any exception, including InterruptedException from acquire or sleep, ends the thread
            // after logging.
            printError("JOXAudioPlayer: Error: $ex")
        }
    }

    private fun writeToDevice(source: Source, device: Device) {
        // Only exactly four channels are mixed; any other count is treated as interleaved stereo.
        if (source.numChannels == 4) {
            write4Channels(device, source.buffer, source.bufferReadySize)
        } else {
            write2Channels(device, source.buffer, source.bufferReadySize)
        }
        source.prepareForNextChunk()
    }

    private fun write2Channels(device: Device, buffer: ByteArray, bufferSize: Int) {
        var i = 0
        var j = 0
        while (i < bufferSize) {
            // Little-endian 16-bit decode: the low byte is masked to 0..255, and the high byte is
            // shifted and narrowed to a short to keep its sign, so bytes 0x34, 0xFF give -204.
            val mainThemeLeft = (buffer[i].toShort().toInt() and 255) or (buffer[i + 1].toInt() shl 8).toShort().toInt()
            val mainThemeRight = (buffer[i + 2].toShort().toInt() and 255) or (buffer[i + 3].toInt() shl 8).toShort().toInt()
            // Scaling by 1/32768 and back leaves the sample at unit gain; stereo sources get no
            // stem volumes, only the device volume.
            this.finalBuffer[j++] = (mainThemeLeft.toShort() / 32768.0f * 32768.0f).toInt().toShort()
            this.finalBuffer[j++] = (mainThemeRight.toShort() / 32768.0f * 32768.0f).toInt().toShort()
            i += 4
        }

        device.writeAllBlocking(this.finalBuffer, j)
    }

    private fun write4Channels(device: Device, buffer: ByteArray, bufferSize: Int) {
        val finalSize = makeBuffer(device, bufferSize, buffer)
        device.writeAllBlocking(this.finalBuffer, finalSize)
    }

    // Mixes 4-channel 16-bit PCM (main theme L/R, bass, drums) down to stereo,
    // stepping each volume toward its target once per frame.
    fun makeBuffer(device: Device, bufferSize: Int, buffer: ByteArray): Int {
        // Gains and targets are copied once, so target changes made during this chunk take effect
        // on the next one.
        var mainVol: Float = this.mainThemeVolume
        var bassVol: Float = this.bassVolume
        var drumsVol: Float = this.drumsVolume
        val targetMainVol: Float = this.targetMainThemeVolume
        val targetBassVol: Float = this.targetBassVolume
        val targetDrumsVol: Float = this.targetDrumsVolume
        var j = 0
        // Each step is 1/sampleRate per frame, signed toward the target and fixed for the whole
        // chunk; at 44100 Hz a move from 0 to 1 takes about 43660 frames before stopping within
        // 0.01.
        val mainVolChangePerSecond: Float = if ((targetMainVol - mainVol) > 0f) 1.0f / device.sampleRate else -1.0f / device.sampleRate
        val bassVolChangePerSecond: Float = if ((targetBassVol - bassVol) > 0f) 1.0f / device.sampleRate else -1.0f / device.sampleRate
        val drumsVolChangePerSecond: Float = if ((targetDrumsVol - drumsVol) > 0f) 1.0f / device.sampleRate else -1.0f / device.sampleRate
        // The ramping loop runs only when some gain is more than 0.01 from its target; otherwise
        // the second loop mixes at fixed gains.
        if (abs(mainVol - targetMainVol) > 0.01f || abs(bassVol - targetBassVol) > 0.01f || abs(drumsVol - targetDrumsVol) > 0.01f) {
            var i = 0
            while (i < bufferSize) {
                val mainThemeLeft = (buffer[i].toShort().toInt() and 255) or (buffer[i + 1].toInt() shl 8).toShort().toInt()
                val mainThemeRight = (buffer[i + 2].toShort().toInt() and 255) or (buffer[i + 3].toInt() shl 8).toShort().toInt()
                // Bass and drums are added to both the left and the right output.
                val bass = (buffer[i + 4].toShort().toInt() and 255) or (buffer[i + 5].toInt() shl 8).toShort().toInt()
                val drums = (buffer[i + 6].toShort().toInt() and 255) or (buffer[i + 7].toInt() shl 8).toShort().toInt()
                val drumsF = drums / 32768.0f * drumsVol
                val bassF = bass / 32768.0f * bassVol
                // The sum is clamped before narrowing, so left 30000 plus bass 10000 at unit gains
                // gives 32767 instead of wrapping to a negative value.
                this.finalBuffer[j++] = (((mainThemeLeft.toShort() / 32768.0f * mainVol + drumsF + bassF) * 32768.0f).toInt().coerceIn(-32768, 32767).toShort())
                this.finalBuffer[j++] = (((mainThemeRight.toShort() / 32768.0f * mainVol + drumsF + bassF) * 32768.0f).toInt().coerceIn(-32768, 32767).toShort())
                i += 8
                // A gain stops moving once it is within 0.01 of its target, so it can settle up to
                // about 0.01 away from it.
                if (abs(mainVol - targetMainVol) > 0.01f) {
                    mainVol += mainVolChangePerSecond
                }
                if (abs(bassVol - targetBassVol) > 0.01f) {
                    bassVol += bassVolChangePerSecond
                }
                if (abs(drumsVol - targetDrumsVol) > 0.01f) {
                    drumsVol += drumsVolChangePerSecond
                }
            }
        } else {
            var i = 0
            while (i < bufferSize) {
                val mainThemeLeft = (buffer[i].toShort().toInt() and 255) or (buffer[i + 1].toInt() shl 8).toShort().toInt()
                val mainThemeRight = (buffer[i + 2].toShort().toInt() and 255) or (buffer[i + 3].toInt() shl 8).toShort().toInt()
                val bass = (buffer[i + 4].toShort().toInt() and 255) or (buffer[i + 5].toInt() shl 8).toShort().toInt()
                val drums = (buffer[i + 6].toShort().toInt() and 255) or (buffer[i + 7].toInt() shl 8).toShort().toInt()
                val drumsF = drums / 32768.0f * drumsVol
                val bassF = bass / 32768.0f * bassVol
                this.finalBuffer[j++] = (((mainThemeLeft.toShort() / 32768.0f * mainVol + drumsF + bassF) * 32768.0f).toInt().coerceIn(-32768, 32767).toShort())
                this.finalBuffer[j++] = (((mainThemeRight.toShort() / 32768.0f * mainVol + drumsF + bassF) * 32768.0f).toInt().coerceIn(-32768, 32767).toShort())
                i += 8
            }
        }

        // Stored back so that the ramp continues from here on the next chunk.
        mainThemeVolume = mainVol
        bassVolume = bassVol
        drumsVolume = drumsVol
        // Returns the number of shorts written, two per input frame: 8000 bytes hold 1000 frames
        // and give 2000.
        return j
    }

    /**
     * One Source per file, each opened immediately and decoded on demand by the playback thread.
     */
    private fun makeSources(): Array<Source> =
        files.map { Source(it, bufferSize) }.toTypedArray()

    private fun getBufferSize(bufferFactor: Int): Int  {
        val minSize = AudioTrack.getMinBufferSize(
            44100,
            AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.ENCODING_PCM_16BIT
        )
        // For example, a minimum of 4000 bytes and a factor of 3 give 12000 bytes, used for each
        // AudioTrack, each decoder chunk and finalBuffer.
        return minSize * bufferFactor
    }
}
