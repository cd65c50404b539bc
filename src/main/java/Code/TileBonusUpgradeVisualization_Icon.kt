/*
 * Drives one stat icon of the upgrade burst. prepare shrinks and hides the icon and returns a
 * start delay, and set_speed gives it a launch direction. After the delay, each update fades the
 * icon in, pops its scale once, and glides it outward with decaying speed.
 */
package Code

import RenneNor.SKSpriteNode
import RenneNor.SKTexture

import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction

class TileBonusUpgradeVisualization_Icon(tex: SKTexture): SKSpriteNode(tex){
    companion object{
        private val speed_base = Consts.SIZED_FLOAT(30f)
    }
    private var anim_counter = 0
    private val speed_acc = 0.75f
    private var speed_x = 0f
    private var speed_y = 0f

    fun prepare(n: Int): Int{
        // n = 0 waits one update, while n = 2 waits eleven.
        anim_counter = -(5*n+1)
        alpha = 0f
        val size_96 = Consts.SIZE_96
        size.width = size_96.width
        size.height = size_96.height
        setScale(0.7f)
        return anim_counter
    }

    fun set_speed(x: Float, y: Float){
        speed_x = speed_base * x
        speed_y = speed_base * y
    }

    fun set_black(){
        color = Visual.set.enemy_color
        colorBlendFactor = 1f
    }

    fun update(){
        if (parent_2 == null)
            return
        if (isHidden)
            return
        anim_counter++
        if (anim_counter < 0)
            return
        if (anim_counter == 0){
            val grow = ScaleToAction()
            grow.setScale(1.5f)
            grow.duration = 0.1f
            run(grow){
                val shrink = ScaleToAction()
                shrink.setScale(1f)
                shrink.duration = 0.1f
                run(shrink)
            }
        }
        alpha = Math.min(1f, alpha + 0.05f)
        position.x += speed_x
        position.y += speed_y
        // Speed drops by a quarter each update, so total travel approaches four times the starting
        // speed; a base of 30 moves 30, 22.5, 16.875 and so on, toward 120.
        speed_x *= speed_acc
        speed_y *= speed_acc
        // Counter-rotates against the spinning parent container.
        zRotation = -parent_2!!.zRotation
    }
}
