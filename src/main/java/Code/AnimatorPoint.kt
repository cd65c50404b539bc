/*
 * Holds one target pose with its timers and computes each frame's step toward it: linear over
 * tween_duration when that is set, otherwise easing by a fixed fraction. lastTweenedValueComplete
 * reports whether the last call snapped to the target.
 */
package Code

import RenneNor.g_deltaTime

class AnimatorPoint {
    var x = 0f
    var y = 0f
    var rot = 0f
    var scaleX = 1f
    var scaleY = 1f

    var tween_p = 4f
    var tween_f = (1f / (1f + tween_p))
    var tween_duration:Float? = null

    var action_time = 0f
    var action_life = 0f
    var action_delay = 0f

    var lastTweenedValueComplete = false
        private set

    fun getTweenedValue(a:Float, b:Float):Float {
        this.lastTweenedValueComplete = false
        if (this.tween_duration != null) { /// b=to, a=from
            if (this.tween_duration!! <= this.action_time) {
                this.lastTweenedValueComplete = true
                return b
            } else {
                // action_time already holds this frame, so the step is this frame's share of what was left
                return a + ((b - a) * g_deltaTime / (this.tween_duration!!.toFloat() - this.action_time + g_deltaTime))
            }
        }
        // For example, with tween_p 4 (tween_f 0.2), easing from 0 toward 10 gives (0·4+10)·0.2 =
        // 2, then 3.6, and snaps to 10 once within 0.01.
        val tween = (a * this.tween_p) + b
        val res = tween * this.tween_f
        if (Math.abs(res - b) < 0.01f) {
            this.lastTweenedValueComplete = true
            return b
        }
        return res
    }

}
