/*
 * Animates a scene node between three configured poses of position, scale and alpha. setTransforms
 * stores the start, show and hide poses and their delays, then snaps the node to the hide pose.
 * show and hide choose a target and a delay. update, called once per frame, counts the delay down
 * by g_deltaTime and then eases every property toward the target until all of them arrive.
 */
package Code

import RenneNor.SKNode
import RenneNor.g_deltaTime

class TweenNode : SKNode() {

    /**
     * These delays come from the Int arguments of setTransforms; updateDelay is the live countdown
     * that update consumes before any easing starts.
     */
    private var showDelay = 0.0f
    private var hideDelay = 0.0f
    private var startDelay = 0.0f
    private var updateDelay = 0.0f

    /**
     * Scratch output of tweenParamTo; tweenTo reads it right after each call, so the two must stay
     * paired.
     */
    private var tweenResult = 0.0f

    private val startPos : CGPoint = CGPoint(0.0f, 0.0f)
    private val startScale : CGPoint = CGPoint.constructor(1.0f, 1.0f)
    private var startAlpha = 1.0f

    private val showPos : CGPoint = CGPoint(0.0f, 0.0f)
    private val showScale : CGPoint = CGPoint.constructor(1.0f, 1.0f)
    private var showAlpha = 1.0f

    private val hidePos : CGPoint = CGPoint(0.0f, 0.0f)
    private val hideScale : CGPoint = CGPoint.constructor(1.0f, 1.0f)
    private var hideAlpha = 1.0f

    private var slowShow = false
    var slowHide = false

    private var onTweenDone: (()->Unit)? = null
    var tweenDone = false
        private set

    var shown = false
        private set

    fun setTransforms(
        x : Float = 0.0f, y : Float = 0.0f,
        xs : Float = 1.0f, ys : Float = 1.0f,
        alpha : Float = 1.0f,
        altX : Float? = null, altY : Float? = null,
        altXs : Float? = null, altYs : Float? = null,
        altAlpha : Float? = null,
        aX : Float? = null, aY : Float? = null,
        aXs : Float? = null, aYs : Float? = null,
        aAlpha : Float? = null,
        aTime : Int? = null,
        bTime : Int = 0, cTime : Int = 0
    ) {
        showDelay = getF(bTime)
        hideDelay = getF(cTime)
        if(aTime == null) startDelay = getF(bTime) else startDelay = getF(aTime)

        showPos.x = x
        showPos.y = y
        startPos.x = x
        startPos.y = y
        hidePos.x = x
        hidePos.y = y

        showScale.x = xs
        showScale.y = ys
        startScale.x = xs
        startScale.y = ys
        hideScale.x = xs
        hideScale.y = ys

        showAlpha = alpha
        hideAlpha = alpha
        startAlpha = alpha

        // Each alt value sets both the hide pose and the start pose; for example x=10 with
        // altX=-50 gives show 10, hide -50 and start -50.
        if(altX != null) {
            hidePos.x = altX
            startPos.x = altX
        }
        if(altY != null) {
            hidePos.y = altY
            startPos.y = altY
        }
        if(altXs != null) {
            hideScale.x = altXs
            startScale.x = altXs
        }
        if(altYs != null) {
            hideScale.y = altYs
            startScale.y = altYs
        }
        if(altAlpha != null) {
            hideAlpha = altAlpha
            startAlpha = altAlpha
        }

        // The a values run last, so they override only the start pose; adding aX=100 to that
        // example makes start 100 while hide stays -50.
        if(aX != null) startPos.x = aX
        if(aY != null) startPos.y = aY
        if(aXs != null) startScale.x = aXs
        if(aYs != null) startScale.y = aYs
        if(aAlpha != null) startAlpha = aAlpha

        // Snaps the node to the hide pose at once and marks the tween finished, so update does
        // nothing until show or hide is called.
        tweenTo(
                hidePos, hideScale, hideAlpha,
                true, false)
        isHidden = true
        tweenDone = true
    }

    fun show() {
        tweenDone = false
        shown = true
        updateDelay = showDelay
        // A hidden node first jumps to the start pose and waits startDelay instead of showDelay; a
        // visible node eases from wherever it currently is.
        if(isHidden) {
            tweenTo(
                    startPos, startScale, startAlpha,
                    true, false)
            updateDelay = startDelay
        }
        isHidden = false
    }

    fun hide() {
        tweenDone = false
        shown = false
        updateDelay = hideDelay
    }

    fun update() {
        if(tweenDone) return
        if(updateDelay > 0.0f) {
            updateDelay -= g_deltaTime
            return
        }
        // The tween is assumed done here and reset if any property has not arrived, so easing
        // repeats on the next frame.
        tweenDone = true
        if(shown) {
            if (!tweenTo(
                        showPos, showScale, showAlpha,
                        false, slowShow)) tweenDone = false
        } else {
            if (!tweenTo(
                            hidePos, hideScale, hideAlpha,
                            false, slowHide)) tweenDone = false
            // isHidden becomes true only once the hide tween has fully arrived.
            if(tweenDone) isHidden = true
        }
        if(tweenDone && onTweenDone != null) {
            onTweenDone!!.invoke()
            onTweenDone = null
        }
    }

    fun tweenTo(
            pos : CGPoint, scale : CGPoint, alpha : Float,
            const : Boolean = false, slow : Boolean = false
    ) : Boolean {
        var done = false
        if(const) {
            position.x = pos.x
            position.y = pos.y
            xScale = scale.x
            yScale = scale.y
            this.alpha = alpha
            done = true
        } else {
            // Each tweenParamTo call sits before the &&, so every property is stepped even after
            // one reports unfinished; done is true only if all five arrived.
            done = tweenParamTo(position.x, pos.x, slow)
            position.x = tweenResult
            done = tweenParamTo(position.y, pos.y, slow) && done
            position.y = tweenResult
            done = tweenParamTo(xScale, scale.x, slow) && done
            xScale = tweenResult
            done = tweenParamTo(yScale, scale.y, slow) && done
            yScale = tweenResult
            done = tweenParamTo(this.alpha, alpha, slow) && done
            this.alpha = tweenResult
        }
        return done
    }

    /**
     * Moves v toward target as a weighted average; in slow mode (24v+target)/25 closes one 25th of
     * the gap, so going from 0 toward 1 gives 0.04. Once within 0.003 of target it snaps exactly
     * and returns true.
     */
    fun tweenParamTo(v : Float, target : Float, slow: Boolean) : Boolean {
        if(slow) {
            tweenResult = (v*24.0f + target)*0.04f
        } else {
            tweenResult = (v*Consts.GUI_TWEEN_POWER + target)*Consts.GUI_TWEEN_F
        }
        val diff = Math.abs(tweenResult - target)
        if(diff < 0.003f) {
            tweenResult = target
            return true
        }
        return false
    }

}
