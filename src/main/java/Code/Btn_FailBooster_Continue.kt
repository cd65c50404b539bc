/*
 * Shows a continue-booster button whose caption is either a dollar price label or a localized free
 * text, plus an optional pepper badge. show first clears any old caption. Only when
 * BoostersController reports continue as available does it show the button, build the caption and
 * badge through place_info, and copy the important flag. clear_info detaches or strips every
 * caption node, so place_info must follow it, as in show and reset_info, to avoid stacking
 * duplicates. While the badge is the glowing variant, onUpdate pulses it through a cosine counter.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import com.badlogic.gdx.math.MathUtils

class Btn_FailBooster_Continue : SimpleButton() {
    /**
     * Created once and reused: place_info only re-parents it, and close disposes it after
     * clear_info has detached it.
     */
    private val text: SKLabelNode = Mate.getNewLabelNode(0xFFFFFF, 20f, font_name = Consts.FONT_L)

    private var info: SKNode? = null

    private var pepper: SKNode? = null
    private var pepper_animated = false
    private var pepper_animated_counter = 0f

    override fun onPrepare() {
        addBg("s", 0.85f, true, false)
        setImportantLock(true)
    }

    override fun onUpdate() {
        if (pepper_animated) {
            pepper?.let { pepper ->
                pepper.findActor<SKNode>("p_glow_0")?.let { glow ->
                    pepper_animated_counter += 0.12f
                    // Pulse factor in 0..0.6. The counter starts at -0.12, so the first step gives
                    // cos(0)=1, which means scale 0.6, glow alpha 0.45 and badge scale 1.09.
                    val scale = (MathUtils.cos(pepper_animated_counter) + 1f) * 0.3f
                    glow.alpha = scale * 0.75f
                    this.pepper?.setScale(1f + scale * 0.15f)
                }
            }
        }
    }

    override fun close() {
        clear_info()
        text.close()
        super.close()
    }

    override fun show() {
        clear_info()
        if (BoostersController.cond_available_continue) {
            super.show()
            place_info()
            important = BoostersController.cond_important_continue
        }
    }

    fun reset_info() {
        clear_info()
        place_info()
    }

    fun place_info() {
        val cost_c = BoostersController.cost_continue
        if (cost_c > 0) {
            //=======SHOW PRICE==========
            val t = CombinedLabelNode.getCombinedLabelWithPrice("$", 20f, Mate.intToText(cost_c), font = Consts.FONT_L)
            info = t.node
            // Centers the price node on the button, then nudges it right; a node 60 wide gives -30
            // plus 1.25 times TXT_PRICE_X_SHIFT.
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
        if (BoostersController.continue_with_pepper_with_gui()) {
            pepper = SKNode()
            // When continue_with_pepper_is_next holds, two stacked sprites are shown and animated;
            // otherwise a static icon with a counter against BOOSTER_CONTINUE_USE_FOR_PEPPER is
            // shown.
            if (BoostersController.continue_with_pepper_is_next()) {
                //show glow
                val img_a = SKSpriteNode(TexturesController.get("gui_pepper_icon_s_a"))
                val img_b = SKSpriteNode(TexturesController.get("gui_pepper_icon_s_b"))
                img_b.name = "p_glow"
                img_a.size = Consts.SIZE_1 * 90f
                img_b.size = img_a.size
                pepper?.addActor(img_a)
                pepper?.addActor(img_b)
                pepper?.position?.x = Consts.BTN_S_SIZE.width * 0.275f
                pepper?.position?.y = Consts.BTN_S_SIZE.width * 0.575f
                pepper_animated = true
                pepper_animated_counter = -0.12f
            } else {
                //show icon and counter
                val img_a = SKSpriteNode(TexturesController.get("gui_pepper_icon_s_a"))
                img_a.size = Consts.SIZE_1 * 80f
                img_a.anchorPoint.x = 0.28f
                img_a.anchorPoint.y = 0.3646f
                pepper?.addActor(img_a)
                val c = Mate.getNewLabelNode(0xFFFFFF, 13f, 8, font_name = Consts.FONT_B, text = "${BoostersController.continue_with_pepper_counter()} / ${Consts.BOOSTER_CONTINUE_USE_FOR_PEPPER}")
                c.position.x = Consts.SIZED_FLOAT(40f)
                pepper?.addActor(c)
                // Shifts the badge left by half the span from its origin to the counter's right
                // edge; for example, label x 40 and width 60 give -50.
                pepper?.position?.x = (c.position.x + c.calculateAccumulatedFrame().size.width) * -0.5f
                pepper?.position?.y = MathUtils.round(Consts.BTN_S_SIZE.width * 0.5f).toFloat()
                pepper?.alpha = 0.5f
            }
            // pepper was assigned at the start of this branch, so the non-null assertion holds
            // here.
            addActor(pepper!!)
        }
    }

    /**
     * Every removal is guarded, so calling this twice, or before place_info, changes nothing
     * further.
     */
    fun clear_info() {
        if (text.parent_2 != null) {
            text.parent_2?.removeActor(text)
        }
        if (info != null) {
            Mate.removeAllNodes(info!!)
            if (info!!.parent_2 != null) {
                info!!.parent_2?.removeActor(info!!)
            }
            info = null
        }
        if (pepper != null) {
            Mate.removeAllNodes(pepper!!)
            if (pepper!!.parent_2 != null) {
                pepper!!.parent_2?.removeActor(pepper!!)
            }
            pepper = null
        }
    }
}
