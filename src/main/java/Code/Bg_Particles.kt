/*
 * Manages 100 background particles and a shared tint sprite. setChanged copies target speed,
 * alpha, count and color from Bg.set. update() eases the speed factor and node alpha 10% toward
 * their targets on each call. It publishes speed_x and speed_y as 70% of the background speeds and
 * then hands itself to each particle's update.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color

class Bg_Particles : SKNode() {

    companion object {

        private var set_target_alpha = 0f
        var speed_x: CGFloat = 0f
            private set
        var speed_y: CGFloat = 0f
            private set
        private var set_target_speed = 1f
        var set_target_n = 80
            private set
        var set_speed = 1f
            private set

        /**
         * Held in the companion object, so every instance shares and reparents the same sprite.
         */
        var colored_sprite = SKSpriteNode(Color.WHITE, Consts.SIZE_1)
            private set
    }

    val particles = mutableListOf<Bg_ParticlesPart>()

    fun prepare() {
        this.alpha = 0f
        position.x = -Consts.SCREEN_CENTER_X
        this.addActor(colored_sprite)

        colored_sprite.position.x = -Consts.SCREEN_WIDTH * 0.5f
        colored_sprite.position.y = -Consts.SCREEN_HEIGHT * 0.5f

        for (i in 0..<100) {
            val p = Bg_ParticlesPart().apply {
                prepare(i)
            }
            particles.add(p)
        }
    }

    fun setChanged(quickly: Boolean) {
        // Bg.set is force-unwrapped, so it must be assigned before this call.
        set_target_speed = Bg.set!!.bgpart_speed
        set_target_alpha = Bg.set!!.bgpart_alpha
        set_target_n = Bg.set!!.bgpart_n

        if (quickly) {
            // Clearing actions first keeps a running color tween from overriding the new color.
            colored_sprite.clearActions()
            colored_sprite.setColor(Bg.set!!.bgpart_color)
            return
        }

        colored_sprite.clearActions()
        Visual.tweenSpriteNodeColor(colored_sprite, Bg.set!!.bgpart_color)
    }

    fun update() {

        // Moves 10% toward the target per call: from 1 toward 2, the first step gives 1.1.
        set_speed = (set_speed * 9 + set_target_speed) * 0.1f

        speed_x = Bg.obj_speed_x * 0.7f
        speed_y = Bg.obj_speed_y * 0.7f
        alpha = (alpha * 9f + set_target_alpha) * 0.1f

        for (p in particles) {
            p.update(this)
        }

    }

    fun setParticlesType(zigzag: Boolean) {
        for (p in particles) {
            p.setType(zigzag)
        }
    }
}
