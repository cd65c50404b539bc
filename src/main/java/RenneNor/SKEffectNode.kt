/*
 * Renders this node's subtree into an offscreen FrameBuffer, then draws that buffer as one
 * textured quad. The quad is tinted by the node's color and accumulated alpha and optionally
 * wrapped in a CIFilter's begin/end. fastDraw runs in the collection pass: it computes the screen
 * bounding box (calcSize), culls, registers this node with the scene, and swaps scene.nodesList so
 * descendants collect into the private nodesList. drawSorted then binds the buffer
 * (attachTexture), draws those collected nodes through a camera aimed at drawRect (drawChildren),
 * unbinds it and composites the result. Buffers come from an optional pool and are handed back
 * when the node is skipped or closed; in one-shot mode an existing buffer is drawn without
 * re-rendering.
 */
package RenneNor

import Code.CGPoint
import Code.CGRect
import Code.Consts
import Code.FastSpriteBatch
import Code.f
import Code.qsort

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Matrix4

import java.util.ArrayList

import kotlin.math.min

/**
 * clearColor fills the buffer before each render, by default transparent white;
 * additionalTextureScale enlarges the subtree while it renders in one-shot mode, so the texture is
 * drawn into a smaller on-screen rect.
 */
class SKEffectNode(private var clearColor: Color = Color(1f, 1f, 1f, 0f) ,private var pool: EffectNodeTexturesPool? = null, private var isOneShot: Boolean = false,private val additionalTextureScale: Float = 1f) : SKNode() {
    private var filter: CIFilter? = null

    /**
     * In one-shot mode this holds the rect computed at the enlarged scale, which drawRenderTexture
     * uses to size the texture region.
     */
    private var originalDrawRect: CGRect? = null
    private var renderTexture: FrameBuffer? = null
    private var drawRect = CGRect()
    private val camera = OrthographicCamera()
    private val textureRegion = TextureRegion()
    private val projectionMatrix = Matrix4()
    private val tempColor = Color()
    /**
     * Receives every node that super.fastDraw adds to scene.nodesList while the two lists are
     * swapped, and is emptied after drawChildren draws them.
     */
    private var nodesList = ArrayList<SKNode>(3)

    fun setFilter(filter: CIFilter?) {
        this.filter = filter
    }

    override fun fastDraw(batch: FastSpriteBatch, parentAlpha: Float) {
        // With no filter and full alpha nothing needs an offscreen pass, so the buffer is given up
        // and children draw directly.
        if (filter == null && alpha == 1f) {
            releaseTexture()
            super.fastDraw(batch, parentAlpha)
            return
        }
        drawRect = calcSize(drawRect)
        val isVisible = checkCulling()

        if (!isVisible) {
            releaseTexture()
            return
        }

        this.tempColor.set(this.color)
        // The combined alpha is kept only in tempColor and applied once when the finished texture
        // is composited.
        tempColor.a = min(1f, parentAlpha * this.alpha)
        // A fully transparent node returns before registering itself, so drawSorted is not reached
        // through the scene list.
        if (tempColor.a == 0f) return
       // The counter value orders this node among the scene's other registered nodes.
       this.hierarchyIndex = SKScene.hierarchyIndexCount++
        val scene = SKScene.instance
        scene.nodesList.add(this)
        if (this.shadowCastBitMask != 0) {
            scene.shadowsList.add(this)
        }
        // Without one-shot mode the subtree is collected every frame; in one-shot mode only until
        // a buffer exists.
        if (!isOneShot || renderTexture == null) {

            if (isOneShot) {
                this.scaleX *= additionalTextureScale
                this.scaleY *= additionalTextureScale
            }
            nodesList.clear()
            val mainNodesList = scene.nodesList
            // While swapped, anything super.fastDraw registers lands in this node's list instead
            // of the scene's.
            scene.nodesList = nodesList
            val alpha = this.alpha
            // Alpha is forced to 1 and the parent alpha passed as 1f so the subtree renders opaque
            // into the buffer, otherwise alpha would be applied twice.
            this.alpha = 1f
            val culling = batch.isCullingEnabled
            // Culling is off so children outside the screen are still collected into the texture.
            batch.isCullingEnabled = false
            super.fastDraw(batch, 1f)
            batch.isCullingEnabled = culling
            this.alpha = alpha
            scene.nodesList = mainNodesList

            if (isOneShot) {
                // Dividing undoes the multiplication above, so the node's own scale is unchanged
                // after the pass.
                this.scaleX /= additionalTextureScale
                this.scaleY /= additionalTextureScale
            }

        }


    }

    fun close() {
        releaseTexture()
    }

    private fun calcSize(result: CGRect): CGRect {
        var result = result
        // The accumulated frame is then mapped through each ancestor's scale, negated rotation and
        // position, one corner at a time.
        result = super.calculateAccumulatedFrame(result, true)
        val parent = this.parentNode ?: return result
        val pos = CGPoint(0f, 0f)
        // left shift
        pos.x = result.x
        pos.y = result.y




        var n: SKNode? = parent
        while (n != null) {
            // Rotation is negated, so x' = sx*cos + sy*sin + cx, y' = -sx*sin + sy*cos + cy.
            val rot: Float = -(n?.rotation ?: 0f)
            val scaleX: Float = (n?.scaleX ?: 1f)
            val scaleY: Float = (n?.scaleY ?: 1f)
            val centerX: Float = n?.position?.x ?: 0f
            val centerY: Float = n?.position?.y ?: 0f

            if (rot == 0f) {
                if (scaleX == 1f && scaleY == 1f) {
                    pos.x += centerX //translation
                    pos.y += centerY //translation
                } else {
                    // For example corner (10, 0) under a parent with scale 2 and position (5, 5)
                    // becomes (25, 5).
                    pos.x = pos.x * scaleX + centerX //scale
                    pos.y = pos.y * scaleY + centerY //scale
                }
            } else {
                val cos = MathUtils.cos(rot)
                val sin = MathUtils.sin(rot)

                val scaledTargetX = pos.x * scaleX
                val scaledTargetY = pos.y * scaleY


                pos.x = scaledTargetX * cos + scaledTargetY * sin + centerX //rotacja
                pos.y = scaledTargetX * -sin + scaledTargetY * cos + centerY//rotacja
            }


            n = n?.parentNode
        }
        var LEFT_LAYER_X = pos.x
        var LEFT_LAYER_Y = pos.y

        // RIGHT shift
        pos.x = result.x + result.width
        pos.y = result.y

        n = parent
        while (n != null) {
            val rot:Float= -(n?.rotation ?: 0f)
            val scaleX: Float = (n?.scaleX ?: 1f)
            val scaleY: Float = (n?.scaleY ?: 1f)
            val centerX: Float = n?.position?.x ?: 0f
            val centerY: Float = n?.position?.y ?: 0f

            if (rot == 0f) {
                if (scaleX == 1f && scaleY == 1f) {
                    pos.x += centerX //translation
                    pos.y += centerY //translation
                } else {
                    pos.x = pos.x * scaleX + centerX //scale
                    pos.y = pos.y * scaleY + centerY //scale
                }
            } else {
                val cos = MathUtils.cos(rot)
                val sin = MathUtils.sin(rot)

                val scaledTargetX = pos.x * scaleX
                val scaledTargetY = pos.y * scaleY


                pos.x = scaledTargetX * cos + scaledTargetY * sin + centerX //rotacja
                pos.y = scaledTargetX * -sin + scaledTargetY * cos + centerY
            }

            n = n?.parentNode
        }
        var RIGHT_LAYER_X = pos.x
        var RIGHT_LAYER_Y = pos.y

        // RIGHTDOWN shift
        pos.x = result.x + result.width
        pos.y = result.y + result.height

        n = parent
        while (n != null) {
            val rot: Float = -(n?.rotation ?: 0f)
            val scaleX: Float = (n?.scaleX ?: 1f)
            val scaleY: Float = (n?.scaleY ?: 1f)
            val centerX: Float = n?.position?.x ?: 0f
            val centerY: Float = n?.position?.y ?: 0f

            if (rot == 0f) {
                if (scaleX == 1f && scaleY == 1f) {
                    pos.x += centerX //translation
                    pos.y += centerY //translation
                } else {
                    pos.x = pos.x * scaleX + centerX //scale
                    pos.y = pos.y * scaleY + centerY //scale
                }
            } else {
                val cos = MathUtils.cos(rot)
                val sin = MathUtils.sin(rot)

                val scaledTargetX = pos.x * scaleX
                val scaledTargetY = pos.y * scaleY


                pos.x = scaledTargetX * cos + scaledTargetY * sin + centerX //rotacja
                pos.y = scaledTargetX * -sin + scaledTargetY * cos + centerY
            }

            n = n?.parentNode
        }
        var RIGHTDOWN_LAYER_X = pos.x
        var RIGHTDOWN_LAYER_Y = pos.y


        // LEFTDOWN shift
        pos.x = result.x
        pos.y = result.y + result.height

        n = parent
        while (n != null) {
            val rot: Float = -(n?.rotation ?: 0f)
            val scaleX: Float = (n?.scaleX ?: 1f)
            val scaleY: Float = (n?.scaleY ?: 1f)
            val centerX: Float = n?.position?.x ?: 0f
            val centerY: Float = n?.position?.y ?: 0f

            if (rot == 0f) {
                if (scaleX == 1f && scaleY == 1f) {
                    pos.x += centerX //translation
                    pos.y += centerY //translation
                } else {
                    pos.x = pos.x * scaleX + centerX //scale
                    pos.y = pos.y * scaleY + centerY //scale
                }
            } else {
                val cos = MathUtils.cos(rot)
                val sin = MathUtils.sin(rot)

                val scaledTargetX = pos.x * scaleX
                val scaledTargetY = pos.y * scaleY


                pos.x = scaledTargetX * cos + scaledTargetY * sin + centerX //rotacja
                pos.y = scaledTargetX * -sin + scaledTargetY * cos + centerY
            }

            n = n?.parentNode
        }
        var LEFTDOWN_LAYER_X = pos.x
        var LEFTDOWN_LAYER_Y = pos.y


        // The four comparisons below reduce to the smallest of the four corner X values.
        var maxLeft = if (LEFT_LAYER_X < RIGHT_LAYER_X) LEFT_LAYER_X else RIGHT_LAYER_X
        val minDownX = if (RIGHTDOWN_LAYER_X < LEFTDOWN_LAYER_X) RIGHTDOWN_LAYER_X else LEFTDOWN_LAYER_X
        if (!(maxLeft < minDownX)) maxLeft = minDownX

        // Likewise maxRight is the largest corner X, topY the smallest Y and downY the largest Y.
        var maxRight = if (LEFT_LAYER_X > RIGHT_LAYER_X) LEFT_LAYER_X else RIGHT_LAYER_X
        val maxDownX = if (RIGHTDOWN_LAYER_X > LEFTDOWN_LAYER_X) RIGHTDOWN_LAYER_X else LEFTDOWN_LAYER_X
        if (!(maxRight > maxDownX)) maxRight = maxDownX


        var topY = if (LEFT_LAYER_Y < RIGHT_LAYER_Y) LEFT_LAYER_Y else RIGHT_LAYER_Y
        val minDownY = if (RIGHTDOWN_LAYER_Y < LEFTDOWN_LAYER_Y) RIGHTDOWN_LAYER_Y else LEFTDOWN_LAYER_Y
        if (!(topY < minDownY)) topY = minDownY

        var downY = if (LEFT_LAYER_Y > RIGHT_LAYER_Y) LEFT_LAYER_Y else RIGHT_LAYER_Y
        val maxDownY = if (RIGHTDOWN_LAYER_Y > LEFTDOWN_LAYER_Y) RIGHTDOWN_LAYER_Y else LEFTDOWN_LAYER_Y
        if (!(downY > maxDownY)) downY = maxDownY

        // The result is the axis-aligned box around the transformed corners, so rotation can only
        // widen it.
        result.x = maxLeft
        result.y = topY

        result.width = maxRight - maxLeft
        result.height = downY - topY





        return result
    }

    override fun drawSorted(batch: FastSpriteBatch) {
        if (!isOneShot || renderTexture == null) {
            if (isOneShot) {
                this.scaleX *= additionalTextureScale
                this.scaleY *= additionalTextureScale

                // The unscaled rect is saved, then drawRect is recomputed while the scale is
                // enlarged so the buffer is sized for it.
                this.originalDrawRect = this.drawRect.copy()
                this.drawRect = calcSize(this.drawRect)
            }
            // The batch must end before the framebuffer is bound, and restart after it is unbound.
            batch.end()
            this.attachTexture()
            this.drawChildren(batch)
            this.detachTexture()
            batch.begin()
            if (isOneShot) {
                this.scaleX /= additionalTextureScale
                this.scaleY /= additionalTextureScale

                val tempRect = this.originalDrawRect
                // Swapping leaves drawRect as the unscaled screen rect and originalDrawRect as the
                // enlarged one, e.g. a 200x100 texture region drawn into a 100x50 rect.
                this.originalDrawRect = this.drawRect
                this.drawRect = tempRect ?: this.drawRect
            }
        }
        this.drawRenderTexture(batch)
    }

    private fun releaseTexture() {
        val renderTexture = this.renderTexture
        if (renderTexture != null) {
            // Without a pool the reference is only cleared.
            pool?.put(renderTexture)
        }
        this.renderTexture = null
    }

    private fun drawRenderTexture(batch: FastSpriteBatch) {
        val oldColor = batch.color

        batch.color = tempColor

        // The buffer may be larger than the rect, and attachTexture centres the content in it.
        val texture = renderTexture!!
        val drawRect = this.originalDrawRect ?: this.drawRect

        val diffX = texture.width - drawRect.width
        val diffY = texture.height - drawRect.height

        textureRegion.texture = texture.colorBufferTexture
        // The region is offset by half the spare size, e.g. a 256x128 buffer with a 200x100 rect
        // starts at (28, 14).
        textureRegion.setRegion((diffX * 0.5f).toInt(), (diffY * 0.5f).toInt(), drawRect.width.toInt(), drawRect.height.toInt())

        filter?.begin(batch)
        batch.draw(textureRegion, this.drawRect.x, this.drawRect.y, this.drawRect.width, this.drawRect.height)
        filter?.end(batch)

        batch.color = oldColor
    }

    private fun attachTexture() {
        val text = getRenderTexture()
        text.begin()
        Gdx.gl20.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a)
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT)
        // A y-down ortho camera the size of the buffer matches the y-down screen coordinates that
        // calcSize and checkCulling use.
        camera.setToOrtho(true, text.width.f, text.height.f)

        val w = drawRect.width
        val h = drawRect.height
        val diffX = text.width - w
        val diffY = text.height - h

        // Shifting by drawRect's origin minus half the spare size puts drawRect in the middle of
        // the buffer, matching the region drawRenderTexture reads.
        camera.translate(drawRect.x - diffX * 0.5f, drawRect.y - diffY * 0.5f)
        camera.update()

    }

    private fun getRenderTexture(): FrameBuffer {
        if (renderTexture != null) {
            // A buffer smaller than the rect on either axis is disposed rather than pooled; a
            // larger one is kept and used as is.
            if (renderTexture!!.width < this.drawRect.width || renderTexture!!.height < this.drawRect.height) {
                renderTexture!!.dispose()
                renderTexture = null
            }
        }

        if (renderTexture == null) {

            if (pool != null) {
                // Sizes are truncated, so a rect 100.7 wide asks for a 100-pixel buffer.
                renderTexture = pool!!.get(this.drawRect.width.toInt(), this.drawRect.height.toInt())
            }
            if (renderTexture == null) {

                renderTexture = FrameBuffer(Pixmap.Format.RGBA8888, this.drawRect.width.toInt(), this.drawRect.height.toInt(), false)
            }

        }

        return renderTexture!!
    }

    private fun detachTexture() {
        val text = renderTexture
        if (text != null) {
            text.end()
            return
        }
    }

    private fun drawChildren(batch: FastSpriteBatch) {
        // The batch's projection is saved so it can be restored after drawing through the
        // offscreen camera.
        projectionMatrix.set(batch.projectionMatrix)
        batch.projectionMatrix = camera.combined
        batch.begin()
        // Colour blends normally, but alpha is added (ONE, ONE), so overlapping children build up
        // coverage in the buffer instead of replacing it.
        Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE)
        val isCulling = batch.isCullingEnabled
        batch.isCullingEnabled = false

        nodesList.qsort()
        for (n in nodesList) {
            n.drawSorted(batch)
        }
        nodesList.clear()
        batch.isCullingEnabled = isCulling
        // Flushing before the blend is reset makes sure all queued sprites use the separate alpha
        // blend.
        batch.flush()
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
        batch.end()
        batch.projectionMatrix = projectionMatrix
    }

    private fun checkCulling(): Boolean {
        val xMin = drawRect.x
        val yMin = drawRect.y
        val xMax = drawRect.x + drawRect.width
        val yMax = drawRect.y + drawRect.height


        // Edges are compared strictly, so a rect exactly touching the screen border still counts
        // as visible.
        return !(xMax < 0f || xMin > Consts.SCREEN_WIDTH || yMax < 0f || yMin > Consts.SCREEN_HEIGHT)
    }

}
