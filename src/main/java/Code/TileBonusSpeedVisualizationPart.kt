/*
 * Sprite for one speed-bonus particle, keeping its ordinal n, a wave phase set from it through
 * getF, and a fade factor.
 */
package Code

import RenneNor.SKSpriteNode
import RenneNor.SKTexture

class TileBonusSpeedVisualizationPart(tex: SKTexture): SKSpriteNode(tex){
    var n: Int = 0
        private set
    var sin_shift: Float = 0f
        private set
    var alpha_f = 0f

    fun set_n(v: Int){
        n = v
        sin_shift = getF(v) * 0.75f
    }
}
