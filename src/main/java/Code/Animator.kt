/*
 * Moves one node toward named target poses. attachNode captures the node's current pose as start,
 * addAnim records targets, and runAnim arms one target with a delay and a life. update, called
 * each frame, steps every armed target through AnimatorPoint.getTweenedValue. When no target is
 * armed, update eases the node back to start and pauses once it arrives. attachNode must be called
 * before addAnim, because omitted fields and the *_add offsets are read from start when the target
 * is added; close drops the node and all targets.
 */
package Code

import RenneNor.SKNode
import RenneNor.g_deltaTime

class Animator {
    private val start = AnimatorPoint()
    /**
     * Any pose field left null copies the start pose as it is right now, so a later attachNode
     * does not change targets already added.
     */
    fun addAnim(name:String,x:Float? = null, y:Float? = null, rot:Float? = null, scaleX:Float? = null, scaleY:Float? = null, tween_p:Float? = null, tween_duration:Float? = null, x_add:Float? = null, y_add:Float? = null) {
        val point = AnimatorPoint()
        if (x != null || x_add != null) {
            if (x != null) {
                point.x = x.toFloat()
            }
            // When both x and x_add are given, x_add wins: the target becomes start.x plus the
            // offset, for example start 100 and x_add -20 give 80.
            if (x_add != null) {
                point.x = start.x + x_add.toFloat()
            }
        } else {
            point.x = start.x
        }
        if (y != null || y_add != null) {
            if (y != null) {
                point.y = y.toFloat()
            }
            if (y_add != null) {
                point.y = start.y + y_add.toFloat()
            }
        } else {
            point.y = start.y
        }
        if (rot != null) {
            point.rot = rot.toFloat()
        } else {
            point.rot = start.rot
        }
        if (scaleX != null) {
            point.scaleX = scaleX.toFloat()
        } else {
            point.scaleX = start.scaleX
        }
        if (scaleY != null) {
            point.scaleY = scaleY.toFloat()
        } else {
            point.scaleY = start.scaleY
        }
        if (tween_p != null) {
                point.tween_p = tween_p.toFloat()
                // tween_f is the easing fraction per frame; the default tween_p of 4 gives 0.2, a
                // fifth of the remaining gap each frame.
                point.tween_f = (1.0f / (tween_p + 1.0f))
        }
        if (tween_duration != null) {
                point.tween_duration = tween_duration.toFloat()
        }
        points.put(name, point)
        points_values.add(point)
    }
    fun attachNode(node:SKNode,tween_p:Float?,tween_duration:Float?) {
        this.node = node
        start.x = node.position.x
        start.y = node.position.y
        start.rot = node.zRotation
        start.scaleX = node.xScale
        start.scaleY = node.yScale
        if (tween_p != null) {
            start.tween_p = tween_p
            start.tween_f = (1.0f / (tween_p + 1.0f))
        }
        if (tween_duration != null) {
            start.tween_duration = tween_duration
        }
    }
    /**
     * Update clears this only while some work is left, so an idle animator costs a single check
     * per frame.
     */
    var paused = true
        private set
    private var node: SKNode? = null
    private val points = mutableMapOf<String, AnimatorPoint>()
    private val points_values = mutableListOf<AnimatorPoint>()
    /**
     * An unknown name is ignored. For example, runAnim("a", 0.5, 0.2) waits 0.2 s, moves toward
     * "a" for 0.5 s, then update returns the node to start.
     */
    fun runAnim(name:String,life:Float,delay:Float = 0f) {
        if (points[name] != null) {
            paused = false
            points[name]!!.action_time = 0f
            points[name]!!.action_life = life
            points[name]!!.action_delay = delay
        }
    }
    /**
     * Zeroing every counter makes the next update find nothing armed and begin tweening back to
     * start.
     */
    fun stopAllAnims() {
        for (x in points_values) {
            x.action_time = 0f
            x.action_life = 0f
            x.action_delay = 0f
        }
    }
    fun close() {
        node = null
        points.clear()
        points_values.clear()
    }
    fun update() {
        if (paused) {return}
        // Paused is set first and cleared at the end, so the early return below leaves the
        // animator paused.
        paused = true
        var working = false
        // Each armed point moves the same node, one after another in the order the points were
        // added; a point stops once its life runs out, even if the node has not reached it.
        for (x in points_values) {
            if (x.action_delay > 0) {
                x.action_delay -= g_deltaTime
                working = true
            } else if (x.action_life > 0) {
                x.action_life -= g_deltaTime
                x.action_time += g_deltaTime
                doTweenTo(x)
                working = true
            }
        }

        // Only start's action_time matters here, because getTweenedValue reads the time and not
        // the life.
        if (!working) {
            start.action_time += g_deltaTime
            start.action_life -= g_deltaTime
            if (doTweenTo(start)) {
                return
            }
        } else {
            // While targets run, the return timer is reset, so a timed return to start always
            // begins from zero.
            start.action_time = 0f
            if (start.tween_duration != null) {
                start.action_life = start.tween_duration!!.toFloat()
            }
        }
        paused = false
    }
    /**
     * Returns true when every property that differed reached its target this call, or when no node
     * is attached; properties already equal are skipped and cannot make it false.
     */
    private fun doTweenTo(point:AnimatorPoint):Boolean {
        if (node == null) {
            return true
        }
        var ok = true
        if (point.x != node!!.position.x) {
            node!!.position.x = point.getTweenedValue(node!!.position.x, point.x)
            if (!point.lastTweenedValueComplete) {
                ok = false
            }
        }
        if (point.y != node!!.position.y) {
            node!!.position.y = point.getTweenedValue(node!!.position.y, point.y)
            if (!point.lastTweenedValueComplete) {
                ok = false
            }
        }
        if (point.rot != node!!.zRotation) {
            node!!.zRotation = point.getTweenedValue(node!!.zRotation, point.rot)
            if (!point.lastTweenedValueComplete) {
                ok = false
            }
        }
        if (point.scaleX != node!!.xScale) {
            node!!.xScale = point.getTweenedValue(node!!.xScale, point.scaleX)
            if (!point.lastTweenedValueComplete) {
                ok = false
            }
        }
        if (point.scaleY != node!!.yScale) {
            node!!.yScale = point.getTweenedValue(node!!.yScale, point.scaleY)
            if (!point.lastTweenedValueComplete) {
                ok = false
            }
        }
        return ok
    }


}
