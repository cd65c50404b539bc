/*
 * Shows the pet-speed bonus timer in the same way as the enemy-speed counter. A bright icon copy
 * is revealed over a dim copy by a crop mask whose top follows
 * BonusesController.time_pet_speed_frames. It sits one sized step of 122 below that counter. It
 * differs in its full-size icons, its mask bounds and its show_counter of 35. Its pulse also
 * scales only cont, not the whole node. prepare must run once before the per-frame update.
 */
package Code

import RenneNor.SKCropNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

class Gui_CounterBonus_PetSpeed : Gui_CounterBonus_Btn() {

    companion object {

        /**
         * Same x as the enemy-speed counter, on the left side mirrored from the shield, and 122
         * sized units lower.
         */
        val pos = CGPoint(x = -Gui_CounterBonus_Shield.pos.x, y = Gui_CounterBonus_Shield.pos.y - Consts.SIZED_FLOAT(122f, true))

    }

    private val mainA = SKSpriteNode(TexturesController.get("gui_bonus_pet_speed"))
    private val mainB = SKSpriteNode(TexturesController.get("gui_bonus_pet_speed"))
    private val crop = SKCropNode()
    /**
     * Its top edge is its position.y once prepare sets anchorPoint.y to 1; only the part of mainB
     * below it is drawn.
     */
    private val mask = SKSpriteNode(Color.WHITE, Consts.SIZE_96)
    private val mask_minY = -Consts.SIZED_FLOAT(37f)
    private val mask_maxY = Consts.SIZED_FLOAT(42f)

    /**
     * A huge start value means the first sync lowers the count, which skips the gain pulse.
     */
    private var value: Float = 1000f * 1000f

    fun onLevelStart() {
        show_counter = 35
    }

    fun prepare() {
        super.prepare("speed")
        position.x = pos.x
        position.y = pos.y
        mainA.size.width = Consts.SIZE_96.width
        mainA.size.height = Consts.SIZE_96.height
        mainA.alpha = 0.3f
        mainB.size.width = Consts.SIZE_96.width
        mainB.size.height = Consts.SIZE_96.height
        mask.anchorPoint.y = 1f
        mask.position.y = -Consts.SIZE_96.height * 0.5f
        cont.addActor(mainA)
        cont.addActor(crop)
        crop.addActor(mainB)
        crop.maskNode = mask
        alpha = 0f
        isHidden = true
    }

    public override fun close() {
        super.close()
    }

    public override fun update() {
        // Receives the previous frame's value; the new count is read only on the next lines.
        super.update(value > 0f)
        if (value != BonusesController.time_pet_speed_frames) {
            if (value < BonusesController.time_pet_speed_frames) {
                // Scaling cont rather than this keeps the node's own position and scale untouched
                // while the icon pulses.
                Visual.scaleNodeInOut(node = cont, scale = 1.15f, inDur = 0.1f, outDur = 0.25f, oScale = 1f)
            }
            value = BonusesController.time_pet_speed_frames
        }
        if (value > 0f || !locked) {
            isHidden = false
            if (Gui_CounterCombo_DashFast.active) {
                // Blends 10% toward 0.30 per frame while the dash-fast combo counter is active,
                // e.g. 0.5 becomes 0.48.
                cont.alpha = (cont.alpha * 9f + 0.30f) * 0.1f
            } else {
                cont.alpha = minOf(1f, cont.alpha + 0.1f)
            }
            if (alpha < 1f) {
                // Each step adds 0.1, so a full fade-in takes ten updates.
                alpha = minOf(1f, alpha + 0.1f)
            }
            if (parent == null) {
                Index.gui.addActor(this)
                check_info()
            }
        } else if (alpha > 0f) {
            alpha = maxOf(0f, alpha - 0.1f)
            if (alpha <= 0f) {
                isHidden = true
                // Resets the fill to the icon's bottom edge, matching the start position set in
                // prepare.
                mask.position.y = -Consts.SIZE_96.height * 0.5f
                parent?.removeActor(this)
            }
        }
        // The fill uses whole units from floor(frames * GAME_FPS_INV + 1), e.g. 0.2 counts as 1.
        // It is divided by the full duration plus MarkBonus.bonus_time and capped at mask_maxY.
        if (!isHidden) {
            // mask top follows the remaining bonus seconds relative to the full duration
            val target: Float =
                minOf(mask_maxY, mask_minY +
                    (mask_maxY - mask_minY) *
                    MathUtils.floor(value * Consts.GAME_FPS_INV + 1f).f /
                    (Consts.BONUS_TIMED_PET_DURATION + MarkBonus.bonus_time).f)
            if (target > mask.position.y) {
                // Climbs by a tenth of the remaining gap each frame, e.g. from -10 toward 10 it
                // reaches -8.
                mask.position.y = (mask.position.y * 9f + MathUtils.round(target)) * 0.1f
            } else if (target < mask.position.y) {
                // Falls by a fifth of the gap each frame, so losing time shows faster than gaining
                // it.
                mask.position.y = (mask.position.y * 4f + MathUtils.round(target)) * 0.2f
            }
        }
    }

}
