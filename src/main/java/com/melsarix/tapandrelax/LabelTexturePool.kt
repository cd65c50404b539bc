/*
 * Keeps a bounded pool of reusable alpha-only textures, each paired with a bitmap. get hands out
 * the smallest fitting pooled entry and removes it from the pool, or makes a new one. The caller
 * gives the entry back with put, which evicts the least recently returned entry once the pool
 * holds more than maxSize.
 */
package com.melsarix.tapandrelax

import android.graphics.Bitmap

import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture

class LabelTexturePool(private val maxSize: Int) {

    private val pool: ArrayList<TextureAndBitmap> = ArrayList()
    private var texturesCounter = 0
    /**
     * Incremented on every put, so a lower useTime means the entry was returned earlier.
     */
    private var useTimer = 0

    private val createSizeRation = 1.2f

    fun put(b: TextureAndBitmap) {
        pool.add(b)
        b.useTime = useTimer++
        if (pool.size > maxSize) {
            // Evict the least recently used entry
            pool.minBy { it.useTime }?.let {
                it.texture.dispose()
                it.bitmap.recycle()
                removeFromPool(it)
                texturesCounter--
            }
        }
    }

    fun get(minWidth: Int, minHeight: Int): TextureAndBitmap {
        val tb = findInPool(minWidth, minHeight)
        return if (tb == null) {
            // New sizes get 20% headroom plus one pixel so that slightly larger labels can reuse
            // them later; a 100x50 request yields 121x61.
            val bitmap = Bitmap.createBitmap((minWidth * createSizeRation).toInt() + 1, (minHeight * createSizeRation).toInt() + 1, Bitmap.Config.ALPHA_8)
            val texture = Texture(bitmap.width, bitmap.height, Pixmap.Format.Alpha)
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
            texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge)
            texturesCounter++
            TextureAndBitmap(texture, bitmap)
        } else {
            removeFromPool(tb)
            tb
        }
    }

    private fun removeFromPool(b: TextureAndBitmap) {
        val index = pool.indexOf(b)
        if (pool.size == 1) {
            pool.clear()
            return
        }
        // Move the last element into the freed slot, then drop the last slot
        pool[index] = pool[pool.size - 1]
        pool.removeAt(pool.size - 1)
    }

    private fun findInPool(width: Int, height: Int): TextureAndBitmap? {
        var res: TextureAndBitmap? = null
        pool.filter { it.width >= width && it.height >= height }.forEach {
            // A candidate replaces the current pick only if it is no larger in either dimension.
            // For a 10x10 request, 20x30 beats 25x40, but 30x20 does not replace 20x30.
            if (res == null || (it.width <= res!!.width && it.height <= res!!.height))
                res = it
        }
        return res
    }

}
