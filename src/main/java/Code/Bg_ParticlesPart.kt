/*
 * Animates one background particle that drifts, sways and fades over the screen, and can swap
 * between a round particle texture and a coin texture. prepare builds the node tree once, and the
 * owner then calls update every frame. update reads shared tuning from Bg_Particles (set_target_n,
 * set_speed, speed_x, speed_y, colored_sprite). It attaches the node to the given container while
 * its index is below set_target_n. Each time the node finishes fading out, update either recycles
 * it at a new random spot or detaches it.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

class Bg_ParticlesPart : SKNode() {

    companion object {
        /**
         * One size serves as the normal sprite size and as the off-screen margin used when
         * wrapping.
         */
        private val part_size = Consts.SIZED_FLOAT(47f)
        /**
         * The wrap distance is the screen width plus one margin on each side. A particle that
         * passes W+p re-enters near -p: _x = W+p+1 becomes -p+1.
         */
        private val out_x_jump = Consts.SCREEN_WIDTH + part_size * 2
        private val out_y_jump = Consts.SCENE_HEIGHT + part_size * 2
        private val crystal_size = CGSize(Consts.SIZED_FLOAT(16f), Consts.SIZED_FLOAT(29f))
    }

    // -----------------------------------
    private var index = 0

    private val sprite_cont = SKNode()
    private val sprite = SKSpriteNode()

    private var isCrystal = false

    private var callbackOnSpriteFade: (() -> Unit)? = null
    private var callbackOnSpriteFade_Delay = 0f

    /**
     * This counter rises by set_speed on each update. Below show_time the particle fades in; at or
     * above it, the particle fades out.
     */
    private var chounter_show = 0f
    private var show_time = 240f

    private var speed_y = 0f
    private var speed_x = 0f

    private var _x = 0f
    private var _y = 0f

    private var counter_x = 0f
    private var counter_x_shift = 0f

    /**
     * reset sets depth in the range 0.5..1. It scales the drawn size, the drift, the sway and the
     * peak alpha.
     */
    private var depth = 1f
    private val speed_alpha = 0.01f
    private var alpha_f = 1f

    // ===================================
    fun prepare(index: Int) {

        // Call this once before update. colorBlendFactor 1 lets the sprite colour fully tint the
        // texture.
        this.index = index
        this.addActor(sprite_cont)
        sprite_cont.addActor(sprite)
        makeTextureNormal()
        sprite.colorBlendFactor = 1f
    }

    // ===================================
    fun reset() {
        // The start point is random anywhere inside the screen, not at an edge.
        _x = Mate.random() * Consts.SCREEN_WIDTH
        _y = Mate.random() * Consts.SCREEN_HEIGHT
        position.x = _x
        position.y = _y

        depth = Mate.random() * 0.5f + 0.5f
        setScale(depth)
        speed_y = Consts.SIZED_FLOAT(0.5f) * (Mate.random() + 0.5f)
        speed_x = Consts.SIZED_FLOAT(10f) * (Mate.random() + 0.5f)
        // The phase starts at a random value in 0..2π so particles don't sway in step. The step is
        // 0.01..0.03 radians per unit of set_speed.
        counter_x = MathUtils.PI.f * 2f * Mate.random()
        counter_x_shift = (Mate.random() + 0.5f) * 0.02f

        // The visible time ranges from 240 to 480 units of set_speed.
        show_time = (Mate.random() + 1f) * 240f
    }

    // ===================================
    fun setType(crystal: Boolean) {

        // When the requested type differs from the current one, a swap is scheduled after a random
        // delay of under 30 updates. When it matches, any pending swap is cleared, which cancels
        // an earlier opposite request.
        if (crystal) {
            if (!isCrystal) {
                callbackOnSpriteFade_Delay = Mate.random() * 30f
                callbackOnSpriteFade = {
                    makeTextureCrystal()
                }
            } else {
                callbackOnSpriteFade = null
            }

        } else {
            if (isCrystal) {
                callbackOnSpriteFade_Delay = Mate.random() * 30f
                callbackOnSpriteFade = {
                    makeTextureNormal()
                }
            } else {
                callbackOnSpriteFade = null
            }

        }
    }

    // ===================================
    fun makeTextureCrystal() {
        sprite.texture = TexturesController["bg_coin"]
        sprite.size.width = crystal_size.width
        sprite.size.height = crystal_size.height
        sprite.clearActions()
        sprite.color = Color.WHITE
        isCrystal = true
    }

    fun makeTextureNormal() {
        sprite.texture = TexturesController["bg_particle"]
        sprite.size.width = part_size
        sprite.size.height = part_size
        sprite.clearActions()
        sprite.color = Bg_Particles.colored_sprite.color
        isCrystal = false
    }

    // ===================================
    fun update(particle_cont: SKNode) {

        // -----------------------------------
        if (callbackOnSpriteFade != null) {
            // After the delay, alpha drops by 0.1 per update until it reaches 0.2 or less. The
            // texture swap then runs and is cleared, and the else branch raises alpha by 0.1 per
            // update back to 1.
            if (callbackOnSpriteFade_Delay < 0) {

                if (sprite.alpha > 0.2f)
                    sprite.alpha -= 0.1f

                if (sprite.alpha <= 0.2f) {

                    callbackOnSpriteFade!!()
                    callbackOnSpriteFade = null
                }
            } else {
                --callbackOnSpriteFade_Delay
            }
        } else {
            if (sprite.alpha < 1f) {
                sprite.alpha += 0.1f
                if (sprite.alpha > 1f) {
                    sprite.alpha = 1f
                }
            }
        }

        // -----------------------------------
        if (parent_2 == null) {
            // A detached particle joins only while its index is below set_target_n. Its fade
            // counter starts at a random point in show_time, so new particles don't fade in step.
            if (index >= Bg_Particles.set_target_n)
                return
            reset()
            chounter_show = show_time * Mate.random()
            particle_cont.addActor(this)
        }

        // -----------------------------------
        counter_x += counter_x_shift * Bg_Particles.set_speed
        _x += Bg_Particles.speed_x * depth
        if (isCrystal) {
            // Crystals use a set_speed factor of at least 15, so they keep falling even when the
            // shared speed is low.
            _y += Bg_Particles.speed_y * depth + speed_y * depth * Math.max(Bg_Particles.set_speed, 15f)
        } else {
            _y += Bg_Particles.speed_y * depth + speed_y * depth * Bg_Particles.set_speed
        }
        // The sway term is multiplied by 0 for crystals, so only normal particles sway sideways.
        position.x = _x + speed_x * MathUtils.sin(counter_x) * depth * if (isCrystal) 0 else 1
        position.y = _y

        // -----------------------------------
        chounter_show += Bg_Particles.set_speed
        if (chounter_show < show_time) {
            // Fade-in is capped at depth: with depth 0.6, alpha stops at 0.6 and rises by 0.006 ×
            // set_speed per update.
            sprite_cont.alpha = Math.min(depth, sprite_cont.alpha + speed_alpha * depth * Bg_Particles.set_speed)
        } else {
            sprite_cont.alpha = Math.max(0f, sprite_cont.alpha - speed_alpha * depth * Bg_Particles.set_speed)
            // Once fully faded, a particle within the target count restarts at a new random spot
            // with its counter at 0. Otherwise it detaches, and the attach branch above can add it
            // again if set_target_n later exceeds its index. The return skips wrapping.
            if (sprite_cont.alpha == 0f) {
                if (index < Bg_Particles.set_target_n) {
                    reset()
                    chounter_show = 0f
                } else {
                    parent_2?.removeActor(this)
                }
                return
            }
        }

        // -----------------------------------
        if (_x > part_size + Consts.SCREEN_WIDTH) {
            _x -= out_x_jump
        } else if (_x < -part_size) {
            _x += out_x_jump
        }

        // -----------------------------------
        if (_y > part_size + Consts.SCREEN_HEIGHT) {
            _y -= out_y_jump
        } else if (_y < -part_size) {
            _y += out_y_jump
        }

        // -----------------------------------
        if(!isCrystal && sprite.parent_2 != null && sprite.alpha > 0f)
            sprite.setColor(Bg_Particles.colored_sprite.color)
    }

}
