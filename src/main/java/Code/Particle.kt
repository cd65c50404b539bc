/*
 * A reusable sprite driven by one update call per frame. prepare attaches it to a parent and sets
 * its texture, and reset restores defaults and detaches it. In update, lifeTime counts down first;
 * once it reaches zero, the scale and alpha factors shrink or fade the sprite until either falls
 * to 0.005 or below, which resets it. Position either eases toward a target when the speed on that
 * axis is zero, or moves by a speed that is multiplied by speedAcc each frame.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import kotlin.math.abs

class Particle: SKSpriteNode()
{
    var textureName = ""
    var active = false

    var targetPosReachedHide = false
    var targetPosX: Float = 0.toFloat()
    var targetPosY:  Float = 0.toFloat()

    var speedX:  Float = 0.toFloat()
    var speedY:  Float = 0.toFloat()
    var speedAcc:  Float = 1.0f

    var lifeTime : Float = 0.toFloat()
    var scaleF : Float = 1.0f
    var alphaF : Float = 1.0f
    var rotSpeedF : Float = 1.0f

    var rotSpeed: Float = 0.toFloat()

    /**
     * An active particle is reset first. The texture is reloaded only when its name changes.
     */
    fun prepare(tName: String, parentN: SKNode){
        if (active) reset()
        if (textureName != tName){
            textureName = tName
            TexturesController.putInSpriteNode(this, textureName)
        }
        parentN.addActor(this)
        active = true
    }

    /**
     * Setting the target along with the position keeps update from easing the particle back toward
     * an old target.
     */
    fun setPos(x: Float, y: Float){
        position.x = x
        position.y = y
        targetPosX = x
        targetPosY = y
    }

    fun reset(){
        xScale = 1.0f
        yScale = 1.0f
        alpha = 1.0f
        zRotation = 0.0f
        zPosition = 0.0f

        lifeTime = 0.0f
        scaleF  = 1.0f
        alphaF  = 1.0f

        rotSpeed = 0.0f
        rotSpeedF  = 1.0f

        speedX = 0.0f
        speedY = 0.0f
        speedAcc = 1.0f
        targetPosReachedHide = false

        // active becomes false only when there is a parent to remove from.
        if (parent_2 != null){
            active = false
            parent_2?.removeActor( this)
        }
    }

    fun update() {
        if (!active) return
        // lifeTime counts frames: a value of 30 gives 30 updates at full size before shrinking or
        // fading begins.
        lifeTime += -1.0f

        if (lifeTime <= 0.0f) {
            if (scaleF != 1.0f) {
                xScale = xScale * scaleF
                yScale = yScale * scaleF
                // With scaleF 0.9 from scale 1, the sprite resets after 51 shrinking steps, since
                // 0.9^51 is about 0.0046.
                if (xScale <= 0.005f){
                    reset()
                    return
                }
            }
            if (alphaF != 1.0f) {
                alpha = alpha * alphaF
                if (alpha <= 0.005f){
                    reset()
                    return
                }
            }
        }

        if (rotSpeed != 0.0f) {
            rotSpeed *= rotSpeedF
            zRotation += rotSpeed
        }

        if (targetPosX != position.x  &&  speedX == 0f) {
            // Each frame moves the sprite 20% of the remaining distance: from 0 toward 10 gives 2,
            // then 3.6. It snaps to the target once less than 0.1 away.
            position.x  = (4.0f*position.x + targetPosX) * 0.2f
            if (abs(position.x -targetPosX) < 0.1f)
                position.x = targetPosX
        }

        if (targetPosY != position.y  &&  speedY == 0f) {
            position.y = (4.0f*position.y + targetPosY) * 0.2f
            if (abs(position.y -targetPosY) < 0.1f)
                position.y = targetPosY
        }

        // When the hide flag is set, the particle resets as soon as it sits exactly on its target.
        if (targetPosReachedHide && targetPosX == position.x  &&  targetPosY == position.y){
            reset()
            return
        }

        if (speedX !=  0.0f){
            // The speed is scaled before it is applied, so a speedAcc below 1 slows the particle
            // down each frame.
            speedX  *= speedAcc
            position.x += speedX
        }

        if (speedY !=  0.0f){
            speedY *= speedAcc
            position.y += speedY
        }
    }
}
