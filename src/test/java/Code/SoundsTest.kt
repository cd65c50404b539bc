package Code

import android.media.SoundPool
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
import org.robolectric.shadows.ShadowSoundPool
import java.io.FileDescriptor

/** Sounds loads every sound/\*.ogg through libGDX's AssetManager, and a button tap plays button_clicked at its volume. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SoundsTest.AssetSoundPool::class])
class SoundsTest {
    /** Robolectric's SoundPool loads nothing from an asset's file descriptor; this one keeps which asset (its offset) each sound id is. */
    @Implements(SoundPool::class)
    class AssetSoundPool : ShadowSoundPool() {
        @Implementation
        protected fun _load(fd: FileDescriptor, offset: Long, length: Long, priority: Int): Int = synchronized(loaded) {
            loaded.add(offset)
            loaded.size
        }

        @Implementation
        override fun _play(soundID: Int, leftVolume: Float, rightVolume: Float, priority: Int, loop: Int, rate: Float, playerIId: Int): Int {
            synchronized(loaded) { played.add(loaded[soundID - 1] to leftVolume) }
            return super._play(soundID, leftVolume, rightVolume, priority, loop, rate, playerIId)
        }

        companion object {
            val loaded = mutableListOf<Long>()
            /** Each play: the asset's offset and the volume. */
            val played = java.util.Collections.synchronizedList(mutableListOf<Pair<Long, Float>>())
        }
    }

    @Test
    fun soundsLoadAndAButtonTapPlaysOne() {
        val game = GameHost().untilStarted()
        val assets = RuntimeEnvironment.getApplication().assets
        val files = assets.list("sound")!!.filter { it.endsWith(".ogg") }
        repeat(1000) { if (Sounds.assetManager.loadedAssets < files.size) { game.frame(); Thread.sleep(2) } } // loaded a few each frame
        assertEquals(files.size, Sounds.assetManager.loadedAssets)
        assertTrue(files.all { Sounds.assetManager.isLoaded("sound/$it") })

        AssetSoundPool.played.clear()
        game.tap("title_options")
        repeat(50) { if (AssetSoundPool.played.isEmpty()) Thread.sleep(10) } // played on the SoundThread
        assertEquals(assets.openFd("sound/button_clicked.ogg").startOffset to 0.5f, AssetSoundPool.played.first())
    }
}
