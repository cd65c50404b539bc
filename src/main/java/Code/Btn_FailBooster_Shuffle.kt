/*
 * Uses the same caption logic as the continue button, for the shuffle booster and without a badge.
 * show clears the old caption and, only when shuffle is available, shows the button, places either
 * the price label or the free text, and copies the important flag.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import com.badlogic.gdx.math.MathUtils

class Btn_FailBooster_Shuffle : SimpleButton() {

    private var info: SKNode? = null
    private val text: SKLabelNode = Mate.getNewLabelNode(0xFFFFFF, 20f, font_name = Consts.FONT_L)

    override fun onPrepare() {
        addBg("s", 0.85f, true, false)
        setImportantLock(true)
    }

    override fun close() {
        clear_info()
        text.close()
        super.close()
    }

    override fun show() {
        clear_info()
        if (BoostersController.cond_available_shuffle) {
            super.show()
            place_info()
            important = BoostersController.cond_important_shuffle
        }
    }

    fun place_info() {
        val cost_c = BoostersController.cost_shuffle
        if (cost_c > 0) {
            //=======SHOW PRICE==========
            val t = CombinedLabelNode.getCombinedLabelWithPrice("$", 20f, Mate.intToText(cost_c), font = Consts.FONT_L)
            info = t.node
            // Same centering as the continue price: half the node width to the left, then 1.25
            // shifts to the right.
            t.node.position.x = -MathUtils.round(t.width * 0.5f) + Consts.TXT_PRICE_X_SHIFT * 1.25f
            t.node.position.y = Consts.BTN_S_TEXT_POS.y
            t.node.alpha = 0.5f
            addActor(t.node)
        } else {
            //=======SHOW FREE========
            text.text = Locals.getText("COMMON_free")
            text.position.y = Consts.BTN_S_TEXT_POS.y
            text.alpha = 0.5f
            addActor(text)
        }
    }

    /**
     * Detaches the reused free label, then strips and forgets the price node, so a following
     * place_info starts from an empty button.
     */
    fun clear_info() {
        if (text.parent_2 != null) {
            text.parent_2?.removeActor(text)
        }
        info?.let { info ->
            Mate.removeAllNodes(info)
            if (info.parent_2 != null) {
               info.parent_2?.removeActor(info)
            }
            this.info = null
        }
    }
}
