/*
 * Casts hard shadows from a light. Each frame, fastDraw queues the light in the scene's draw list,
 * and also in its shadow list when shadowCastBitMask is non-zero. Later, drawSorted turns up to 64
 * shadow-list entries into quads stretching away from the light. addShadow writes each quad into
 * the shared vertices array and advances idx, so drawSorted must reset idx before the loop and
 * upload only idx floats. The quads go through a preallocated mesh whose index pattern never
 * changes, drawn with the shadow shader under a stencil test, while the sprite batch is stopped
 * around this raw GL work.
 */
package RenneNor

import Code.CGPoint
import Code.Consts
import Code.FastSpriteBatch
import Code.Shaders
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.Mesh
import com.badlogic.gdx.graphics.VertexAttribute
import com.badlogic.gdx.graphics.VertexAttributes.Usage
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.MathUtils
import java.nio.Buffer
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class SKLightNode : SKNode() {
    /**
     * Packed into mainColor at the start of each drawSorted, so a change shows on the next shadow
     * pass; every shadow vertex gets this one color.
     */
    var shadowColor = Color()

    /**
     * Packed float form of shadowColor, written into each vertex's color slot.
     */
    private var mainColor = 0f

    /**
     * Capacity in shadow quads; drawSorted stops after this many shadow-list entries.
     */
    private val size = 64

    @JvmField
    var idx = 0
    /**
     * Floats per quad: 4 corners, each x, y and one packed color float, matching the Position (2)
     * and ColorPacked attributes.
     */
    private val vertexSize = 12
    /**
     * Indices per quad: two triangles sharing one diagonal.
     */
    private val indexSize = 6
    /**
     * 64 × 12 = 768 floats.
     */
    private val verticesSize = size * vertexSize
    /**
     * 64 × 6 = 384 indices.
     */
    private val indicesSize = size * indexSize
    private val mesh: Mesh
    @JvmField
    val vertices: FloatArray

    var categoryBitMask = 0

    var falloff = 0

    init {
        // A non-static mesh, so the vertex data can be uploaded again every frame while the
        // indices set below stay fixed.
        mesh = Mesh(
            false, verticesSize,
            indicesSize,
            VertexAttribute(Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
            VertexAttribute(Usage.ColorPacked, 4, ShaderProgram.COLOR_ATTRIBUTE)
        )
        vertices = FloatArray(verticesSize)

        // Fill indices which stay never changed
        val indices = ShortArray(indicesSize)
        var j = 0
        var i = 0
        // Quad k uses corners 4k to 4k+3 as triangles (4k, 4k+1, 4k+2) and (4k+2, 4k+3, 4k); e.g.
        // the second quad gets 4, 5, 6, 6, 7, 4, matching the corner order addShadow writes.
        while (i < indicesSize) {
            indices[i++] = j.toShort()
            indices[i++] = (j + 1).toShort()
            indices[i++] = (j + 2).toShort()
            indices[i++] = (j + 2).toShort()
            indices[i++] = (j + 3).toShort()
            indices[i++] = j.toShort()
            j += 4
        }
        mesh.setIndices(indices)
    }


    override fun fastDraw(batch: FastSpriteBatch, parentAlpha: Float) {
        // parentNode!! throws if the light has no SKNode parent. Unlike the base fastDraw, this
        // neither updates affineWorldTransform nor visits children; it only queues the light for
        // the sorted pass.
        globalZ = parentNode!!.globalZ + zPosition

        SKScene.instance.run {
            this.nodesList.add(this@SKLightNode)
            if (this@SKLightNode.shadowCastBitMask != 0) this.shadowsList.add(this@SKLightNode)
        }
    }

    override fun drawSorted(batch: FastSpriteBatch) {
        // Stops the sprite batch before the raw mesh and stencil calls; the matching begin() at
        // the end lets later nodes keep drawing through it.
        batch.end()

        mainColor = shadowColor.toFloatBits()

        // Calculate lightSource absolute position once
        idx = 0
        val worldPosition = CGPoint(0f, 0f)
        var parent: SKNode? = this
        // Maps the origin of the light's own frame up through every SKNode ancestor: scale,
        // rotate, then add the position. The negated angle with this matrix turns
        // counter-clockwise by the node's rotation, e.g. rotation π/2 maps (1,0) to (0,1).
        do {
            val rotation = -parent!!.getRotation()
            val scaleX = parent.getScaleX()
            val scaleY = parent.getScaleY()
            val x = parent.position.x
            val y = parent.position.y
            if (rotation == 0f) {
                if (scaleX == 1f && scaleY == 1f) {
                    worldPosition.x = worldPosition.x + x
                    worldPosition.y = worldPosition.y + y
                } else {
                    worldPosition.x = worldPosition.x * scaleX + x
                    worldPosition.y = worldPosition.y * scaleY + y
                }
            } else {
                val cos = MathUtils.cos(rotation)
                val sin = MathUtils.sin(rotation)
                val tx = worldPosition.x * scaleX
                val ty = worldPosition.y * scaleY
                worldPosition.x = tx * cos + ty * sin + x
                worldPosition.y = tx * -sin + ty * cos + y
            }

            parent = parent.parentNode
        } while (parent != null)

        // Calculate polyline
        val nodesList = SKScene.instance.shadowsList
        var i = 0
        // Stops after 64 entries, so at most 64 × 12 floats are written into vertices; further
        // entries get no shadow this frame.
        while (i != nodesList.size && i != size) {
            val child = nodesList[i]
            addShadow(child, worldPosition)
            i++
        }

        // Set rendering buffers according to idx
        val numIndices = idx / vertexSize * indexSize
        mesh.setVertices(vertices, 0, idx)
        (mesh.indicesBuffer as Buffer).position(0)
        (mesh.indicesBuffer as Buffer).limit(numIndices)

        val renderFx = Shaders.shadowRenderShader
        renderFx.begin()
        renderFx.setUniformMatrix("u_projTrans", batch.combinedMatrix)

        // Clear and enable the stencil test
        Gdx.gl.glClearStencil(0)
        Gdx.gl.glClear(GL20.GL_STENCIL_BUFFER_BIT)
        Gdx.gl.glEnable(GL20.GL_STENCIL_TEST)
        // Write 1 to the stencil buffer where the shadow polygons are drawn
        Gdx.gl.glStencilFunc(GL20.GL_NOTEQUAL, 1, 0x00FFFFFF)
        Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_REPLACE)

        mesh.render(renderFx, GL20.GL_TRIANGLES, 0, numIndices, true)

        Gdx.gl.glDisable(GL20.GL_STENCIL_TEST)

        renderFx.end()

        batch.begin()
    }

    /**
     * Appends one quad for child at idx: a segment 2 × radius long across the child's centre,
     * perpendicular to the light direction, extended away from the light past the enlarged screen.
     * Returns without writing when the child or a segment end sits exactly on the light.
     */
    private fun addShadow(child: SKNode, worldPosition: CGPoint) {
        // childAbsolutePos is the shared CGPoint.tmp, zeroed here and filled by the same ancestor
        // walk used for the light.
        val childAbsolutePos = CGPoint.tmp.setZeroPoint()
        // Calculate child absolute rotation pivot
        var parent: SKNode? = child
        do {
            val rotation = -parent!!.getRotation()
            val scaleX = parent.getScaleX()
            val scaleY = parent.getScaleY()
            val x = parent.position.x
            val y = parent.position.y
            if (rotation == 0f) {
                if (scaleX == 1f && scaleY == 1f) {
                    childAbsolutePos.x = childAbsolutePos.x + x
                    childAbsolutePos.y = childAbsolutePos.y + y
                } else {
                    childAbsolutePos.x = childAbsolutePos.x * scaleX + x
                    childAbsolutePos.y = childAbsolutePos.y * scaleY + y
                }
            } else {
                val cos = MathUtils.cos(rotation)
                val sin = MathUtils.sin(rotation)
                val tx = childAbsolutePos.x * scaleX
                val ty = childAbsolutePos.y * scaleY
                childAbsolutePos.x = tx * cos + ty * sin + x
                childAbsolutePos.y = tx * -sin + ty * cos + y
            }
            parent = parent.parentNode
        } while (parent != null)

        // Calculate child total transform scale
        var childAbsoluteScale = 1f
        parent = child
        do {
            // Each level contributes the mean of its x and y scale; e.g. child scale (2,1) under
            // an unscaled parent gives 1.5, so shadowRadius 10 becomes 15.
            childAbsoluteScale = childAbsoluteScale * (parent!!.getScaleX() + parent.getScaleY()) * 0.5f
            parent = parent.parentNode
        } while (parent != null)
        // Scale shadow radius accordingly
        val radius = child.shadowRadius.toFloat() * childAbsoluteScale

        val dx = childAbsolutePos.x - worldPosition.x
        val dy = childAbsolutePos.y - worldPosition.y
        val dist = sqrt(dx * dx + dy * dy)
        if (dist == 0f) return

        val dirX = dx / dist
        val dirY = dy / dist

        // Direction turned 90° and sized to radius; e.g. light (0,0), child (100,0), radius 10
        // gives dir (1,0), p (0,10), endpoints (100,-10) and (100,10).
        val px = -dirY * radius
        val py = radius * dirX
        val apx1 = childAbsolutePos.x - px
        val apy1 = childAbsolutePos.y - py
        val apx2 = childAbsolutePos.x + px
        val apy2 = childAbsolutePos.y + py

        val v1x = apx1 - worldPosition.x
        val v1y = apy1 - worldPosition.y
        val v2x = apx2 - worldPosition.x
        val v2y = apy2 - worldPosition.y

        val len1 = sqrt(v1x * v1x + v1y * v1y)
        if (len1 == 0f) return
        val len2 = sqrt(v2x * v2x + v2y * v2y)
        if (len2 == 0f) return
        // Unit rays from the light through each endpoint; the far corners follow these, so the
        // shadow widens with distance.
        val vel1x = v1x / len1
        val vel1y = v1y / len1
        val vel2x = v2x / len2
        val vel2y = v2y / len2

        // Distance along the direction until the shadow leaves the enlarged screen rectangle
        val margin = Consts.SCREEN_HEIGHT * 0.15f
        val left = -margin
        val right = Consts.SCREEN_WIDTH + margin
        val bottom = left
        val top = Consts.SCREEN_HEIGHT + margin
        // A zero direction component gets Float.MAX_VALUE as its inverse, so that axis yields huge
        // exit distances and the other axis decides through min.
        val invDirX = if (dirX == 0f) Float.MAX_VALUE else 1 / dirX
        val invDirY = if (dirY == 0f) Float.MAX_VALUE else 1 / dirY
        val ti1 = (left - childAbsolutePos.x) * invDirX
        val ti2 = (right - childAbsolutePos.x) * invDirX
        val ti3 = (bottom - childAbsolutePos.y) * invDirY
        val ti4 = (top - childAbsolutePos.y) * invDirY
        // For a centre inside the rectangle, the larger t of each axis is that axis's exit, and
        // the smaller of the two is where the ray first leaves. E.g. SCREEN_HEIGHT 400 (margin
        // 60), SCREEN_WIDTH 800, child x 100, dir (1,0): ti1 -160, ti2 760, and y is huge, so t =
        // 760.
        val tmin = max(ti1, ti2)
        val tmax = max(ti3, ti4)
        val t = min(tmin, tmax)
        // Adds the margin once more; both far corners move this same length along their own rays
        // from the near endpoints.
        val scale = t + Consts.SCREEN_HEIGHT * 0.15f

        var vc = mainColor
        // Corner order near1, near2, far2, far1 goes round the quad, which the fixed indices split
        // along the near1 to far2 diagonal.
        vertices[idx++] = apx1
        vertices[idx++] = apy1
        vertices[idx++] = vc

        vc = mainColor
        vertices[idx++] = apx2
        vertices[idx++] = apy2
        vertices[idx++] = vc

        vc = mainColor
        vertices[idx++] = apx2 + vel2x * scale
        vertices[idx++] = apy2 + vel2y * scale
        vertices[idx++] = vc

        vc = mainColor
        vertices[idx++] = vel1x * scale + apx1
        vertices[idx++] = vel1y * scale + apy1
        vertices[idx++] = vc
    }
}
