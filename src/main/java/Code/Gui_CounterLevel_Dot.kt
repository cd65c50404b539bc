/*
 * Drives one level-counter dot. After waitTime runs out, each update closes a fifth of the gap to
 * targetX and targetAlpha, while instance snaps to both and clears the wait.
 */
package Code

import Code.Consts.Companion.SIZED_FLOAT

import RenneNor.SKNode
import RenneNor.SKSpriteNode

class Gui_CounterLevel_Dot() : SKNode() {

    //VARS
    var waitTime = 0
    /**
     * Index in the row, which Gui_CounterLevel uses for position, dimming and delay.
     */
    var n = 0
    var targetX = 0F
    var targetAlpha = 0F

    //SPRITE
    private val sprite = SKSpriteNode(texture = TexturesController["gui_counterlevel_dot"])

    //INIT
    init {
        sprite.size.width = SIZED_FLOAT(12F)
        sprite.size.height = sprite.size.width
        addActor(sprite)
    }

    //UPDATE
    fun update(instance: Boolean=false) {
        if (instance) {
            waitTime = 0
            position.x = targetX
            alpha = targetAlpha
            return
        }
        if (waitTime>0) {
            waitTime--
            return
        }
        position.x = (position.x*4 + targetX)*0.2F
        alpha = (alpha*4 + targetAlpha)*0.2F
    }
}
