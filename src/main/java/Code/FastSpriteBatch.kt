/*
 * Collects textured quads and polygon triangle lists into one interleaved vertex array and a short
 * index array, then renders them with a single Mesh call per flush. Callers run begin(), which
 * starts the shader and uploads the matrices, then draw calls, then end(). A texture change, a
 * full buffer, a shader or projection change while drawing, or end() triggers flush(). With
 * culling on, triangles lying wholly past one screen edge get no indices, though their vertices
 * are still stored.
 */
package Code

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.Mesh
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.VertexAttribute
import com.badlogic.gdx.graphics.VertexAttributes
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Affine2
import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.utils.NumberUtils

/**
 * screenWidth and screenHeight bound only the culling tests; spritesInBatch sizes the Mesh and
 * both arrays; a null shader makes the batch compile its own.
 */
class FastSpriteBatch(screenWidth: Float, screenHeight: Float, spritesInBatch: Int = 1000, shader: ShaderProgram? = null) {
    val screenWidth = screenWidth
    val screenHeight = screenHeight
    @JvmField
    var totalRenderCalls = 0
    private var blendSrcFunc = GL20.GL_SRC_ALPHA
    private var blendDstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA
    private var blendingDisabled = false
    /**
     * Starts opposite to blendingDisabled so the first flush() applies the blend state; later
     * flushes touch GL blending only when the flag changes.
     */
    private var lastBlendingDisabled = !blendingDisabled
    /**
     * Texture of the queued geometry; end() clears it so the first draw after the next begin()
     * goes through switchTexture().
     */
    @JvmField
    var lastTexture: Texture? = null
    /**
     * Reciprocal of lastTexture's width, so 512 pixels give 0.001953125; set only by
     * switchTexture().
     */
    @JvmField
    var invTexWidth = 0f
    @JvmField
    var invTexHeight = 0f
    private var drawing = false
    private val transformMatrix = Matrix4()
    /**
     * While drawing, flushes so queued vertices keep the old matrix, copies the values into the
     * batch's own Matrix4, then re-uploads; outside begin()/end() it only copies, and begin()
     * uploads it later.
     */
    var projectionMatrix = Matrix4()
        set(value) {
            if (this.drawing) this.flush()
            field.set(value)
            if (this.drawing) this.setupMatrices()
        }

    companion object {
        private var defaultVertexDataType = Mesh.VertexDataType.VertexArray

        /**
         * Attribute names match the Mesh's three VertexAttributes, and setupMatrices() fills
         * u_projTrans and u_texture; a failed compile throws with the shader log.
         */
        fun createDefaultShader(): ShaderProgram {
            // libGDX packs alpha into at most 254 of 255 steps in a float color, so alpha is
            // scaled by 255/254 to bring a packed 254 back to 1.0.
            val vertexShader = "\n" +
                    "            attribute vec4 a_position;\n" +
                    "            attribute vec4 a_color;\n" +
                    "\n" +
                    "            attribute vec2 a_texCoord0;\n" +
                    "\n" +
                    "            uniform mat4 u_projTrans;\n" +
                    "\n" +
                    "            varying vec4 v_color;\n" +
                    "\n" +
                    "\n" +
                    "            varying vec2 v_texCoords;\n" +
                    "\n" +
                    "            void main()\n" +
                    "\n" +
                    "            {\n" +
                    "               v_color = a_color;\n" +
                    "\n" +
                    "               v_color.a = v_color.a * (255.0/254.0);\n" +
                    "\n" +
                    "               v_texCoords = a_texCoord0;\n" +
                    "\n" +
                    "               gl_Position =  u_projTrans * a_position;\n" +
                    "            }\n            "
            val fragmentShader = "\n" +
                    "            #ifdef GL_ES\n" +
                    "            #define LOWP lowp\n" +
                    "            precision mediump float;\n" +
                    "            #else\n" +
                    "            #define LOWP\n" +
                    "            #endif\n" +
                    "\n" +
                    "            varying LOWP vec4 v_color;\n" +
                    "            varying vec2 v_texCoords;\n" +
                    "            uniform sampler2D u_texture;\n" +
                    "            void main()\n" +
                    "            {\n" +
                    "            gl_FragColor = v_color * texture2D(u_texture, v_texCoords);\n" +
                    "            }\n            "
            val shader = ShaderProgram(vertexShader, fragmentShader)
            if (!shader.isCompiled) throw IllegalArgumentException("Error compiling shader: " + shader.log)
            return shader
        }
    }

    /**
     * Swapping while drawing flushes with the old program, ends it, begins the new one (the
     * default when null) and re-uploads the matrices, since uniforms don't carry between programs.
     */
    private var customShader: ShaderProgram? = null
        set(value) {
            when {
                this.drawing -> {
                    this.flush()
                    if (field != null) field!!.end() else this.defaultShader.end()
                }
            }
            field = value
            when {
                this.drawing -> {
                    if (value != null) value.begin() else this.defaultShader.begin()
                    this.setupMatrices()
                }
            }
        }

    var shader: ShaderProgram?
        get() = this.customShader ?: this.defaultShader
        set(value) {
            this.customShader = value
        }

    /**
     * Peak count of 20-float quads in one flush, kept across begin() calls.
     */
    @JvmField
    var maxSpritesInBatch = 0
    /**
     * Shorts used in indices since the last flush; culled triangles add none.
     */
    @JvmField
    var indicesCount = 0
    @JvmField
    val combinedMatrix = Matrix4()
    /**
     * Packed color stamped into each new vertex; changing it never alters geometry already queued.
     */
    private var colorBits = Color.WHITE.toFloatBits()
    /**
     * Reused by the color getter, so the returned Color is overwritten on the next read.
     */
    private val tempColor = Color(1f, 1f, 1f, 1f)
    private val mesh: Mesh
    /**
     * Five floats per vertex, x, y, packed color, u, v, in Mesh attribute order.
     */
    @JvmField
    val vertices: FloatArray
    @JvmField
    val indices: ShortArray
    @JvmField
    var renderCalls = 0
    private var ownsShader = false
    private val defaultShader: ShaderProgram
    @JvmField
    var isCullingEnabled = true

    init {
        val maxSprites = spritesInBatch
        // At the 5460 limit the arrays hold 109200 floats and 32760 indices, and the largest
        // vertex number, 21839, fits in a Short.
        require(maxSprites <= 5460) { "Can't have more than 5460 sprites per batch: $maxSprites" }

        val vertexDataType = if (Gdx.gl30 != null) {
            Mesh.VertexDataType.VertexBufferObjectWithVAO
        } else {
            FastSpriteBatch.defaultVertexDataType
        }

        mesh = Mesh(vertexDataType, false, maxSprites * 4, maxSprites * 6,
                VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, "a_color"),
                VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"))
        // The projection covers the Gdx.graphics window size, while culling tests the screenWidth
        // by screenHeight passed in; the two need not match.
        projectionMatrix.setToOrtho2D(0f, 0f, Gdx.graphics.width.toFloat(), Gdx.graphics.height.toFloat())
        vertices = FloatArray(maxSprites * 5 * 4)
        indices = ShortArray(maxSprites * 6)

        this.defaultShader = shader ?: let {
            ownsShader = true
            createDefaultShader()
        }
    }

    /**
     * Unpacks colorBits a byte per channel, red lowest and alpha highest; packed white yields 1.0
     * in every channel.
     */
    var color: Color
        get() {
            val intBits = NumberUtils.floatToIntColor(this.colorBits)
            val color = this.tempColor
            color.r = (intBits and 255).toFloat() / 255.0f
            color.g = (intBits.ushr(8) and 255).toFloat() / 255.0f
            color.b = (intBits.ushr(16) and 255).toFloat() / 255.0f
            color.a = (intBits.ushr(24) and 255).toFloat() / 255.0f
            return color
        }
        set(value) {
            this.colorBits = value.toFloatBits()
        }

    /**
     * The shader is begun before setupMatrices() because uniforms go to the bound program; only
     * renderCalls restarts here, not totalRenderCalls.
     */
    fun begin() {
        renderCalls = 0
        if (this.customShader != null) this.customShader!!.begin() else this.defaultShader.begin()
        this.setupMatrices()
        this.drawing = true
        cutOffCount = 0
        area = 0f
    }

    fun end() {
        if (this.verticesCount > 0) this.flush()
        this.lastTexture = null
        this.drawing = false
        if (Gdx.gl == null) {
            // end() returns Unit, so the elvis branch ends the default shader only when
            // customShader is null.
            this.customShader?.end() ?: this.defaultShader.end()
        } else {
            this.customShader?.end() ?: this.defaultShader.end()
        }
    }

    fun draw(region: TextureRegion, x: Float, y: Float, width: Float, height: Float) {

        val famTri = vertices
        val texture = region.texture
        // A new texture flushes through switchTexture(), emptying both arrays; with the same
        // texture the batch flushes only if one more quad would reach either array's end.
        if (texture != lastTexture) {
            switchTexture(texture)
        } else if (verticesCount + 4 * 5 >= vertices.size || indicesCount + 3 * 2 >= indices.size) flush()

        val x2 = x + width
        val y2 = y + height

        // v takes region.v2 and v2 takes region.v, so corners at y get region.v2 and corners at y
        // + height get region.v.
        val u = region.u
        val v = region.v2
        val u2 = region.u2
        val v2 = region.v

        val color = this.colorBits
        // Kept because verticesCount advances before the indices are built from this start.
        val vertexIndexCopy = verticesCount
        var index = 0
        var vertex: Float

        // a
        vertex = x
        // Corners go around the quad: (x, y), (x, y2), (x2, y2), (x2, y).
        famTri[vertexIndexCopy + index++] = vertex // x
        vertex = y
        famTri[vertexIndexCopy + index++] = vertex // y
        famTri[vertexIndexCopy + index++] = color // color
        famTri[vertexIndexCopy + index++] = u // u
        famTri[vertexIndexCopy + index++] = v // v

        // b
        vertex = x
        famTri[vertexIndexCopy + index++] = vertex // x
        vertex = y2
        famTri[vertexIndexCopy + index++] = vertex // y
        famTri[vertexIndexCopy + index++] = color // color
        famTri[vertexIndexCopy + index++] = u // u
        famTri[vertexIndexCopy + index++] = v2 // v

        // c
        vertex = x2
        famTri[vertexIndexCopy + index++] = vertex // x
        vertex = y2
        famTri[vertexIndexCopy + index++] = vertex // y
        famTri[vertexIndexCopy + index++] = color // color
        famTri[vertexIndexCopy + index++] = u2 // u
        famTri[vertexIndexCopy + index++] = v2 // v

        // d
        vertex = x2
        famTri[vertexIndexCopy + index++] = vertex // x
        vertex = y
        famTri[vertexIndexCopy + index++] = vertex // y
        famTri[vertexIndexCopy + index++] = color // color
        famTri[vertexIndexCopy + index++] = u2 // u
        famTri[vertexIndexCopy + index] = v // v

        verticesCount += 5 * 4

        // First corner's vertex number; with vertexIndexCopy at 40, tri is 8, the first triangle
        // is 8, 9, 10 and the second 10, 11, 8.
        val tri = vertexIndexCopy / 5

        val c = tri + 1 // c = o+1, d = o+2
        val d = tri + 2

        // A triangle is dropped only when all three corners lie past the same edge; on an 800 by
        // 600 screen a quad spanning x from -50 to -30 loses both triangles, one crossing x = 0
        // keeps them, and the four vertices stay stored either way.
        if (isCullingEnabled) {
            val xo: Float
            val yo: Float
            val xc: Float
            val yc: Float
            val xd: Float
            val yd: Float
            val sw = screenWidth
            val sh = screenHeight
// check if o, c, and d share an offscreen edge

            xo = vertices[tri * 5]
            yo = vertices[tri * 5 + 1]

            xc = vertices[c * 5]
            yc = vertices[c * 5 + 1]

            xd = vertices[d * 5]
            yd = vertices[d * 5 + 1]


// don't draw this triangle if o and c. and d are all off the screen on the same side
            if (xo < 0 && xc < 0 && xd < 0 || xo > sw && xc > sw && xd > sw || yo < 0 && yc < 0 && yd < 0 || yo > sh && yc > sh && yd > sh) {
                // draw nothing
            } else drawTriangle(famTri, tri, c, d)
        } else {
            drawTriangle(famTri, tri, c, d)
        }

        // second triangle of the quad: d, e and o

        val xa: Float
        val ya: Float
        val xb: Float
        val yb: Float
        val xc: Float
        val yc: Float

        val e = tri + 3
        val sw = screenWidth
        val sh = screenHeight

// check if d, e, and o share an offscreen edge

        xa = vertices[d * 5]
        ya = vertices[d * 5 + 1]

        xb = vertices[e * 5]
        yb = vertices[e * 5 + 1]

        xc = vertices[tri * 5]
        yc = vertices[tri * 5 + 1]


// don't draw this triangle if d and e and o are all off the screen on the same side
        if (isCullingEnabled && (xa < 0 && xb < 0 && xc < 0 || xa > sw && xb > sw && xc > sw || ya < 0 && yb < 0 && yc < 0 || ya > sh && yb > sh && yc > sh)) {
            // draw nothing
        } else drawTriangle(famTri, d, e, tri)
    }

    private var cutOffCount = 0
    private var area = 0f

    private fun drawTriangle(famTri: FloatArray, tri: Int, d: Int, c: Int) {
        indices[indicesCount++] = tri.toShort()
        indices[indicesCount++] = d.toShort()
        indices[indicesCount++] = c.toShort()
    }


    /**
     * Local corners are (0, 0), (0, y), (x, y) and (x, 0), mapped through transform, so x and y
     * act as width and height, not position.
     */
    fun draw(region: TextureRegion, x: Float, y: Float, transform: Affine2) {

        val famTri = vertices
        val texture = region.texture
        if (texture != lastTexture) {
            switchTexture(texture)
        } else if (verticesCount + 4 * 5 >= vertices.size || indicesCount + 3 * 2 >= indices.size) flush()

        // Zero terms of the affine product are dropped; a pure translation by (100, 50) with x =
        // 32, y = 16 gives (100, 50), (100, 66), (132, 66), (132, 50).
        val x1 = transform.m02
        val y1 = transform.m12
        val x2 = transform.m01 * y + transform.m02
        val y2 = transform.m11 * y + transform.m12
        val x3 = transform.m00 * x + transform.m01 * y + transform.m02
        val y3 = transform.m10 * x + transform.m11 * y + transform.m12
        val x4 = transform.m00 * x + transform.m02
        val y4 = transform.m10 * x + transform.m12

        val u = region.u
        val v = region.v2
        val u2 = region.u2
        val v2 = region.v

        val color = this.colorBits
        val vi = verticesCount

        famTri[vi] = x1 // x
        famTri[vi + 1] = y1 // y
        famTri[vi + 2] = color
        famTri[vi + 3] = u // u
        famTri[vi + 4] = v

        famTri[vi + 5] = x2 // x
        famTri[vi + 6] = y2 // y
        famTri[vi + 7] = color
        famTri[vi + 8] = u // u
        famTri[vi + 9] = v2 // v

        famTri[vi + 10] = x3 // x
        famTri[vi + 11] = y3 // y
        famTri[vi + 12] = color
        famTri[vi + 13] = u2 // u
        famTri[vi + 14] = v2 // v

        famTri[vi + 15] = x4 // x
        famTri[vi + 16] = y4 // y
        famTri[vi + 17] = color
        famTri[vi + 18] = u2 // u
        famTri[vi + 19] = v // v

        // verticesCount still marks this quad's start here; it advances only after both triangles
        // are indexed.
        val tri = verticesCount / 5
        val c = tri + 1 // c = o+1, d = o+2
        val d = tri + 2

        if (isCullingEnabled) {
            val xo: Float
            val yo: Float
            val xc: Float
            val yc: Float
            val xd: Float
            val yd: Float
            val sw = screenWidth
            val sh = screenHeight
// check if o, c, and d share an offscreen edge

            xo = vertices[tri * 5]
            yo = vertices[tri * 5 + 1]

            xc = vertices[c * 5]
            yc = vertices[c * 5 + 1]

            xd = vertices[d * 5]
            yd = vertices[d * 5 + 1]


// don't draw this triangle if o and c. and d are all off the screen on the same side
            if (xo < 0 && xc < 0 && xd < 0 || xo > sw && xc > sw && xd > sw || yo < 0 && yc < 0 && yd < 0 || yo > sh && yc > sh && yd > sh) {
                // draw nothing
            } else drawTriangle(famTri, tri, c, d)
        } else {
            drawTriangle(famTri, tri, c, d)
        }

        // second triangle of the quad: d, e and o

        val xa: Float
        val ya: Float
        val xb: Float
        val yb: Float
        val xc: Float
        val yc: Float

        val e = tri + 3
        val sw = screenWidth
        val sh = screenHeight

// check if d, e, and o share an offscreen edge

        xa = vertices[d * 5]
        ya = vertices[d * 5 + 1]

        xb = vertices[e * 5]
        yb = vertices[e * 5 + 1]

        xc = vertices[tri * 5]
        yc = vertices[tri * 5 + 1]


// don't draw this triangle if d and e and o are all off the screen on the same side
        if (isCullingEnabled && (xa < 0 && xb < 0 && xc < 0 || xa > sw && xb > sw && xc > sw || ya < 0 && yb < 0 && yc < 0 || ya > sh && yb > sh && yc > sh)) {
            // draw nothing
        } else drawTriangle(famTri, d, e, tri)



        verticesCount += 5 * 4
    }

    /**
     * spriteVertices and texCoords hold matching x, y and u, v pairs; triangles holds
     * polygon-local vertex numbers, three per triangle, so its size must be a multiple of three.
     */
    fun draw(texture: Texture, spriteVertices: FloatArray, texCoords: FloatArray, triangles: ShortArray, transform: Affine2) {
        val vertices = this.vertices
        val numVertices = spriteVertices.size / 2
        val numTriangles = triangles.size

        if (texture !== lastTexture) {
            switchTexture(texture)
        } else if (verticesCount + numVertices * 5 >= vertices.size || indicesCount + numTriangles >= this.indices.size) {
            flush()
        }

        val color = colorBits
        var vi = verticesCount
        // Polygon vertex k becomes vertex startIndex + k; at verticesCount 40, startIndex is 8 and
        // triangle (0, 1, 2) becomes 8, 9, 10.
        val startIndex = vi / 5

        var i = 0
        while (i < numVertices) {
            val fi = i shl 1
            val x = spriteVertices[fi]
            val y = spriteVertices[fi + 1]
            val u = texCoords[fi]
            val v = texCoords[fi + 1]

            vertices[vi++] = transform.m00 * x + transform.m01 * y + transform.m02 // pos x
            vertices[vi++] = transform.m10 * x + transform.m11 * y + transform.m12 // pos y
            vertices[vi++] = color
            vertices[vi++] = u
            vertices[vi++] = v
            i++
        }
        // Every vertex is stored before any triangle is tested, because culling reads the
        // transformed positions back from the array.
        verticesCount = vi

        i = 0
        while (i != numTriangles) {
            val f = startIndex + triangles[i]
            val s = startIndex + triangles[i + 1]
            val t = startIndex + triangles[i + 2]

            // A culled triangle is skipped by advancing i before continue; its vertices stay
            // stored.
            if (isCullingEnabled) {
                val xf: Float
                val yf: Float
                val xs: Float
                val ys: Float
                val xt: Float
                val yt: Float
                val sw = screenWidth
                val sh = screenHeight
// check if f, s, and t share an offscreen edge

                xf = vertices[f * 5]
                yf = vertices[f * 5 + 1]

                xs = vertices[s * 5]
                ys = vertices[s * 5 + 1]

                xt = vertices[t * 5]
                yt = vertices[t * 5 + 1]

                // don't draw this triangle if f and s and t are all off the screen on the same side
                if (xf < 0 && xs < 0 && xt < 0 || xf > sw && xs > sw && xt > sw || yf < 0 && ys < 0 && yt < 0 || yf > sh && ys > sh && yt > sh) {
                    i += 3
                    continue
                }
            }

            this.indices[indicesCount++] = f.toShort()
            this.indices[indicesCount++] = s.toShort()
            this.indices[indicesCount++] = t.toShort()

            i += 3
        }
    }

    /**
     * Binds lastTexture, uploads the queued ranges, applies any change in the blend flag, draws
     * the indices as triangles and empties both arrays; lastTexture stays for later draws.
     */
    fun flush() {
        // An empty batch returns here, which lets switchTexture() call flush() on a first draw
        // while lastTexture is still null.
        if (verticesCount == 0) return
        renderCalls++
        totalRenderCalls++
        val spritesInBatch = verticesCount / 20
        if (spritesInBatch > maxSpritesInBatch) maxSpritesInBatch = spritesInBatch
        // Non-null, since verticesCount rises only through a draw, which sets lastTexture whenever
        // it differs.
        lastTexture!!.bind()
        val mesh = this.mesh
        mesh.setVertices(this.vertices, 0, verticesCount)
        mesh.setIndices(this.indices, 0, indicesCount)
        when {
            this.blendingDisabled != this.lastBlendingDisabled -> {
                if (this.blendingDisabled) {
                    Gdx.gl.glDisable(3042)
                } else {
                    Gdx.gl.glEnable(3042)
                    Gdx.gl.glBlendFunc(blendSrcFunc, blendDstFunc)
                }
                this.lastBlendingDisabled = this.blendingDisabled
            }
        }
        mesh.render(this.customShader ?: this.defaultShader, GL20.GL_TRIANGLES, 0, indicesCount)
        verticesCount = 0
        indicesCount = 0
    }

    /**
     * Needs the shader begun; sets the combined matrix as u_projTrans and the u_texture sampler to
     * unit 0.
     */
    fun setupMatrices() {
        this.combinedMatrix.set(this.projectionMatrix).mul(this.transformMatrix)
        when {
            else -> {
                val shader = this.customShader ?: this.defaultShader
                shader.setUniformMatrix("u_projTrans", this.combinedMatrix)
                shader.setUniformi("u_texture", 0)
            }
        }
    }

    /**
     * Counts floats, not vertices; divide by 5 for the next vertex number, so 40 floats means
     * vertex 8.
     */
    @JvmField
    var verticesCount: Int = 0

    /**
     * Flushes the old texture's geometry before switching, so each flush draws with a single
     * texture.
     */
    fun switchTexture(texture: Texture) {
        this.flush()
        this.lastTexture = texture
        this.invTexWidth = 1.0f / texture.width
        this.invTexHeight = 1.0f / texture.height
    }

}
