/*
 * Shows the super-shield count next to the regular shield counter. This is a plain SKNode, not a
 * bonus button. When regular shields exist it sits 0.8 of an icon width to the right of the
 * regular counter; otherwise it takes the counter's spot, sliding between the two. While attached,
 * a glow sprite pulses. Gains pulse the icon and losses fire a growing ghost, as in the regular
 * counter. prepare must build the children before update runs each frame.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

class Gui_CounterBonus_ShieldSuper : SKNode() {

    /**
     * Phase in radians for the glow pulse; it advances only while the node is attached.
     */
    private var mainC_show_counter: Float = 0f
    private var value: Int = 0
    private val mainA = SKSpriteNode(TexturesController.get("gui_bonus_supershield"))
    private val mainB = SKSpriteNode(TexturesController.get("gui_bonus_supershield"))
    private val mainC = SKSpriteNode(TexturesController.get("gui_bonus_supershield_g"))
    private val pos_x_a = Gui_CounterBonus_Shield.pos.x
    /**
     * Slot used when regular shields are present, 0.8 of a 96-unit icon to the right.
     */
    private val pos_x_b = Gui_CounterBonus_Shield.pos.x + Consts.SIZE_96.width * 0.8f
    private val txt = Mate.getNewLabelNode(0xFFFFFF, 15f, 1, font_name = Consts.FONT_B)

    fun prepare() {
        position.x = pos_x_a
        position.y = Gui_CounterBonus_Shield.pos.y
        mainA.size = Consts.SIZE_96
        mainA.alpha = 0f
        addActor(mainA)
        mainB.size = Consts.SIZE_96
        mainB.alpha = 0f
        addActor(mainB)
        mainC.size = Consts.SIZE_96
        mainC.alpha = 0f
        addActor(mainC)
        txt.text = ""
        txt.position.y = -Consts.SIZED_FLOAT(56f, true)
        txt.alpha = 0f
        addActor(txt)
    }

    fun update() {
        if (value != BonusesController.shields_super) {
            if (value < BonusesController.shields_super) {
                Visual.scaleNodeInOut(node = mainA, scale = 1.15f, inDur = 0.1f, outDur = 0.25f, oScale = 1f)
            } else {
                mainB.setScale(1f)
                mainB.alpha = 1f
            }
            value = BonusesController.shields_super
            txt.text = value.toString()
        }
        when {
            value > 0 -> {
                if (parent == null) {
                    AudioController.playSound("bouncer_shield_restored")
                    Index.gui.addActor(this)
                    // On first attach the x snaps straight to the right slot instead of sliding in
                    // from elsewhere.
                    position.x = if (BonusesController.shields > 0) pos_x_b else pos_x_a
                }
                mainA.alpha = minOf(1f, mainA.alpha + 0.1f)
                // The number shows only for two or more super shields.
                if (value > 1) {
                    txt.alpha = minOf(1f, txt.alpha + 0.1f)
                } else {
                    txt.alpha = maxOf(0f, txt.alpha - 0.1f)
                }
            }
            mainA.alpha > 0f -> {
                mainA.alpha = maxOf(0f, mainA.alpha - 0.1f)
                txt.alpha = maxOf(0f, txt.alpha - 0.1f)
                // Detaches once mainA has faded to 0.05 or below, after about ten frames.
                if (mainA.alpha <= 0.05f && parent != null) {
                    parent?.removeActor(this)
                }
            }
        }
        if (parent != null) {
            // Moves 10% of the way to the current slot each frame, so gaining or losing regular
            // shields slides this icon.
            position.x = (position.x * 9f + if (BonusesController.shields > 0) pos_x_b else pos_x_a) * 0.1f
            // Adds PI * GAME_FPS_INV each frame, so one 2π glow cycle takes 2 / GAME_FPS_INV
            // updates.
            mainC_show_counter += MathUtils.PI.f * Consts.GAME_FPS_INV
            // Ranges from 0 at phase 0 to 1 at phase π and back, so the glow starts dark.
            mainC.alpha = 0.5f - MathUtils.cos(mainC_show_counter) * 0.5f
        }
        if (mainB.alpha > 0f) {
            mainB.alpha = maxOf(0f, mainB.alpha - 0.05f)
            // The ghost scale goes from 1.0 at alpha 1 to 1.5 as alpha reaches 0, e.g. 1.25 at
            // alpha 0.5.
            mainB.setScale(1.5f - mainB.alpha * 0.5f)
            if (mainB.alpha <= 0.01f) {
                mainB.alpha = 0f
            }
        }
    }

}
