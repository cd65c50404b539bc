/*
 * Animates one coin icon in the GUI that drifts, waits, then homes in on the coin counter. prepare
 * sets its size, starting velocity, delay, alpha and scale, and the owner then calls update once
 * per frame until it returns true. On arrival close() detaches it, adds amount to
 * CoinsController.coins_visual and tells the coin counter to play its sound.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import com.badlogic.gdx.math.MathUtils

class Gui_Coin : SKNode() {
    var amount = 1
    var pause_on_popup = true
    private var closed = false

    private var isSingle = false
    private var speedX = 0f
    private var speedY = 0f
    private var waitCounter = 0f
    private val main = SKSpriteNode(TexturesController.get("gui_coin_m"))

    private var speedDropPower = Consts.SCENE_HEIGHT * 0.03f

    fun prepare(instant:Boolean, power:Float, isSingle:Boolean, waitCounter:Float, startScale:Float, startAlpha:Float, point:CGPoint?) {
        main.size.width = Consts.COIN_SIZE_M.width * Consts.OS_SCALE
        main.size.height = Consts.COIN_SIZE_M.height * Consts.OS_SCALE
        addActor(main)

        this.isSingle = isSingle
        this.waitCounter = waitCounter

        // A non-single coin bursts out in a random direction at a random fraction of power times
        // 3% of the scene height, and gets a delay of 15 * Mate.random() * power frames when none
        // is given.
        if (!isSingle) {
            if (point==null) {
                val angle = MathUtils.PI.f*2f*Mate.random()
                speedDropPower *= Mate.random()*power
                speedX = speedDropPower * MathUtils.sin(angle)
                speedY = speedDropPower * MathUtils.cos(angle)
            }



            if (waitCounter==0f) {
                this.waitCounter = 15f*Mate.random()*power
            }

            alpha = startAlpha
            setScale(startScale)
        }

        // The point is used as a velocity, not as a position, and it overrides the random burst.
        if (point!=null) {
            speedX = point.x
            speedY = point.y
        }

        if (instant) {
            this.waitCounter = 0f
        }

        if (isSingle) {
            alpha = 1f
            setScale(1f)
        }
    }

    fun close() {
        closed = true

        if (parent!=null) parent?.removeActor(this)

        CoinsController.coins_visual += amount
        Index.gui.counterCoins.setPlaySound(true)
    }

    fun update(popup:Boolean):Boolean {
        if (closed)
            return true

        // While a popup is shown, the coin freezes and does not count down unless pause_on_popup
        // was cleared.
        if (popup && pause_on_popup) return false

        speedX *= 0.85f
        speedY *= 0.85f

        waitCounter--
        if (waitCounter<0f) {   //Уже можем лететь к счетчику
            // Each frame this moves the coin 2% of the way to the counter, since (49p + target) *
            // 0.02 = 0.98p + 0.02 target; the velocity, damped by 0.85 above, is also pulled by
            // 1/150 of the remaining offset.
            position.x = (49f*position.x + Gui_CounterCoins.coinPos.x)*0.02f
            position.y = (49f*position.y + Gui_CounterCoins.coinPos.y)*0.02f

            val vX = Gui_CounterCoins.coinPos.x - position.x
            val vY = Gui_CounterCoins.coinPos.y - position.y

            speedX += vX*0.00666666666f * 1f
            speedY += vY*0.00666666666f * 1f

            val dist2 = vX*vX+vY*vY
            // minDist2*100 is the square of ten times the close radius, so the coin fades and
            // shrinks 2.5% per frame within 100 sized units and closes within 10.
            if (dist2 < minDist2*100f) {
                alpha *= 0.975f
                setScale(xScale * 0.975f)
                if (dist2 < minDist2) {
                    close()
                    return true
                }
            }
        }

        position.x += speedX
        position.y += speedY

        return false
    }

    companion object {
        private val minDist2 = Consts.SIZED_FLOAT(10f) * Consts.SIZED_FLOAT(10f)
    }
}
