package Code

import android.media.AudioTrack
import android.media.MediaExtractor
import android.media.MediaFormat
import com.melsarix.tapandrelax.R
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * JoxAudioPlayer decodes the res/raw tracks (on Robolectric's MediaExtractor/MediaCodec, the tracks' PCM given
 * to them here: the raw files are silent placeholders) and mixes the stems (main L/R, bass, drums) into the
 * AudioTrack: the title track on the map, the world's track once a game starts, its stems at the volumes the level's
 * look sets, the output faded in to full volume; the music stops while the activity is paused and goes on on resume.
 */
@RunWith(RobolectricTestRunner::class)
class MusicTest {
    /** The device's extractor selects an already selected track again and seeks back, which Robolectric's does not. */
    @Implements(MediaExtractor::class)
    class Extractor : ShadowMediaExtractor() {
        private var selected = -1

        @Implementation
        override fun selectTrack(index: Int) {
            if (index != selected) super.selectTrack(index)
            selected = index
        }

        @Implementation
        protected fun seekTo(timeUs: Long, mode: Int) {
            check(timeUs == 0L)
            (ShadowMediaExtractor::class.java.getDeclaredField("trackSampleReadPositions").apply { isAccessible = true }.get(this) as IntArray).fill(0)
        }
    }

    /** The device's AudioTrack: a blocking write takes the time its frames play; keeps what was written last and the volume. */
    @Implements(AudioTrack::class)
    class Track : ShadowAudioTrack() {
        @Implementation
        protected fun native_write_short(data: ShortArray, offset: Int, size: Int, format: Int, blocking: Boolean): Int {
            synchronized(Track) { last = data.copyOfRange(offset, offset + size); lastTrack = this; writes++ }
            Thread.sleep(size / 2 * 1000L / 44100)
            return size
        }

        @Implementation
        protected fun native_setVolume(left: Float, right: Float) { volume = left }

        @Volatile var volume = 1f

        companion object {
            var last = ShortArray(0); var lastTrack: Track? = null; @Volatile var writes = 0
        }
    }

    /** The progress that picks a world 0 look (Visual set) whose bass and hi-hat stems are on, saved before the start. */
    @Test
    fun tracksMixAndFollowTheGame() {
        GameHost().untilStarted()
        Vars.setProgress(0, 3, 0)
        Saves.push()
        assertTrue(GameHost.newProcess(Started::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    @Config(shadows = [Extractor::class, Track::class])
    class Started {
        private val game by lazy { GameHost() }

        private fun until(what: String, cond: () -> Boolean) {
            repeat(600) { if (cond()) return; game.frame(); Thread.sleep(5) }
            throw AssertionError(what)
        }

        @Test
        fun run() {
            // Each raw track as the device's extractor gives it: 4 channels of 16-bit PCM at 44.1 kHz, here constant stems
            val frames = 4410
            val pcm = ByteBuffer.allocate(frames * 8).order(ByteOrder.LITTLE_ENDIAN)
            repeat(frames) { pcm.putShort(8000).putShort(-8000).putShort(4000).putShort(2000) }
            DataSource.setFileDescriptorTransform { _, offset -> "raw@$offset" }
            val res = RuntimeEnvironment.getApplication().resources
            for (id in listOf(R.raw.title, R.raw.game_w0, R.raw.game_w1, R.raw.game_w1000))
                ShadowMediaExtractor.addTrack(DataSource.toDataSource("raw@" + res.openRawResourceFd(id).startOffset),
                    MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 4), pcm.array())
            ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, ShadowMediaCodec.CodecConfig(4096, 4096) { input, output -> output.put(input) })

            game.untilStarted()
            until("title playing") { getJoxAudioPlayer().getCurrentTrackIdInDevice() == Music.TrackID.title }
            game.tap("map_play")
            until("w0 playing") { getJoxAudioPlayer().getCurrentTrackIdInDevice() == Music.TrackID.w0 }
            // main L and R apart, bass and drums into both at the volumes the game's look sets
            val main = { synchronized(Track) { Track.last[0] / 2 - Track.last[1] / 2 } }
            val bassAndDrums = { synchronized(Track) { Track.last[0] / 2 + Track.last[1] / 2 } }
            val wanted = { 4000 * Visual.set.music_bass + 2000 * Visual.set.music_hihat }
            until("stems faded in") { Track.lastTrack!!.volume == 1f && Math.abs(main() - 8000) < 100 && Math.abs(bassAndDrums() - wanted()) < 100 }
            assertTrue(wanted() > 1000)

            game.controller.pause()
            Thread.sleep(100)
            val paused = Track.writes
            Thread.sleep(300)
            assertEquals(paused, Track.writes)
            game.controller.resume()
            Thread.sleep(300)
            assertTrue(Track.writes > paused)
        }
    }
}
