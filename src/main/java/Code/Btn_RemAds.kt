/*
 * A remove-ads button that shows the localized store price, or locks itself once ads are disabled
 * outside presentation mode.
 */
package Code

import RenneNor.SKLabelNode
import com.badlogic.gdx.math.MathUtils

class Btn_RemAds : SimpleButton() {
    companion object {
        /**
         * Shared by all instances; setting it true makes every button re-run check on its next
         * onUpdate.
         */
        var needCheck: Boolean = false
    }

    var with_price: Boolean = false
    private val price_text: SKLabelNode = Mate.getNewLabelNode(0xFFFFFF, 20f, font_name = Consts.FONT_L, text = "")

    override fun onPrepare() {
        price_text.position.y = MathUtils.round(Consts.BTN_S_TEXT_POS.y * 1.33f).toFloat()
        price_text.alpha = 0.5f
        price_text.setHidden(true)
        addActor(price_text)
        check()
    }

    override fun onUpdate() {
        if (needCheck)
            check()
    }

    fun check() {
        needCheck = false
        // On this path the price label stays hidden, as set in onPrepare.
        if (adsController.disabled && !Consts.PRESENTATION_MODE) {
            setLock(true)
            return
        }
        price_text.setHidden(false)
        price_text.text = iAPsController.getLocalizedPrice(Consts.IAP_ID_REMOVEADS)
    }
}
