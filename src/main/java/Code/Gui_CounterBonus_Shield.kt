/*
 * Shows the player's regular shield count in the top-left corner. Its anchor position is also used
 * by every other bonus counter. The icon fades in while any shield, regular or super, exists or
 * the base is unlocked. A number label appears only above one shield. Losing a shield fires a
 * growing, fading ghost of the icon. update compares the cached count with
 * BonusesController.shields each frame to choose between the gain pulse and the loss ghost.
 */
package Code

import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

class Gui_CounterBonus_Shield : Gui_CounterBonus_Btn() {

    companion object {

        /**
         * x is 45 sized units in from the left screen edge; y is 158 sized units below the top
         * padding, rounded to a whole pixel.
         */
        val pos = CGPoint(
                x = -Consts.SCREEN_CENTER_X + Consts.SIZED_FLOAT(45f, true),
                y = MathUtils.round(Consts.SCREEN_HEIGHT - Consts.SCREEN_PADDING_TOP - Consts.SIZED_FLOAT(158f)).toFloat()
        )

    }

    private var value: Int = 0
    val mainA = SKSpriteNode(TexturesController.get("gui_bonus_shield"))
    /**
     * Ghost copy used only for the loss effect; it stays at alpha 0 otherwise.
     */
    private val mainB = SKSpriteNode(TexturesController.get("gui_bonus_shield"))
    private val txt = Mate.getNewLabelNode(0xFFFFFF, 15f, 1, font_name = Consts.FONT_B)
    private val isActive: Boolean = value > 0

    fun onLevelStart() {
        show_counter = 20
    }

    fun prepare() {
        super.prepare("shield")
        position.x = pos.x
        position.y = pos.y
        mainA.size.width = Consts.SIZE_96.width
        mainA.size.height = Consts.SIZE_96.height
        mainA.alpha = 0f
        cont.addActor(mainA)
        mainB.size.width = Consts.SIZE_96.width
        mainB.size.height = Consts.SIZE_96.height
        mainB.alpha = 0f
        cont.addActor(mainB)
        txt.text = ""
        txt.position.y = -Consts.SIZED_FLOAT(56f, true)
        txt.alpha = 0f
        cont.addActor(txt)
    }

    public override fun close() {
        txt.close()
        super.close()
    }

    public override fun update() {
        // Active while either shield kind remains, so the base sees the super shield too.
        super.update(BonusesController.shields + BonusesController.shields_super > 0)
        if (value != BonusesController.shields) {
            if (value < BonusesController.shields) {
                Visual.scaleNodeInOut(node = mainA, scale = 1.15f, inDur = 0.1f, outDur = 0.25f, oScale = 1f)
            } else {
                // A loss restarts the ghost at full size and opacity; the block at the end of
                // update then fades and grows it.
                mainB.setScale(1f)
                mainB.alpha = 1f
            }
            value = BonusesController.shields
            txt.text = value.toString()
        }
        // The label is refreshed only when the count changes, so it always shows the last synced
        // value.
        if (value > 0 || !locked) {
            if (parent == null) {
                Index.gui.addActor(this)
                check_info()
            }
            if (!locked) {
                // Unlocked but empty, the icon settles toward 30% opacity, 10% of the gap per
                // frame.
                cont.alpha = (cont.alpha * 9f + 0.30f) * 0.1f
            } else {
                cont.alpha = minOf(1f, cont.alpha + 0.1f)
            }
            mainA.alpha = minOf(1f, mainA.alpha + 0.1f)
            // A single shield shows no number; from two upward the label fades in at 0.1 per
            // frame.
            if (value > 1) {
                txt.alpha = minOf(1f, txt.alpha + 0.1f)
            } else {
                txt.alpha = maxOf(0f, txt.alpha - 0.1f)
            }
        } else if (mainA.alpha > 0f) {
            mainA.alpha = maxOf(0f, mainA.alpha - 0.1f)
            txt.alpha = maxOf(0f, txt.alpha - 0.1f)
            // A 0.05 threshold, not 0, decides when the fade is done and the node leaves the GUI.
            if (mainA.alpha <= 0.05f) {
                parent?.removeActor(this)
            }
        }
        if (mainB.alpha > 0f) {
            mainB.alpha = maxOf(0f, mainB.alpha - 0.05f)
            // Scale grows as alpha falls: alpha 1 gives 1.0, 0.5 gives 1.25, and near 0 it gives
            // 1.5, over about 20 frames.
            mainB.setScale(1.5f - mainB.alpha * 0.5f)
            if (mainB.alpha <= 0.01f) {
                // Snaps the float to 0 so the block stops running.
                mainB.alpha = 0f
            }
        }
    }

}
