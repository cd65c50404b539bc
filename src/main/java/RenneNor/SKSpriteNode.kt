/*
 * Defines a scene-graph node that draws one textured quad or textured mesh, with a colour tint,
 * and gives it a frame, a hit test and screen culling. Each frame, fastDraw works out the tint and
 * the world transform into reusable fields and queues the node on the scene's lists. drawSorted
 * later reads those same fields to issue the batch draw, so fastDraw must run for a node before
 * its drawSorted. Setting the texture keeps a use count on the texture. The frame is computed
 * separately from the draw transform by moving the four local corners into the parent's space.
 */
package RenneNor

import Code.CGPoint
import Code.CGRect
import Code.CGSize
import Code.Consts
import Code.FastSpriteBatch

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Affine2
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Actor

import kotlin.math.max
import kotlin.math.min

/**
 * Width and height live in the size field, so the Actor width and height accessors below read and
 * write size directly.
 */
open class SKSpriteNode() : SKNode() {
    companion object {

    }

    /**
     * Extra margin, in local units, added on every side of the rectangle that hit accepts.
     */
    var additionalTouchBorder = 0f
    /**
     * A touch area is still transformed and queued like any sprite, but drawSorted draws nothing
     * for it, and fastDraw does not drop it when it is nearly transparent.
     */
    var isTouchArea = false
        @JvmName("isTouchAreaSet") set

    fun setTouchArea(value: Boolean) { isTouchArea = value }

    /**
     * When set, this shader replaces the batch shader for this sprite only, and drawSorted
     * restores the previous one afterwards.
     */
    @JvmField
    var shader: ShaderProgram? = null

    /**
     * Reused every frame: calcDrawWorldTransform overwrites it, checkCulling reads it, and
     * drawSorted scales it for mesh textures and then undoes the scale.
     */
    @JvmField
    var anchoredAffineWorldTransform = Affine2()

    var texture: SKTexture? = SKTexture.whiteTexture
        /**
         * The new texture's count is raised before the old one's is lowered, so assigning the
         * texture a node already holds never lets its count dip in between.
         */
        @JvmName("textureSet") set(value) {
            value?.increaseUseCount()
            field?.decreaseUseCount()
            field = value
        }

    fun setTexture(value: SKTexture?) { texture = value }

    /**
     * Share of the node colour applied as tint: 1 uses the colour as is, 0 tints toward white.
     */
    @JvmField
    var colorBlendFactor: Float = 1f
    /**
     * Tint for the current frame, filled in fastDraw and handed to the batch in drawSorted.
     */
    @JvmField
    val tempColor = Color()
    @JvmField
    var size: CGSize = CGSize(0f, 0f)

    /**
     * Copies the drawing state into an existing node; children, shader and touch settings are not
     * copied. Size gets a new CGSize so the two nodes never share one size object.
     */
    fun clone(spriteNode: SKSpriteNode) {
        spriteNode.texture = texture
        spriteNode.anchorPoint = anchorPoint
        spriteNode.size = CGSize(size.width, size.height)
        spriteNode.alpha = alpha
        spriteNode.position = position
        spriteNode.zPosition = zPosition
        spriteNode.zRotation = zRotation
        spriteNode.xScale = xScale
        spriteNode.yScale = yScale
        spriteNode.colorBlendFactor = colorBlendFactor
        spriteNode.color = color
    }

    // Returns the frame in the parent's coordinate space by transforming all four corners.
    override fun calculateAccumulatedFrame(rect: CGRect, precise: Boolean): CGRect {
        val texture = texture
        val polygonalRect = texture?.polygonalRect
        // The precise branch uses the texture's polygonalRect, which is in original texture
        // pixels, rather than the full quad; without a polygonalRect, or when precise is false,
        // the plain quad path further down runs.
        if (precise && polygonalRect != null) {
            val halfWidth = size.width * anchorPoint.x
            val halfHeight = size.height * anchorPoint.y
            // Example: an original width of 200 drawn at size 100 gives scaleX 0.5, so a
            // polygonalRect x of 20 becomes 10 before the anchor offset is subtracted.
            val scaleX = size.width / texture!!.originalWidth
            val scaleY = size.height / texture.originalHeight
            rect.x = polygonalRect.x * scaleX - halfWidth
            rect.y = polygonalRect.y * scaleY - halfHeight
            rect.width = polygonalRect.width * scaleX
            rect.height = polygonalRect.height * scaleY
            val parent = parentNode
            val out = CGPoint(0f, 0f)
            out.x = rect.x
            out.y = rect.y
            // After one step the walk reaches this node's parent and stops, so each corner gets
            // only this node's own scale, rotation and translation. The result is in the parent's
            // space, or this node's own frame transform if it has no parent.
            var node: SKNode? = this
            while (node != null) {
                // The angle is negated, and the formulas then give x·cosθ − y·sinθ and x·sinθ +
                // y·cosθ: a counter-clockwise turn by rotation, applied after scaling and before
                // adding the position.
                val angle = -node.rotation
                val nodeScaleX = node.scaleX
                val nodeScaleY = node.scaleY
                val positionX = node.position.x
                val positionY = node.position.y
                if (angle != 0f) {
                    val cos = MathUtils.cos(angle)
                    val sin = MathUtils.sin(angle)
                    val x = out.x * nodeScaleX
                    val y = out.y * nodeScaleY
                    out.x = x * cos + y * sin + positionX
                    out.y = x * -sin + y * cos + positionY
                } else if (nodeScaleX == 1f && nodeScaleY == 1f) {
                    out.x += positionX
                    out.y += positionY
                } else {
                    out.x = out.x * nodeScaleX + positionX
                    out.y = out.y * nodeScaleY + positionY
                }
                node = node.parentNode
                // Comparing with the saved parent ends the walk once this node's transform has
                // been applied.
                if (node == parent) break
            }
            val ax: Float = out.x
            val ay: Float = out.y
            out.x = rect.x + rect.width
            out.y = rect.y

            node = this
            while (node != null) {
                val angle = -node.rotation
                val nodeScaleX = node.scaleX
                val nodeScaleY = node.scaleY
                val positionX = node.position.x
                val positionY = node.position.y
                if (angle != 0f) {
                    val cos = MathUtils.cos(angle)
                    val sin = MathUtils.sin(angle)
                    val x = out.x * nodeScaleX
                    val y = out.y * nodeScaleY
                    out.x = x * cos + y * sin + positionX
                    out.y = x * -sin + y * cos + positionY
                } else if (nodeScaleX == 1f && nodeScaleY == 1f) {
                    out.x += positionX
                    out.y += positionY
                } else {
                    out.x = out.x * nodeScaleX + positionX
                    out.y = out.y * nodeScaleY + positionY
                }
                node = node.parentNode
                if (node == parent) break
            }
            val bx: Float = out.x
            val by: Float = out.y
            out.x = rect.x + rect.width
            out.y = rect.y + rect.height

            node = this
            while (node != null) {
                val angle = -node.rotation
                val nodeScaleX = node.scaleX
                val nodeScaleY = node.scaleY
                val positionX = node.position.x
                val positionY = node.position.y
                if (angle != 0f) {
                    val cos = MathUtils.cos(angle)
                    val sin = MathUtils.sin(angle)
                    val x = out.x * nodeScaleX
                    val y = out.y * nodeScaleY
                    out.x = x * cos + y * sin + positionX
                    out.y = x * -sin + y * cos + positionY
                } else if (nodeScaleX == 1f && nodeScaleY == 1f) {
                    out.x += positionX
                    out.y += positionY
                } else {
                    out.x = out.x * nodeScaleX + positionX
                    out.y = out.y * nodeScaleY + positionY
                }
                node = node.parentNode
                if (node == parent) break
            }
            val cx: Float = out.x
            val cy: Float = out.y
            out.x = rect.x
            out.y = rect.y + rect.height

            node = this
            while (node != null) {
                val angle = -node.rotation
                val nodeScaleX = node.scaleX
                val nodeScaleY = node.scaleY
                val positionX = node.position.x
                val positionY = node.position.y
                if (angle != 0f) {
                    val cos = MathUtils.cos(angle)
                    val sin = MathUtils.sin(angle)
                    val x = out.x * nodeScaleX
                    val y = out.y * nodeScaleY
                    out.x = x * cos + y * sin + positionX
                    out.y = x * -sin + y * cos + positionY
                } else if (nodeScaleX == 1f && nodeScaleY == 1f) {
                    out.x += positionX
                    out.y += positionY
                } else {
                    out.x = out.x * nodeScaleX + positionX
                    out.y = out.y * nodeScaleY + positionY
                }
                node = node.parentNode
                if (node == parent) break
            }
            val dx: Float = out.x
            val dy: Float = out.y
            // The axis-aligned box around the four moved corners. When the node is rotated it is
            // larger than the sprite, e.g. a 100×100 sprite turned 45° gives a box about 141 wide.
            val minX = min(ax, min(bx, min(cx, dx)))
            val maxX = max(ax, max(bx, max(cx, dx)))
            val minY = min(ay, min(by, min(cy, dy)))
            val maxY = max(ay, max(by, max(cy, dy)))

            rect.x = minX
            rect.y = minY
            rect.width = maxX - minX
            rect.height = maxY - minY
            // Only this precise branch merges the children's frames, taken from the base
            // implementation into a fresh CGRect, so rect itself is not overwritten.
            if (hasChildren()) {
                rect.join(super.calculateAccumulatedFrame(CGRect(), precise))
            }
            return rect
        }

        // Local quad with the anchor at the origin. Example: size 100×50 with anchor (0.5, 0.5)
        // gives (-50, -25, 100, 50), and with position (10, 20) and no rotation or scale the
        // result is (-40, -5, 100, 50).
        val frame = rect.set(-size.width * anchorPoint.x, -size.height * anchorPoint.y, size.width, size.height)
        val parent = parentNode
        val out = CGPoint(0f, 0f)
        out.x = frame.x
        out.y = frame.y
        // The same one-step corner walk as in the precise branch, repeated for each of the four
        // corners of frame.
        var node: SKNode? = this
        while (node != null) {
            val angle = -node.rotation
            val nodeScaleX = node.scaleX
            val nodeScaleY = node.scaleY
            val positionX = node.position.x
            val positionY = node.position.y
            if (angle != 0f) {
                val cos = MathUtils.cos(angle)
                val sin = MathUtils.sin(angle)
                val x = out.x * nodeScaleX
                val y = out.y * nodeScaleY
                out.x = x * cos + y * sin + positionX
                out.y = x * -sin + y * cos + positionY
            } else if (nodeScaleX == 1f && nodeScaleY == 1f) {
                out.x += positionX
                out.y += positionY
            } else {
                out.x = out.x * nodeScaleX + positionX
                out.y = out.y * nodeScaleY + positionY
            }
            node = node.parentNode
            if (node == parent) break
        }
        val ax: Float = out.x
        val ay: Float = out.y
        out.x = frame.x + frame.width
        out.y = frame.y

        node = this
        while (node != null) {
            val angle = -node.rotation
            val nodeScaleX = node.scaleX
            val nodeScaleY = node.scaleY
            val positionX = node.position.x
            val positionY = node.position.y
            if (angle != 0f) {
                val cos = MathUtils.cos(angle)
                val sin = MathUtils.sin(angle)
                val x = out.x * nodeScaleX
                val y = out.y * nodeScaleY
                out.x = x * cos + y * sin + positionX
                out.y = x * -sin + y * cos + positionY
            } else if (nodeScaleX == 1f && nodeScaleY == 1f) {
                out.x += positionX
                out.y += positionY
            } else {
                out.x = out.x * nodeScaleX + positionX
                out.y = out.y * nodeScaleY + positionY
            }
            node = node.parentNode
            if (node == parent) break
        }
        val bx: Float = out.x
        val by: Float = out.y
        out.x = frame.x + frame.width
        out.y = frame.y + frame.height

        node = this
        while (node != null) {
            val angle = -node.rotation
            val nodeScaleX = node.scaleX
            val nodeScaleY = node.scaleY
            val positionX = node.position.x
            val positionY = node.position.y
            if (angle != 0f) {
                val cos = MathUtils.cos(angle)
                val sin = MathUtils.sin(angle)
                val x = out.x * nodeScaleX
                val y = out.y * nodeScaleY
                out.x = x * cos + y * sin + positionX
                out.y = x * -sin + y * cos + positionY
            } else if (nodeScaleX == 1f && nodeScaleY == 1f) {
                out.x += positionX
                out.y += positionY
            } else {
                out.x = out.x * nodeScaleX + positionX
                out.y = out.y * nodeScaleY + positionY
            }
            node = node.parentNode
            if (node == parent) break
        }
        val cx: Float = out.x
        val cy: Float = out.y
        out.x = frame.x
        out.y = frame.y + frame.height

        node = this
        while (node != null) {
            val angle = -node.rotation
            val nodeScaleX = node.scaleX
            val nodeScaleY = node.scaleY
            val positionX = node.position.x
            val positionY = node.position.y
            if (angle != 0f) {
                val cos = MathUtils.cos(angle)
                val sin = MathUtils.sin(angle)
                val x = out.x * nodeScaleX
                val y = out.y * nodeScaleY
                out.x = x * cos + y * sin + positionX
                out.y = x * -sin + y * cos + positionY
            } else if (nodeScaleX == 1f && nodeScaleY == 1f) {
                out.x += positionX
                out.y += positionY
            } else {
                out.x = out.x * nodeScaleX + positionX
                out.y = out.y * nodeScaleY + positionY
            }
            node = node.parentNode
            if (node == parent) break
        }
        val dx: Float = out.x
        val dy: Float = out.y
        // With a rotation of π/2 the 100×50 example gives a box 50 wide and 100 tall, since width
        // and height swap.
        val minX = min(ax, min(bx, min(cx, dx)))
        val maxX = max(ax, max(bx, max(cx, dx)))
        val minY = min(ay, min(by, min(cy, dy)))
        val maxY = max(ay, max(by, max(cy, dy)))

        frame.x = minX
        frame.y = minY
        frame.width = maxX - minX
        frame.height = maxY - minY
        return frame
    }

    /**
     * Tests in local units over a half-open range that starts at 0 and ignores anchorPoint and
     * touchable. Example: size 40×40 and border 5 accept x from -5 up to but not including 45.
     */
    open override fun hit(x: Float, y: Float, touchable: Boolean): Actor? {
        if (x >= -additionalTouchBorder && x < size.width + additionalTouchBorder && y >= -additionalTouchBorder && y < size.height + additionalTouchBorder) return this
        return null
    }

    override fun getWidth(): Float = size.width

    override fun setWidth(width: Float) {
        size.width = width
    }

    override fun getHeight(): Float = size.height

    override fun setHeight(height: Float) {
        size.height = height
    }

    override fun sizeChanged() {
        size.width = getWidth()
        size.height = getHeight()
    }

    /**
     * Builds the local-to-world matrix that the batch uses for the quad's bottom-left corner. The
     * order is translate to position, rotate (in degrees), scale, then shift by the anchor and the
     * trim offset.
     */
    fun calcDrawWorldTransform(texture: SKTexture) {
        val cx: Float = size.width * anchorPoint.x
        val cy: Float = size.height * anchorPoint.y
        val anchoredAffineWorldTransform = anchoredAffineWorldTransform
        anchoredAffineWorldTransform.setToTrnRotScl(
            position.x,
            position.y,
            rotation * MathUtils.radiansToDegrees,
            scaleX,
            scaleY
        )
        // For trimmed rectangular textures the offset is a share of the original size. Mesh
        // textures get none, because their vertex positions already hold it.
        val offsetX = if (texture.positions != null) 0f else texture.offsetX / texture.originalWidth
        val offsetY = if (texture.positions != null) 0f else texture.offsetY / texture.originalHeight
        // Example: size width 100, anchor x 0.5, offsetX 20 of originalWidth 200 gives a shift of
        // -50 + 0.1·100 = -40.
        anchoredAffineWorldTransform.translate(-cx + offsetX * size.width, -cy + offsetY * size.height)
        val parent = parentNode
        if (parent != null) {
            // Uses the parent's affineWorldTransform as it stands at call time, so the result is
            // in world space only if the parent has set that matrix for this frame.
            anchoredAffineWorldTransform.preMul(parent.affineWorldTransform)
            // globalZ adds up zPosition along the chain of parents.
            globalZ = zPosition + parent.globalZ
        } else {
            globalZ = zPosition
        }
    }

    /**
     * Takes its size and name from the texture. The setter above counts this texture as used.
     */
    constructor(texture: SKTexture) : this() {
        this.texture = texture
        this.size.width = texture.size.width
        this.size.height = texture.size.height
        name = texture.name
    }

    /**
     * The size is copied field by field, so the caller's CGSize is not kept by the node.
     */
    constructor(texture: SKTexture?, size: CGSize) : this() {
        this.texture = texture
        this.size.width = size.width
        this.size.height = size.height
        if (texture != null) {
            name = texture.name
        }
    }

    constructor(color: Color, size: CGSize) : this(color, size.width, size.height)
    /**
     * A solid-colour sprite is the shared white texture tinted by color through the batch colour.
     */
    constructor(color: Color, width: Float, height: Float) : this() {
        texture = SKTexture.whiteTexture
        this.color = color
        this.size.width = width
        this.size.height = height
        name = "solid"
    }

    /**
     * Clearing the texture goes through the setter, which lowers the old texture's use count.
     */
    fun dispose() {
        texture = null
    }

    /**
     * Maps the local corners (0,0), (0,h), (w,h) and (w,0) through the draw matrix (m00 m01 m02 /
     * m10 m11 m12). It keeps the node unless their bounding box lies wholly outside
     * 0..SCREEN_WIDTH by 0..SCREEN_HEIGHT.
     */
    protected fun checkCulling(): Boolean {
        val anchoredAffineWorldTransform = anchoredAffineWorldTransform
        val width = size.width
        val height = size.height
        var x1 = anchoredAffineWorldTransform.m02
        var y1 = anchoredAffineWorldTransform.m12
        var x2 = anchoredAffineWorldTransform.m01 * height + anchoredAffineWorldTransform.m02
        var y2 = anchoredAffineWorldTransform.m11 * height + anchoredAffineWorldTransform.m12
        var x3 = anchoredAffineWorldTransform.m00 * width + anchoredAffineWorldTransform.m01 * height + anchoredAffineWorldTransform.m02
        var y3 = anchoredAffineWorldTransform.m10 * width + anchoredAffineWorldTransform.m11 * height + anchoredAffineWorldTransform.m12
        var x4 = anchoredAffineWorldTransform.m00 * width + anchoredAffineWorldTransform.m02
        var y4 = anchoredAffineWorldTransform.m10 * width + anchoredAffineWorldTransform.m12

        val minX = min(x1, min(x2, min(x3, x4)))
        val maxX = max(x1, max(x2, max(x3, x4)))
        val minY = min(y1, min(y2, min(y3, y4)))
        val maxY = max(y1, max(y2, max(y3, y4)))
        // Boxes that only touch the screen edge count as visible. Example: a maxX of exactly 0 is
        // kept, and a maxX of -1 is culled.
        return !(maxX < 0 || minX > Consts.SCREEN_WIDTH || maxY < 0 || minY > Consts.SCREEN_HEIGHT)
    }

    /**
     * Moves each channel of tempColor toward 1 by the inverse factor, and leaves alpha alone.
     */
    protected fun applyBlendFactor() {
        val inverseFactor = 1f - colorBlendFactor
        // Example: factor 0.25 and r = 0.2 give inverse 0.75, so r = 0.2 + 0.8·0.75 = 0.8. A
        // factor of 0 gives pure white.
        tempColor.r += (1f - tempColor.r) * inverseFactor
        tempColor.g += (1f - tempColor.g) * inverseFactor
        tempColor.b += (1f - tempColor.b) * inverseFactor
    }

    /**
     * Falls back from the node name to the texture name, then to "none".
     */
    override fun toString(): String {
        var name = name
        if (texture == null && name == null) {
            name = "none"
        } else if (name == null) name = texture!!.name
        return name
    }

    /**
     * Collects nodes for sorted drawing and does not draw anything itself.
     */
    override fun fastDraw(fastSpriteBatch: FastSpriteBatch, parentAlpha: Float) {
        val texture = texture
        // Without a texture only the children are visited, and the node itself is never queued.
        if (texture == null) {
            if (hasChildren()) {
                super.fastDraw(fastSpriteBatch, parentAlpha)
            }
            return
        }

        // When sortedDraw is false this method does nothing, not even visiting the children.
        if (SKScene.sortedDraw) {
            tempColor.set(color)
            // The node colour's own alpha is replaced by alpha times parentAlpha, capped at 1.
            tempColor.a = kotlin.math.min(1f, alpha * parentAlpha)

            // Example: alpha 0.5 under parentAlpha 0.005 gives 0.0025, so the node is dropped
            // along with its children. Touch areas are kept whatever their alpha.
            if (tempColor.a < 0.0039f && !isTouchArea) {
                return
            }
            // The default factor of 1 would leave the colour unchanged, so the step is skipped.
            if (colorBlendFactor != 1f) applyBlendFactor()
            // The matrix is built before the children are visited and before culling, both of
            // which read it.
            calcDrawWorldTransform(texture)
            // Taken before the children are visited, so this node gets a lower index than all the
            // nodes below it.
            hierarchyIndex = SKScene.hierarchyIndexCount++

            if (hasChildren()) {
                super.fastDraw(fastSpriteBatch, parentAlpha)
            }

            // With culling turned off every node that gets this far is queued.
            if (!fastSpriteBatch.isCullingEnabled || checkCulling()) {
                val scene = SKScene.instance
                scene.nodesList.add(this)
                // A node with a non-zero shadowCastBitMask is queued on the shadow list as well.
                if (shadowCastBitMask != 0) {
                    scene.shadowsList.add(this)
                }
            }
        }
    }

    override fun drawSorted(batch: FastSpriteBatch) {
        // Touch areas are queued for ordering but never drawn.
        if (isTouchArea) return

        // The batch's previous colour, and its shader when one is swapped, are put back at the end
        // so that later draws are not affected.
        val oldBatchColor = batch.color
        batch.color = tempColor
        var oldShader: ShaderProgram? = null
        if (shader != null) {
            oldShader = batch.shader
            batch.shader = shader
        }

        val texture = texture
        val textureRegion = texture?.textureRegion
        if (texture != null && textureRegion != null) {
            // Without mesh data the texture is drawn as one rectangle. With mesh data it is drawn
            // through its positions, uvs and indices.
            if (texture.positions == null) {
                // A trimmed region is drawn at its share of the node size. Example: packed width
                // 150 of original 200 at size 100 draws 75 wide, and the trim offset from
                // calcDrawWorldTransform puts it in place.
                val scaleX = texture.packedWidth / texture.originalWidth.toFloat()
                val scaleY = texture.packedHeight / texture.originalHeight.toFloat()
                batch.draw(textureRegion, size.width * scaleX, size.height * scaleY, anchoredAffineWorldTransform)
            } else {
                if (texture.positions != null && texture.uvs != null && texture.indices != null) {
                    val packScaleX = size.width / texture.originalWidth
                    val packScaleY = size.height / texture.originalHeight
                    // Mesh positions are in original texture units, so the matrix is scaled to the
                    // node size just for this draw.
                    anchoredAffineWorldTransform.scale(packScaleX, packScaleY)
                    batch.draw(
                        textureRegion.texture,
                        texture.positions!!,
                        texture.uvs!!,
                        texture.indices!!,
                        anchoredAffineWorldTransform
                    )
                    // The reciprocal scale undoes the earlier one, leaving the matrix as
                    // calcDrawWorldTransform built it.
                    anchoredAffineWorldTransform.scale(1f / packScaleX, 1f / packScaleY)
                }
            }
        }

        // The shader is restored only when it was swapped, matching the check made before drawing.
        if (shader != null) batch.shader = oldShader
        batch.color = oldBatchColor
    }
}
