/*
 * Draws the enemy-speed bonus timer. A dim copy of the icon sits under a bright copy, and a crop
 * mask shows the bright copy only below the mask's top edge. That edge rises with the frames left
 * in BonusesController.time_ene_speed_frames. prepare builds the node tree once. update then runs
 * each frame: it syncs the cached count, fades the node in or out, attaches it to or detaches it
 * from Index.gui, and eases the mask toward its target.
 */
package Code

import RenneNor.SKCropNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

class Gui_CounterBonus_EneSpeed : Gui_CounterBonus_Btn() {

    companion object {

        /**
         * Mirrors the shield counter across the screen's vertical centre line: same y, negated x.
         */
        val pos = CGPoint(x = -Gui_CounterBonus_Shield.pos.x, y = Gui_CounterBonus_Shield.pos.y)

    }

    private val mainA = SKSpriteNode(TexturesController.get("gui_bonus_ene_speed"))
    private val mainB = SKSpriteNode(TexturesController.get("gui_bonus_ene_speed"))
    private val crop = SKCropNode()
    /**
     * prepare sets anchorPoint.y to 1, so the mask's position.y is its top edge.
     */
    private val mask = SKSpriteNode(Color.WHITE, Consts.SIZE_96)
    /**
     * Lowest and highest mask-top positions that the remaining time is mapped onto.
     */
    private val mask_minY = -Consts.SIZED_FLOAT(41f)
    private val mask_maxY = Consts.SIZED_FLOAT(40f)

    /**
     * Starts far above any real frame count, so the first update adopts the real count without the
     * pulse, which plays only when the count rises.
     */
    private var value: Float = 1000f * 1000f
    private val isActive: Boolean = value > 0f

    fun onLevelStart() {
        show_counter = 30
    }

    fun prepare() {
        super.prepare("slow-mo")
        position.x = pos.x
        position.y = pos.y
        mainA.size.width = Consts.SIZE_96.width * 0.925f
        mainA.size.height = mainA.size.width
        mainA.alpha = 0.3f
        mainB.size = mainA.size
        mask.anchorPoint.y = 1f
        mask.position.y = -mainA.size.height * 0.5f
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
        // The base gets the previous frame's value, because the sync with BonusesController
        // happens just below.
        super.update(value > 0f)
        if (value != BonusesController.time_ene_speed_frames) {
            if (value < BonusesController.time_ene_speed_frames) {
                Visual.scaleNodeInOut(node = this, scale = 1.15f, inDur = 0.1f, outDur = 0.25f, oScale = 1f)
            }
            value = BonusesController.time_ene_speed_frames
        }
        if (value > 0f || !locked) {
            isHidden = false
            if (Gui_CounterCombo_DashFast.active) {
                // Eases 10% of the way toward 0.30 each frame, e.g. 1.0 becomes 0.93.
                cont.alpha = (cont.alpha * 9f + 0.30f) * 0.1f
            } else {
                cont.alpha = minOf(1f, cont.alpha + 0.1f)
            }
            if (alpha < 1f) {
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
                // Parks the mask at the icon's bottom edge, so the fill starts empty the next time
                // the counter appears.
                mask.position.y = -Consts.SIZE_96.height * 0.5f
                parent?.removeActor(this)
            }
        }
        // floor(value * GAME_FPS_INV + 1) counts a partial unit as whole, e.g. 2.5 gives 3. The
        // fill therefore moves in steps, and minOf holds it at mask_maxY when the count exceeds
        // the full duration.
        if (!isHidden) {
            // mask top follows the remaining bonus seconds relative to the full duration
            val target: Float = minOf(mask_maxY, mask_minY + (mask_maxY - mask_minY) *
                MathUtils.floor(value * Consts.GAME_FPS_INV + 1f).toFloat() /
                (Consts.BONUS_TIMED_ENE_DURATION + MarkBonus.bonus_time).f)
            if (target > mask.position.y) {
                // Rising moves a tenth of the gap toward the whole-pixel target each frame, e.g.
                // from 0 toward 10 it moves to 1.
                mask.position.y = (mask.position.y * 9f + MathUtils.round(target)) * 0.1f
            } else if (target < mask.position.y) {
                // Falling is faster, a fifth of the gap per frame: from 10 toward 0 it moves to 8.
                mask.position.y = (mask.position.y * 4f + MathUtils.round(target)) * 0.2f
            }
        }
    }

}
