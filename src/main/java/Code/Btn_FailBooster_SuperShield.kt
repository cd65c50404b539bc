/*
 * Drives a super-shield button through three states, which check_active re-evaluates on every
 * update while the button is shown. While a shield runs (counter above zero or
 * super_shield_start), the button is locked and shows the big icon with a pulsing glow and a
 * countdown or infinity sign. With ads disabled, it offers the shield for its price or for free.
 * Otherwise it shows bonus duration text, plus an ad sign once the free uses are spent. Icons,
 * price label and ad sign are built once in onPrepare and are only hidden or shown afterwards.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import com.badlogic.gdx.math.MathUtils
import java.util.Locale

class Btn_FailBooster_SuperShield : SimpleButton() {
    private val text: SKLabelNode = Mate.getNewLabelNode(0xFFFFFF, 20f, font_name = Consts.FONT_L)

    private var adSign: SKSpriteNode? = null
    private var info: SKNode = SKNode()
    private val active_node = SKNode()

    private var v_float: Float = 0f

    override fun onPrepare() {
        addBg("s", 0.85f, true, false)
        setImportantLock(true)
        val img_a = SKSpriteNode(TexturesController.get("gui_supershield_icon_big_a"))
        img_a.size.width = Consts.SIZED_FLOAT(144f)
        img_a.size.height = img_a.size.width
        val img_b = SKSpriteNode(TexturesController.get("gui_supershield_icon_big_b"))
        img_b.size.width = img_a.size.width
        img_b.size.height = img_b.size.width
        img_b.name = "imgB"
        active_node.addActor(img_b)
        active_node.addActor(img_a)
        img_a.alpha = 0.5f
        addActor(active_node)
        addActor(text)
        //=======SHOW PRICE==========
        val t = CombinedLabelNode.getCombinedLabelWithPrice("$", 20f, Mate.intToText(BoostersController.getCost_superShield(true)), font = Consts.FONT_L)
        info = t.node
        info.position.x = -MathUtils.round(t.width * 0.5f) + Consts.TXT_PRICE_X_SHIFT * 1.25f
        info.position.y = Consts.BTN_S_TEXT_POS.y
        info.alpha = 0.5f
        addActor(info)
        adSign = addAdSign(this, Visual.set.popup_plate_color_noblur, 12.8f, 0.85f)
        adSign?.setScale(0.85f)
    }

    override fun close() {
        text.close()
        super.close()
    }

    override fun show() {
        if (BoostersController.cond_available_supershield) {
            adSign?.setVisible(BoostersController.used_supershield >= Consts.BOOSTER_FREE_SUPERSHIELD)
            (adSign?.findActor("label") as SKLabelNode?)?.setFontColor(Visual.set.popup_plate_color_noblur)
            text.position.y = Consts.BTN_S_TEXT_POS.y
            check_active(true)
            super.show()
        }
    }
    fun check_active(forced : Boolean = false) {
        // A forced pass with ads enabled hides the price first, since only the ads-disabled branch
        // shows it again.
        if (forced && !adsController.disabled) {
            info.setHidden(true)
        }
        if (BoostersController.supershield_counter > 0f || MarkBonus.super_shield_start) {
            info.setHidden(true)
            text.setHidden(false)
            // The switch into the running state happens only when the icon was hidden or on a
            // forced pass; later updates only refresh the text and glow.
            if (active_node.isHidden() || forced) {
                active_node.setHidden(false)
                mc.setHidden(true)
                text.setAlpha(1f)
                important = false
                setLock(true)
            }
            if (MarkBonus.super_shield_start) {
                text.text = "\u221E"
            } else {
                // Whole seconds, split into zero-padded seconds and minutes; for example, if
                // GAME_FPS_INV is 1/60, a counter of 3900 gives i=65, which is 1 minute and 05
                // seconds.
                val i: Int = MathUtils.floor(BoostersController.supershield_counter * Consts.GAME_FPS_INV)
                var m: Int = i % 60
                val s: Int = i / 60
                val tStr: String = if (m > 9) m.toString() else "0$m"
                m = s
                // The colon shows only in the upper half of each GAME_FPS span of the counter, so
                // the text blinks between 1:05 and 1 05.
                if ((BoostersController.supershield_counter % Consts.GAME_FPS) >= (Consts.GAME_FPS * 0.5f)) {
                    text.text = "$m:$tStr"
                } else {
                    text.text = "$m $tStr"
                }
            }
            (active_node.findActor("imgB_0") as SKNode?)?.let { img_b ->
                v_float += Float.pi * Consts.GAME_FPS_INV
                // Alpha runs 0..1 along 0.5-0.5cos; v_float grows by pi times GAME_FPS_INV per
                // update and is never reset.
                img_b.alpha = (0.5f - MathUtils.cos(v_float) * 0.5f)
            }
            return
        }
        if (adsController.disabled) {
            adSign?.setVisible(false)
            // Once the offer is already shown, unforced updates stop here, so the setup below runs
            // only once.
            if (!mc.isHidden() && !forced) {
                return
            }
            setParamBool(true)
            mc.setHidden(false)
            active_node.setHidden(true)
            if (BoostersController.getCost_superShield() > 0) {
                info.setHidden(false)
                text.setHidden(true)
            } else {
                info.setHidden(true)
                text.text = Locals.getText("COMMON_free")
                text.alpha = 0.5f
                text.setHidden(false)
            }
            setLock(false)
            important = false
            return
        }
        if (mc.isHidden() || forced) {
            setParamBool(false)
            mc.setHidden(false)
            active_node.setHidden(true)
            // For example, a duration of 5 and a bonus of 2 give +7 in the plural text; a total of
            // 1 uses the single text.
            val curBonus = Consts.BOOSTER_SUPERSHIELD_DURATION + MarkBonus.super_shield_time
            text.text = (if (curBonus > 1) Locals.getText("FAIL_SUPERSHIELD_textBonus_plural").replace("$", "+" + curBonus) else Locals.getText("FAIL_SUPERSHIELD_textBonus_single").replace("$", "+" + curBonus)).uppercase(Locale.getDefault())
            text.alpha = 0.5f
            setLock(false)
            adSign?.setVisible(BoostersController.used_supershield >= Consts.BOOSTER_FREE_SUPERSHIELD)
        }
        // important is only raised here, once a rewarded video reports ready, and this method
        // never clears it.
        if (!important && adsController.rewardBasedVideoIsReady()) {
            important = true
        }
    }

    override fun update() {
        super.update()
        if (shown) {
            check_active()
        }
    }
}
