/*
 * Animates particles that drift right along the bridge between a tile's bridgeCA and bridgeCB
 * while the pet speed bonus is running and this tile is reached but the next one is not. update
 * runs once per frame. It fades the node in or out, calls prepare once to pre-fill the bridge,
 * drops a new particle every particles_drop_frame calls, moves and pulses each child, and removes
 * spent ones. dropParticle numbers particles through counter_drop, and prepare reverses that
 * numbering so each part's wave phase keeps rising from right to left.
 */
package Code

import RenneNor.SKNode

import com.badlogic.gdx.math.MathUtils

class TileBonusSpeedVisualization: SKNode(){
    companion object{
        private val part_size = Consts.SIZED_FLOAT(62f)
        private val part_speed = Consts.SIZED_FLOAT(3f)
        private var particles_drop_frame = 10
        private val part_sin_pos_f: Float = 100f/Consts.SCENE_HEIGHT
        private val part_hide_shift = part_size * 0.2f
    }
    private var counter_drop = 0
    private var counter_sin = 0f
    private var counter_update = 0
    private var prepared = false
    private var runSpeed = 0f
    private var speedF = 1f

    fun prepare(tile: Tile){
        val part_deviation = part_speed * getF(particles_drop_frame)
        var shift = 0f
        // Pre-filling stops before bridgeCB's x, and each particle takes the next counter_drop
        // value, so numbering rises from left to right here.
        while(shift < tile.bridgeCB.position.x){
            dropParticle(shift)
            shift += part_deviation
        }
        // Reverse the particle numbering
        val count = children.size + 1
        for(ch in children){
            val part = (ch as? SKNode) as TileBonusSpeedVisualizationPart?
            if (part != null)
                part.set_n(count - part.n)
        }
        prepared = true
    }

    fun close(){
        Mate.removeAllNodes(this)
    }

    fun update(tile: Tile){
        val show = ((BonusesController.time_pet_speed_frames > 0f) && (tile.nextTile != null && tile.reached) && (! tile.nextTile!!.reached))

        if (show) {
            isHidden = false
            alpha = Math.min(1.0f, alpha + 0.1f)
            if (!prepared) {
                prepare(tile)
            }
            runSpeed = Consts.SIZED_FLOAT(3f)

            counter_update++
            if (counter_update % particles_drop_frame == 0)
                dropParticle()
        } else {
            // Once fully faded, the node returns here before moving anything, so its particles
            // stay still until the bonus shows again.
            if (isHidden)
                return
            alpha = Math.max(0.0f, alpha - 0.1f)
            if (alpha <= 0)
                isHidden = true
        }

        // Particles are lit only inside the bridge span, inset at each end by 20% of a particle's
        // size.
        val bridge_a_x = tile.bridgeCA.position.x + part_hide_shift
        val bridge_b_x = tile.bridgeCB.position.x - part_hide_shift
        counter_sin += 0.2f

        var alpha_d = 0f
        for(ch in children){
            val part = (ch as TileBonusSpeedVisualizationPart)
            part.position.x += part_speed
            if (part.position.x > bridge_a_x && part.position.x < bridge_b_x){
                part.alpha_f = Math.min(1.0f, part.alpha_f+0.1f)
                // Inside the span, brightness pulses between 0.1 and 0.7. Outside it, alpha_d is
                // the current alpha, so alpha shrinks by alpha_f on each call; for example, 0.5
                // becomes 0.45 at alpha_f 0.9.
                alpha_d = Math.max(0f, MathUtils.sin(counter_sin + part.sin_shift)) * 0.6f + 0.1f
            } else{
                part.alpha_f = Math.max(0f, part.alpha_f-0.1f)
                alpha_d = part.alpha
            }
            part.alpha = alpha_d * part.alpha_f
        }

        for(ch in children){
            val part = (ch as TileBonusSpeedVisualizationPart)
            if (part.position.x > bridge_b_x && part.alpha_f <= 0f){
                part.parent_2?.removeActor(part)
                // At most one finished particle is removed per call, and the break stops iteration
                // over children once the list has changed.
                break
            }
        }
    }

    fun dropParticle(x: Float = 0f){
        counter_drop++

        var part = TileBonusSpeedVisualizationPart(TexturesController.get("bonus_speed_part"))
        part.size.width = part_size
        part.size.height = part_size
        part.position.x = x
        part.set_n(counter_drop)
        part.alpha = 0f

        addActor(part)
    }
}
