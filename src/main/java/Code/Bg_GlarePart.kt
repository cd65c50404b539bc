/*
 * Shows one green-tinted radial gradient glare over its lifetime. update() raises the node alpha
 * by 0.005 per call, which reaches 1 after about 200 calls, and holds it until call 480. It then
 * lowers alpha at the same rate and detaches the node from its parent when alpha hits zero.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color

class Bg_GlarePart(width: CGFloat, height: CGFloat, x: CGFloat, y: CGFloat, z: CGFloat, alpha: CGFloat): SKNode() {
    val sprite = SKSpriteNode(TexturesController.get("env_gradient_radial"))

    init {
        sprite.size.width = Consts.SCREEN_WIDTH * width / 775
        sprite.size.height = Consts.SIZED_FLOAT(height)
        sprite.alpha = alpha
        sprite.setColor(Color.GREEN)
        sprite.colorBlendFactor = 1f
        this.addActor(sprite)

        // x uses a 775-wide layout centred on the screen, so x = 387.5 maps to 0. y is measured
        // downward from 1376.
        position.x = Consts.SCREEN_WIDTH * (x / 775 - 0.5f)
        position.y =  Consts.SIZED_FLOAT((1376f - y))
        zPosition = z

        // The node fades in from zero in update(), while the sprite keeps its per-part alpha.
        this.alpha = 0f
        sprite.alpha = alpha
    }

    private val alpha_speed = 0.005f
    var show_counter = 0
    fun update() {
        show_counter++
        if (show_counter == 480) {
            Bg_Glare.wait_for_next = true
        }
        if (show_counter < 480) {
            if (alpha < 1) {
                alpha += alpha_speed
            }
        } else {
            alpha -= alpha_speed
            if (alpha <= 0) {
                alpha = 0f
                parent?.removeActor(this)
            }
        }
    }
}
