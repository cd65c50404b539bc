/*
 * Draws a tinted square sprite as a trail behind the pet, sized from the pet radius and scale.
 * prepare() sets it up in one of two ways. Hidden, it is fully transparent, flipped and anchored
 * at its right edge. Shown, it sits half-transparent behind other nodes, turned a quarter turn and
 * stretched. close() detaches the sprite.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

class PetTrail(): SKNode() {
    val sprite = SKSpriteNode(TexturesController.get("tile_br_g"))

    fun prepare(hidden: Boolean = true) {
        sprite.size.height = Consts.PET_R * 2f * Pet.scale
        sprite.size.width = sprite.size.height
        sprite.color = Vars.gamePetTrailColor
        sprite.colorBlendFactor = 1f
        if (hidden) {
            isHidden = true
            alpha = 0f
            sprite.setZRotation(MathUtils.PI.getF())
            sprite.anchorPoint.x = 1f
        } else {
            isHidden = false
            zPosition = -0.1f
            sprite.setZRotation(-(MathUtils.PI2 / 4f).getF())
            sprite.anchorPoint.x = 0f
            setAlphaToMax()
            // This goes through the overridden setWidth, so it sets the sprite's length, not the
            // node's own width.
            width = Consts.SCENE_HEIGHT * 0.5f
        }
        addActor(sprite)
    }

    override fun setWidth(width: Float) {
        sprite.size.width = width
    }

    override fun setHeight(height: Float) {
        sprite.size.height = height
    }

    private val max_alpha = 0.5f
    fun setAlphaToMax() {
        alpha = max_alpha
    }

    fun close() {
        clearChildren()
    }
}
