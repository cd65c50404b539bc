/*
 * Pairs a libGDX texture with a bitmap, adding a mutable useTime counter and sizes read from the
 * texture.
 */
package com.melsarix.tapandrelax

import android.graphics.Bitmap
import com.badlogic.gdx.graphics.Texture

class TextureAndBitmap(val texture: Texture,
                       val bitmap: Bitmap) {
    var useTime = 0

    val width : Int
        get() = texture.width

    val height : Int
        get() = texture.height
}
