/*
 * Wraps a libGDX texture or texture region together with the layout data a sprite needs: logical
 * size, packing offsets, packed and original dimensions, a rotation flag and, for polygon atlas
 * entries, vertex positions, triangle indices, UVs and their bounding box. Each constructor fills
 * all of these from one source: an image file, a whole Texture, a pixel frame, a normalized
 * sub-frame of another SKTexture, or a PolygonalAtlasRegion. Textures flagged by setDynamic are
 * reference-counted through increaseUseCount and decreaseUseCount. dispose releases the GPU
 * texture and hands dynamic ones to TexturesController.freeDynamic.
 */
package RenneNor

import Code.CGRect
import Code.CGSize
import Code.PolygonalAtlasRegion
import Code.TexturesController
import Code.getF
import Code.getI

import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion

import kotlin.math.max
import kotlin.math.min

open class SKTexture {
    private var isDynamic = false
    open var textureRegion: TextureRegion? = null
    /**
     * Changes only while isDynamic is true; when decreaseUseCount brings it to zero or below, the
     * texture is disposed.
     */
    private var useCount = 0

    var name: String = ""
    val size: CGSize = CGSize(0f, 0f)

    val offsetX: Float
    val offsetY: Float

    val originalWidth: Int
    val originalHeight: Int

    val packedWidth: Int
    val packedHeight: Int

    private val rotate: Boolean

    val positions: FloatArray?
    val indices: ShortArray?
    val uvs: FloatArray?

    val polygonalRect: CGRect?

    companion object {
        private var counter = 0

        // Shared 2x2 solid white texture with nearest filtering, so every sampled point is pure
        // white; the pixmap is disposed once the Texture has been built from it.
        val whiteTexture: SKTexture = {
            val pixmap = Pixmap(2, 2, Pixmap.Format.RGB888)
            pixmap.setColor(1f, 1f, 1f, 1f)
            pixmap.fill()
            val texture = SKTexture(Texture(pixmap))
            texture.textureRegion!!.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
            pixmap.dispose()
            texture
        }()

        // Same construction as whiteTexture but in Alpha format filled with zero, giving a fully
        // transparent texture.
        private val emptyTexture: SKTexture = {
            val pixmap = Pixmap(2, 2, Pixmap.Format.Alpha)
            pixmap.setColor(0f, 0f, 0f, 0f)
            pixmap.fill()
            val texture = SKTexture(Texture(pixmap))
            texture.textureRegion!!.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
            pixmap.dispose()
            texture
        }()
    }

    /**
     * Loads the image without mipmaps (third argument false) and filters it linearly. The whole
     * image is the region, so packed and original sizes are both the texture size. For example,
     * "hero.png" gets the name "hero".
     */
    constructor(handle: FileHandle, format: Pixmap.Format = Pixmap.Format.RGBA8888) {
        textureRegion = TextureRegion(Texture(handle, format, false))
        textureRegion!!.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
        name = handle.nameWithoutExtension()

        packedWidth = textureRegion!!.texture.width
        packedHeight = textureRegion!!.texture.height

        originalWidth = textureRegion!!.texture.width
        originalHeight = textureRegion!!.texture.height

        size.width = getF(originalWidth)
        size.height= getF(originalHeight)

        rotate = false

        offsetX = 0f
        offsetY = 0f

        positions = null
        indices = null
        uvs = null

        polygonalRect = null


        counter += 1
    }

    constructor(texture: Texture, name: String = "texture_${texture.width}_${texture.height}") {
        textureRegion = TextureRegion(texture)
        this.name = name

        packedWidth = texture.width
        packedHeight = texture.height

        originalWidth = texture.width
        originalHeight = texture.height

        size.width = getF(originalWidth)
        size.height= getF(originalHeight)

        rotate = false

        offsetX = 0f
        offsetY = 0f

        positions = null
        indices = null
        uvs = null

        polygonalRect = null

        counter += 1
    }

    /**
     * frame is in pixels; the resulting region's width and height serve as packed size, original
     * size and size.
     */
    constructor(texture: Texture, frame: CGRect) {
        textureRegion = TextureRegion(texture, getI(frame.x), getI(frame.y), getI(frame.width), getI(frame.height))

        this.name = texture.toString()

        this.packedWidth = textureRegion!!.regionWidth
        this.packedHeight = textureRegion!!.regionHeight

        this.originalWidth = textureRegion!!.regionWidth
        this.originalHeight = textureRegion!!.regionHeight

        this.size.width = getF(textureRegion!!.regionWidth)
        this.size.height= getF(textureRegion!!.regionHeight)

        this.rotate = false

        offsetX = 0f
        offsetY = 0f

        positions = null
        indices = null
        uvs = null

        polygonalRect = null

        counter += 1
    }

    /**
     * frame is in normalized texture coordinates with y measured upward, so v values are flipped.
     * For example, frame (0.25, 0.5, 0.5, 0.25) gives u = 0.25, v = 1 - 0.75 = 0.25, u2 = 0.75, v2
     * = 1 - 0.5 = 0.5.
     */
    constructor(texture: SKTexture, frame: CGRect) {
        val textureX = frame.y
        val textureY = frame.x
        val secondTextureY = frame.y + frame.height
        val secondTextureX = frame.x + frame.width

        // Region coordinates are flipped vertically (v = 1 - y)
        val updatedTextureX = 1f - textureX
        val updatedSecondTextureY = 1f - secondTextureY
        textureRegion = TextureRegion(texture.textureRegion!!.texture, textureY, updatedSecondTextureY, secondTextureX, updatedTextureX)

        this.name = texture.name
        this.offsetX = texture.offsetX
        this.offsetY = texture.offsetY
        // All metadata is copied unchanged from the source, so size stays the source's size, not
        // the frame's.
        this.packedWidth = texture.packedWidth
        this.packedHeight = texture.packedHeight

        this.originalWidth = texture.originalWidth
        this.originalHeight = texture.originalHeight

        this.size.width = texture.size.width
        this.size.height= texture.size.height

        this.rotate = texture.rotate

        positions = null
        indices = null
        uvs = null

        polygonalRect = null

        counter += 1
    }

    /**
     * No TextureRegion is built here, so textureRegion keeps its null default; the geometry comes
     * from positions, indices and uvs.
     */
    constructor(polygonalAtlasRegion: PolygonalAtlasRegion) {
        this.name = polygonalAtlasRegion.name

        offsetX = polygonalAtlasRegion.spriteOffsetX.toFloat()
        offsetY = polygonalAtlasRegion.spriteOffsetY.toFloat()

        size.width = polygonalAtlasRegion.sourceSizeX.toFloat()
        size.height = polygonalAtlasRegion.sourceSizeY.toFloat()

        originalWidth = polygonalAtlasRegion.sourceSizeX
        originalHeight = polygonalAtlasRegion.sourceSizeY

        this.packedWidth = polygonalAtlasRegion.packedSizeX
        this.packedHeight = polygonalAtlasRegion.packedSizeY

        this.rotate = polygonalAtlasRegion.isRotated

        positions = polygonalAtlasRegion.positions
        indices = polygonalAtlasRegion.indices
        uvs = polygonalAtlasRegion.uvs

        // Must run after positions is assigned, because calcPolygonalRect reads this.positions.
        polygonalRect = calcPolygonalRect()
    }

    fun setDynamic(isDynamic: Boolean) {
        this.isDynamic = isDynamic
    }

    // Bounding box of the polygon vertices (positions stored as x, y pairs)
    private fun calcPolygonalRect(): CGRect {
        var minX = Float.POSITIVE_INFINITY
        var minY = Float.POSITIVE_INFINITY
        var maxX = Float.NEGATIVE_INFINITY
        var maxY = Float.NEGATIVE_INFINITY

        val positions = this.positions ?: floatArrayOf()
        // Expects an even-length array of x, y pairs, since an odd length would read past the end.
        // With null or empty positions, no bound is updated and the rect gets x and y of +Infinity
        // with width and height of -Infinity. For example, [0,0, 10,4, 3,8] gives (0, 0, 10, 8).
        for (i in 0..positions.lastIndex step 2) {
            minX = min(minX, positions[i])
            maxX = max(maxX, positions[i])
            minY = min(minY, positions[i + 1])
            maxY = max(maxY, positions[i + 1])
        }

        val result = CGRect(minX, minY, maxX - minX, maxY - minY)
        return result
    }

    /**
     * A second call finds textureRegion null and skips the texture, but a dynamic texture still
     * calls freeDynamic again.
     */
    fun dispose() {
        textureRegion?.texture?.dispose()
        textureRegion = null

        if (isDynamic) {
            TexturesController.freeDynamic(this)
        }
    }

    /**
     * Returns the same CGSize instance, so a caller that changes it changes this texture's size.
     */
    fun size(): CGSize = size

    /**
     * For example, a dynamic texture that gets two increases and then two decreases is disposed on
     * the second decrease. A decrease with no prior increase disposes it at once, and non-dynamic
     * textures ignore the call.
     */
    fun decreaseUseCount() {
        if (isDynamic) {
            useCount -= 1
            if (useCount <= 0) {
                dispose()
            }
        }
    }

    /**
     * Counts only after setDynamic(true), so increments made before that are dropped.
     */
    fun increaseUseCount() {
        if (isDynamic) {
            useCount += 1
        }
    }
}
