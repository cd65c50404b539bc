/*
 * Recycles frame buffers for effect rendering: get returns the smallest pooled buffer that fits,
 * or makes a new one 10% larger, and put hands a buffer back for reuse.
 */
package RenneNor

import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.glutils.FrameBuffer

import java.util.ArrayList

class EffectNodeTexturesPool {
    private val pool = ArrayList<FrameBuffer>()
    private var texturesCounter = 0
    private val createSizeRation = 1.1f

    /**
     * Frees every pooled buffer; buffers currently handed out are not disposed here.
     */
    fun dispose() {
        for(i in pool) i.dispose()
        pool.clear()
    }

    fun put(fbo: FrameBuffer) {
        pool.add(fbo)
    }

    fun get(width: Int, height: Int): FrameBuffer {
        findInPool(width, height)?.let {
            removeFromPool(it)
            return it
        }

        // Oversizing lets slightly larger later requests reuse it: a 100x50 request creates
        // 110x55.
        val fb = FrameBuffer(Pixmap.Format.RGBA8888, (width * createSizeRation).toInt(), (height * createSizeRation).toInt(), false)
        val mageTexture = fb.colorBufferTexture
        mageTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
        mageTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge)
        texturesCounter++
        return fb
    }

    private fun removeFromPool(fbo: FrameBuffer) {
        val i = pool.indexOf(fbo)
        if(pool.size == 1) {
            pool.clear()
            return
        }
        // swap and remove last
        pool[i] = pool[pool.size - 1]
        pool.removeAt(pool.size - 1)
    }

    private fun findInPool(width: Int, height: Int): FrameBuffer? {
        var nearest: FrameBuffer? = null

        for(fb in pool) {
            if(fb.width >= width && fb.height >= height) {
                nearest?.let {
                    // Replaces the candidate only when the new buffer is no larger on either side;
                    // incomparable sizes keep the earlier candidate.
                    if(fb.width <= it.width && fb.height <= it.height) nearest = fb
                }
                if(nearest == null) nearest = fb
            }
        }

        return nearest
    }
}
