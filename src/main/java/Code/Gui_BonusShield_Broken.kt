/*
 * Plays a breaking-shield effect at a given point. prepare places the whole shield at half scale,
 * grows it to 1.4, shrinks it back to 1, then hides it and sends its two halves flying apart.
 * update then waits ten updates, fades the node out and closes it, while setting its rotation
 * opposite to Vars.gameZRotation on every update.
 */
package Code

import RenneNor.SKAction
import RenneNor.SKSpriteNode

class Gui_BonusShield_Broken: UpdateNode() {

    val full = SKSpriteNode(TexturesController.get("gui_bonus_shield"))
    val part_r = SKSpriteNode(TexturesController.get("gui_bonus_shield_part_r"))
    val part_l = SKSpriteNode(TexturesController.get("gui_bonus_shield_part_l"))
    var on_hide = false
    private var on_hide_counter = 0

    fun prepare(point: CGPoint) {
        position.x = point.x
        position.y = point.y
        full.size.width = Consts.SIZE_96.width; full.size.height = Consts.SIZE_96.height
        part_r.size.width = Consts.SIZE_96.width; part_r.size.height = Consts.SIZE_96.height
        part_l.size.width = Consts.SIZE_96.width; part_l.size.height = Consts.SIZE_96.height

        this.addActor(full)
        this.addActor(part_r)
        this.addActor(part_l)

        part_r.setHidden(true)
        part_l.setHidden(true)

        setScale(0.5f)

        // Щит раздувается, сжимается обратно и разлетается на две половинки
        this.run(SKAction.scale(1.4f, 0.1f)) {
            this.run(SKAction.scale(1f, 0.1f)) {
                val x = Consts.SIZED_FLOAT(50f)
                // The random vertical offset is applied with opposite signs, so the halves fly
                // apart diagonally in mirrored directions.
                val y = Consts.SIZED_FLOAT(20f) * (Mate.random() - 0.5f)
                full.setHidden(true)
                part_r.setHidden(false)
                part_l.setHidden(false)
                part_r.run(SKAction.moveTo(CGPoint(x, -y), 0.3.f))
                part_l.run(SKAction.moveTo(CGPoint(-x, y), 0.3.f))
                on_hide = true
            }
        }

        super.prepare()
    }

    override fun update() {
        // Starting from alpha 1, fading begins on the 11th update after the split and multiplies
        // alpha by 0.7 each time. It drops to 0.01 or below after 13 such steps (0.7^13 ≈ 0.0097),
        // so the node closes on the 23rd update.
        if (on_hide) {
            on_hide_counter++
            if (on_hide_counter > 10) this.setAlpha(alpha * 0.7f)
        }
        if (alpha <= 0.01f) close()
        this.setZRotation(-Vars.gameZRotation)
    }

}
