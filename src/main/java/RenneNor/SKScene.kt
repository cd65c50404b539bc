/*
 * A libGDX Stage is wrapped here, with the scene added as one of its actors, and the scene also
 * acts as the app's input processor, so every input event passes through it before reaching the
 * Stage. Touches for pointer 0 are also reported to touchesController as a set of UITouch objects.
 * In sorted mode each frame clears nodesList, runs fastDraw, then sorts that list and draws it
 * node by node; otherwise the Stage draws normally. Hit tests walk nodesList from its end, mapping
 * the point into each node's local space through the inverse of its anchored world transform.
 */
package RenneNor

import Code.CGPoint
import Code.FastSpriteBatch
import Code.Index
import Code.Vars
import Code.qsort
import Code.touchesController
import Code.UITouch

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.math.Affine2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.TimeUtils
import com.badlogic.gdx.utils.viewport.ScreenViewport
import kotlin.math.min

class SKScene : SKNode(), InputProcessor {
    /**
     * Cleared at the start of every sorted draw; hit and hitAll read it back to front, so later
     * entries are tested first.
     */
    var nodesList = ArrayList<SKNode>(300)
    var shadowsList = ArrayList<SKNode>(20)

    private var badRenderCalls = 0
    private var goodRenderCalls = 0
    private var spritesDrawn = 0
    private val touches = mutableSetOf<UITouch>()

    companion object {
        var sortedDraw = true
            private set
        lateinit var instance: SKScene
        // Returns null before init has assigned instance, where reading the lateinit property
        // directly would throw.
        @JvmName("getInstanceOrNull") fun getInstance(): SKScene? = if (this::instance.isInitialized) instance else null
        var hierarchyIndexCount = 0
    }

    override fun keyTyped(character: Char): Boolean {
        return gdxStage.keyTyped(character)
    }

    override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        // Only the first pointer is tracked; other fingers go straight to the Stage.
        if (pointer == 0) {
            touches.add(UITouch(pointer, screenX, screenY))
            touchesController.touchesBegan(touches)
        }
        return gdxStage.touchDown(screenX, screenY, pointer, button)
    }

    override fun touchUp(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        if (pointer == 0) {
            // touchesEnded still sees the ending touch in the set, because removal happens only
            // afterwards.
            touchesController.touchesEnded(touches)
            touches.removeAll { it.pointerId == pointer }
        }
        return gdxStage.touchUp(screenX, screenY, pointer, button)
    }

    override fun touchDragged(screenX: Int, screenY: Int, pointer: Int): Boolean {
        if (pointer == 0) {
            touchesController.touchesMoved(touches)
        }
        return gdxStage.touchDragged(screenX, screenY, pointer)
    }

    override fun mouseMoved(screenX: Int, screenY: Int): Boolean {
        return gdxStage.mouseMoved(screenX, screenY)
    }

    override fun scrolled(amountX: Float, amountY: Float): Boolean {
        return gdxStage.scrolled(amountX, amountY)
    }

    /**
     * This initializer sets width and height before batch is built on the next property, so the
     * batch is sized to the viewport.
     */
    private val gdxStage = Stage(ScreenViewport()).apply {
        addActor(this@SKScene)
        this@SKScene.width = width; this@SKScene.height = height
    }

    private val batch = FastSpriteBatch(width, height, 5460)

    private var startTime: Long

    /**
     * Runs after the property initializers above, so gdxStage already exists when input starts
     * arriving.
     */
    init {
        instance = this
        Vars.gameScene = this

        Gdx.input.inputProcessor = this

        startTime = TimeUtils.nanoTime()

        Gdx.gl.glEnable(GL20.GL_DITHER)
    }

    fun draw() {
        if (sortedDraw) {
            hierarchyIndexCount = 0
            nodesList.clear()
            shadowsList.clear()

            val camera = gdxStage.viewport.camera

            Gdx.gl.glDisable(GL20.GL_DEPTH_TEST)
            Gdx.gl.glDepthMask(false)
            Gdx.gl.glEnable(GL20.GL_BLEND)
                batch.projectionMatrix = camera.combined
                batch.begin()

                this.fastDraw(batch, 1f)

                // The count after the traversal is kept apart from the total read after end, so
                // the two can be compared.
                badRenderCalls = batch.renderCalls

                spritesDrawn = nodesList.size


                flushSortedDraw(batch, nodesList, Index.bg.base.color)

            batch.end()
            goodRenderCalls = batch.renderCalls
        } else gdxStage.draw()
    }

    private var pauseMode = false
    private var pauseNextFrame = false
    fun act() {
        // Scales to 60 fps frames. 1/60 s gives 1.0, and 1/20 s gives 3.0, which is capped to 2.
        g_deltaTime = min(Gdx.graphics.rawDeltaTime * 60f, 2f)
        if (pauseMode) {
            if (pauseNextFrame) {
                // While paused, the Stage advances by one capped step only after N has set
                // pauseNextFrame, which is then cleared.
                gdxStage.act(min(Gdx.graphics.rawDeltaTime, 1f / 30f))
                pauseNextFrame = false
            }
        } else {
            gdxStage.act(min(Gdx.graphics.rawDeltaTime, 1f / 30f))

        }
    }

    fun flushSortedDraw(batch: FastSpriteBatch, list: ArrayList<SKNode>, color: Color) {
        qsort(list)
        // The clear runs before the loop, so only the sorted pass appears on screen.
        Gdx.gl.glClearColor(color.r, color.g, color.b, color.a)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
        for (i in 0 until list.size) {
            list[i].drawSorted(batch)
        }
    }

    // Hit-test in reverse draw order so the topmost sprite wins
    override fun hit(x: Float, y: Float, touchable: Boolean): Actor? {
        if (!sortedDraw) {
            return super.hit(x, y, touchable)
        } else {
            var i = nodesList.size - 1
            while (i > -1) {
                val obj = nodesList[i]
                if (obj is SKSpriteNode) {
                    val spr = obj
                    // A zero determinant, such as a scale of 0, has no inverse, so that sprite
                    // cannot be hit.
                    if (spr.anchoredAffineWorldTransform.det() != 0f) {
                        // Maps the stage point into sprite space. With a plain translation to
                        // (100,50), the point (110,60) becomes (10,10).
                        val affine = tmpMat.set(spr.anchoredAffineWorldTransform).inv()
                        if (spr.hit(affine.m00 * x + affine.m01 * y + affine.m02,
                                    affine.m10 * x + affine.m11 * y + affine.m12, touchable) != null)
                            return obj
                    }
                }
                i--
            }
            return null
        }
    }

    /**
     * The same list is returned on every call, so a later call overwrites earlier results.
     */
    private val tmpNodesAt = mutableListOf<SKNode>()
    fun nodes(point: CGPoint): List<SKNode> {
        tmpNodesAt.clear()
        this.hitAll(point.x, point.y, true, tmpNodesAt)
        return tmpNodesAt
    }

    private var tmpMat = Affine2()
    fun hitAll(x: Float, y: Float, touchable: Boolean, list: MutableList<SKNode>) {
        var i = nodesList.size - 1
        while (i > -1) {

            // Only sprite and label nodes have a transform to test; nodes of any other type stay
            // null and are skipped.
            var mat2: Affine2? = null
            val obj = nodesList[i]
            if (obj is SKSpriteNode) {
                mat2 = obj.anchoredAffineWorldTransform
            } else if (obj is SKLabelNode) {
                mat2 = obj.anchoredAffineWorldTransform
            }
            if (mat2 != null && mat2.det() != 0f) {
                val affine = tmpMat.set(mat2).inv()

                if (obj.hit(affine.m00 * x + affine.m01 * y + affine.m02,
                            affine.m10 * x + affine.m11 * y + affine.m12, touchable) != null) {
                    list.add(obj)
                    // Every hit node and its ancestors are collected, not just the topmost one.
                    addAllParents(obj, list)
                }
            }
            i--
        }
    }

    private fun addAllParents(node: SKNode, list: MutableList<SKNode>) {
        var next = node.parentNode
        while (next != null) {
            // Stops at the first ancestor already listed, since the rest of its chain was added
            // with it.
            if (list.contains(next)) {
                break
            }
            list.add(next)
            next = next.parentNode
        }
    }

    /**
     * Draws into the buffer, then restores the default framebuffer.
     */
    fun drawToRenderBuffer(buffer: FrameBuffer) {
        buffer.bind()
        this.draw()
        FrameBuffer.unbind()
    }

    fun convertPoint(point: CGPoint): CGPoint {
        // Converts in place and returns the same object.
        gdxStage.screenToStageCoordinates(point)
        return point
    }

    // Debug keys: P toggles pause mode, N steps a single frame while paused
    override fun keyUp(keycode: Int): Boolean {
        when (keycode) {
            Input.Keys.P -> {
                pauseMode = !pauseMode
            }
            Input.Keys.N -> {
                pauseNextFrame = true
            }
        }
        return gdxStage.keyUp(keycode)
    }

    override fun keyDown(keycode: Int): Boolean {
        return gdxStage.keyDown(keycode)
    }
}

/**
 * Frame-scale factor set by act, 1 at 60 fps and at most 2.
 */
@JvmField
var g_deltaTime = 1f
