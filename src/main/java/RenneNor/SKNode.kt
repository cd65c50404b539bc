/*
 * Base scene node on a scene2d Group: it mirrors the actor's x/y into a position point, clamps
 * alpha, names actions, and aliases rotation, scale and visibility. Each frame, fastDraw runs
 * top-down, building each node's world transform and globalZ from its parent's, so a parent must
 * be processed before its children; actual drawing happens later in drawSorted overrides.
 * sceneToLocal and calculateAccumulatedFrame apply the same scale, rotate and translate order by
 * hand, one undoing it down the hierarchy, the other mapping child bounds into the parent's frame.
 * Only SKNode parents count, so walks stop at the first non-SKNode ancestor.
 */
package RenneNor

import Code.CGPoint
import Code.CGRect
import Code.FastSpriteBatch
import Code.name
import com.badlogic.gdx.math.Affine2
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction

/**
 * A scene2d Group with RenneNor-style names. It keeps its own position point, which the getters
 * read.
 */
open class SKNode() : Group() {

    /**
     * Set by fastDraw to zPosition plus the parent's globalZ; e.g. 2 under a parent at 5 gives 7.
     */
    @JvmField
    var globalZ = 0f // absolute Z

    @JvmField
    var hierarchyIndex = 0

    /**
     * Mirrors the actor's x/y: positionChanged copies them in, and the overridden getX/getY read
     * only this point. Assigning position.x directly changes what getX returns but not the Actor's
     * own x field.
     */
    @JvmField
    var position = CGPoint(0f, 0f)

    @JvmField
    var zPosition = 0f

    @JvmField
    var addedToScene = false

    /**
     * Half-width of the shadow quad SKLightNode builds for this node, before it is multiplied by
     * the accumulated scale.
     */
    @JvmField
    var shadowRadius = 0f

    /**
     * On a light, a non-zero value makes SKLightNode.fastDraw add it to
     * SKScene.instance.shadowsList.
     */
    @JvmField
    var shadowCastBitMask = 0

    val parentNode: SKNode?
        get() {
            // A node under a plain Group or the stage root gets null here, which ends every
            // ancestor walk in these files.
            return if (parent is SKNode) parent as SKNode else null
        }

    val parent_2: SKNode?
        @JvmName("parent_2Get") get() = parentNode

    private var _alpha = 1f

    var alpha: Float
        /**
         * The JvmName renames keep the generated accessors from clashing on the JVM with the
         * explicit getAlpha and setAlpha below.
         */
        @JvmName("alphaGet") get() {
            return _alpha
        }
        @JvmName("alphaSet") set(newAlpha) {
            // Clamps to [0,1]: 1.4 stores 1, -0.2 stores 0; NaN fails both tests and is stored
            // unchanged.
            _alpha = if (newAlpha < 0) 0f else if (newAlpha > 1) 1f else newAlpha
        }

    fun getAlpha(): Float = alpha
    fun setAlpha(value: Float) { alpha = value }

    @JvmField
    var affineWorldTransform = Affine2()

    @JvmField
    var anchorPoint = CGPoint(0.5f, 0.5f)

    init {
        // Evaluated once during construction; nothing in this class updates addedToScene
        // afterwards.
        addedToScene = (stage != null)
    }

    var zRotation: Float
        /**
         * Aliases Actor.rotation, which the transform code here treats as radians.
         */
        @JvmName("zRotationGet") get() = rotation
        @JvmName("zRotationSet") set(value) {
            rotation = value
        }

    fun getZRotation(): Float = zRotation
    fun setZRotation(value: Float) { zRotation = value }

    var xScale: Float
        @JvmName("xScaleGet") get() {return scaleX}
        @JvmName("xScaleSet") set(value) {scaleX = value}

    fun getXScale(): Float = xScale
    fun setXScale(value: Float) { xScale = value }

    var yScale: Float
        get() {return scaleY}
        @JvmName("yScaleSet") set(value) {scaleY = value}

    fun setYScale(value: Float) { yScale = value }

    /**
     * Without an explicit name, MoveToAction is tagged "move", ScaleToAction "scale", and anything
     * else gets the empty string. With a callback, the action and a run action are wrapped in a
     * sequence, so the callback fires only after the action finishes, and the name goes on the
     * sequence rather than on the inner action.
     */
    fun runAction(action: Action, name: String? = null, function: (() -> Unit)? = null) {
        var actionName = name
        // Derive a default name from the action type
        if (actionName == null) {
            actionName = if (action is MoveToAction) "move" else if (action is ScaleToAction) "scale" else ""
        }
        if (function == null) {
            action.name = actionName
            addAction(action)
            return
        }
        val sequence = Actions.sequence(action, Actions.run(function))
        sequence.name = actionName
        addAction(sequence)
    }

    fun run(action: Action, name: String? = null, function: (() -> Unit)? = null) {
        runAction(action, name, function)
    }

    var isHidden: Boolean
        /**
         * Inverse of Actor.isVisible; hidden, isHidden() and setHidden() all route through this
         * property.
         */
        @JvmName("isHiddenGet") get() {
            return !this.isVisible
        }

        @JvmName("isHiddenSet") set(value) {
            this.isVisible = !value
        }

    var hidden: Boolean
        get() = isHidden
        @JvmName("hiddenSet") set(value) { isHidden = value }

    fun isHidden(): Boolean = isHidden
    fun setHidden(value: Boolean) { isHidden = value }

    open fun fastDraw(batch: FastSpriteBatch, parentAlpha: Float) {
        val pa = alpha * parentAlpha
        // Below 0.0039 combined alpha, the node and its whole subtree are skipped, e.g. 0.05 ×
        // 0.05 = 0.0025.
        if (pa < 0.0039f) return

        // setToTrnRotScl takes degrees, so the radian rotation is multiplied by 180/π.
        affineWorldTransform.setToTrnRotScl(position.x, position.y, rotation * 57.295776f, xScale, yScale)

        val parent = parentNode

        if (parent != null) {
            // preMul puts the parent's world transform in front of the local one, so the parent's
            // transform must already be current for this frame, as the recursion below gives its
            // children.
            affineWorldTransform.preMul(parent.affineWorldTransform)
            globalZ = zPosition + parent.globalZ
        } else {
            globalZ = zPosition
        }

        // Prepare nodes for all actors
        children?.let {
            // begin() and end() on the snapshot array let children change during the loop without
            // disturbing it. Every child must be an SKNode or the cast throws; invisible children
            // are skipped with their subtrees.
            val actors = it.begin()
            var i = 0
            val n: Int = it.size
            while (i < n) {
                val node = actors[i] as SKNode
                if (!node.isVisible) {
                    i++
                    continue
                }

                node.fastDraw(batch, pa)
                i++
            }
           it.end()
        }
    }

    override fun positionChanged() {
        // Actor calls this after x/y change; super.getX() reads the Actor field, because the
        // overridden getX would return the old position.
        position.x = super.getX()
        position.y = super.getY()
    }

    override fun getX(): Float {
        return position.x
    }

    override fun getY(): Float {
        return position.y
    }

    override fun getX(alignment: Int): Float {
        return position.x
    }

    override fun getY(alignment: Int): Float {
        return position.y
    }

    /**
     * Does nothing by default; subclasses such as SKLightNode draw here in sorted order.
     */
    open fun drawSorted(batch: FastSpriteBatch) {

    }

    fun sceneToLocal(point: CGPoint): CGPoint {
        // Calculate absolute position
        parentNode?.sceneToLocal(point)

        val rotation = this.rotation
        val scaleX = getScaleX()
        val scaleY = getScaleY()
        val x = position.x
        val y = position.y

        // Inverse of the forward map: subtract position, rotate by -rotation, divide by scale.
        // E.g. a node at (10,20) with scale 2 maps (30,40) to (10,10). A zero scale gives infinite
        // or NaN coordinates.
        if (rotation == 0f) {
            if (scaleX == 1f && scaleY == 1f) {
                point.x = point.x - x
                point.y = point.y - y
            } else {
                point.x = (point.x - x) / scaleX
                point.y = (point.y - y) / scaleY
            }
        } else {
            val cos = MathUtils.cos(rotation)
            val sin = MathUtils.sin(rotation)
            val tx = (point.x - x)
            val ty = (point.y - y)

            point.x = (tx * cos + ty * sin) / scaleX
            point.y = (tx * -sin + ty * cos) / scaleY
        }

        return point
    }

    open fun calculateAccumulatedFrame(result: CGRect = CGRect(), candrecursive:Boolean = false): CGRect {
        // Bounds of the visible children with alpha above 0 in this node's frame, joined
        // recursively; the base node adds no area of its own.
        val childFrame = CGRect()

        val children = children
        if (children != null) {
            var i = 0
            while (i < children.size) {
                val node = children.get(i) as? SKNode

                if (node != null && node .isVisible && node.alpha > 0) {
                    val accFrame = node.calculateAccumulatedFrame(result,candrecursive)
                    childFrame.join(accFrame)
                }

                i++
            }
        }

        val mParent = parentNode // parent

        // Childframe point 1
        val cp1 = CGPoint(0f, 0f)
        cp1.x = childFrame.x
        cp1.y = childFrame.y

        // Each corner walk stops on reaching mParent, so it applies only this node's scale,
        // rotation and position, mapping the corner from this node's frame into its parent's.
        var parent: SKNode? = this
        do {
            val rotation = -parent!!.rotation
            val scaleX = parent.getScaleX()
            val scaleY = parent.getScaleY()
            val x = parent.position.x
            val y = parent.position.y

            if (rotation == 0f) {
                if (scaleX == 1f && scaleY == 1f) {
                    cp1.x = cp1.x + x
                    cp1.y = cp1.y + y
                } else {
                    cp1.x = cp1.x * scaleX + x
                    cp1.y = cp1.y * scaleY + y
                }
            } else {
                val cos = MathUtils.cos(rotation)
                val sin = MathUtils.sin(rotation)
                val tx = cp1.x * scaleX
                val ty = cp1.y * scaleY
                cp1.x = tx * cos + ty * sin + x
                cp1.y = tx * -sin + ty * cos + y
            }

            parent = parent.parentNode
        } while (parent != null && parent != mParent)

        // Saved to locals because cp2, cp3 and cp4 are the same object as cp1 and overwrite it.
        val cp1x = cp1.x
        val cp1y = cp1.y

        // Childframe point 2
        val cp2 = cp1
        cp2.x = childFrame.x + childFrame.width
        cp2.y = childFrame.y

        parent = this
        do {
            val rotation = -parent!!.getRotation()
            val scaleX = parent.getScaleX()
            val scaleY = parent.getScaleY()
            val x = parent.position.x
            val y = parent.position.y

            if (rotation == 0f) {
                if (scaleX == 1f && scaleY == 1f) {
                    cp2.x = cp2.x + x
                    cp2.y = cp2.y + y
                } else {
                    cp2.x = cp2.x * scaleX + x
                    cp2.y = cp2.y * scaleY + y
                }
            } else {
                val cos = MathUtils.cos(rotation)
                val sin = MathUtils.sin(rotation)
                val tx = cp2.x * scaleX
                val ty = cp2.y * scaleY
                cp2.x = tx * cos + ty * sin + x
                cp2.y = tx * -sin + ty * cos + y
            }

            parent = parent.parentNode
        } while (parent != null && parent != mParent)

        val cp2x = cp2.x
        val cp2y = cp2.y

        // Childframe point 3
        val cp3 = cp1
        cp3.x = childFrame.x + childFrame.width
        cp3.y = childFrame.y + childFrame.height

        parent = this
        do {
            val rotation = -parent!!.getRotation()
            val scaleX = parent.getScaleX()
            val scaleY = parent.getScaleY()
            val x = parent.position.x
            val y = parent.position.y

            if (rotation == 0f) {
                if (scaleX == 1f && scaleY == 1f) {
                    cp3.x = cp3.x + x
                    cp3.y = cp3.y + y
                } else {
                    cp3.x = cp3.x * scaleX + x
                    cp3.y = cp3.y * scaleY + y
                }
            } else {
                val cos = MathUtils.cos(rotation)
                val sin = MathUtils.sin(rotation)
                val tx = cp3.x * scaleX
                val ty = cp3.y * scaleY
                cp3.x = tx * cos + ty * sin + x
                cp3.y = tx * -sin + ty * cos + y
            }

            parent = parent.parentNode
        } while (parent != null && parent != mParent)

        val cp3x = cp3.x
        val cp3y = cp3.y

        // Childframe point 4
        val cp4 = cp1
        cp4.x = childFrame.x
        cp4.y = childFrame.y + childFrame.height

        parent = this
        do {
            val rotation = -parent!!.getRotation()
            val scaleX = parent.getScaleX()
            val scaleY = parent.getScaleY()
            val x = parent.position.x
            val y = parent.position.y

            if (rotation == 0f) {
                if (scaleX == 1f && scaleY == 1f) {
                    cp4.x = cp4.x + x
                    cp4.y = cp4.y + y
                } else {
                    cp4.x = cp4.x * scaleX + x
                    cp4.y = cp4.y * scaleY + y
                }
            } else {
                val cos = MathUtils.cos(rotation)
                val sin = MathUtils.sin(rotation)
                val tx = cp4.x * scaleX
                val ty = cp4.y * scaleY
                cp4.x = tx * cos + ty * sin + x
                cp4.y = tx * -sin + ty * cos + y
            }

            parent = parent.parentNode
        } while (parent != null && parent != mParent)

        val cp4x = cp4.x
        val cp4y = cp4.y

        // Axis-aligned box around the four mapped corners. E.g. child frame (0,0,10,5) in a node
        // at (100,0) rotated π/2 maps to (100,0), (100,10), (95,10), (95,0), giving x 95, y 0,
        // width 5, height 10.
        val minX12 = if (cp1x < cp2x) cp1x else cp2x
        val minX34 = if (cp3x < cp4x) cp3x else cp4x
        val minX = if (minX12 < minX34) minX12 else minX34
        val maxX12 = if (cp1x > cp2x) cp1x else cp2x
        val maxX34 = if (cp3x > cp4x) cp3x else cp4x
        val maxX = if (maxX12 > maxX34) maxX12 else maxX34

        val minY12 = if (cp1y < cp2y) cp1y else cp2y
        val minY34 = if (cp3y < cp4y) cp3y else cp4y
        val minY = if (minY12 < minY34) minY12 else minY34
        val maxY12 = if (cp1y > cp2y) cp1y else cp2y
        val maxY34 = if (cp3y > cp4y) cp3y else cp4y
        val maxY = if (maxY12 > maxY34) maxY12 else maxY34

        // childFrame is reused to hold the result returned to the caller.
        childFrame.x = minX
        childFrame.y = minY
        childFrame.width = maxX - minX
        childFrame.height = maxY - minY

        return childFrame
    }

    override fun toString(): String {
        // Uses the Actor name, so unnamed nodes print with a null name.
        return "SKNode: " + name
    }
}
