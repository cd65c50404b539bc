/*
 * Builds the shop popup. prepare sizes the popup by whether an offers row is needed, then runs the
 * base prepare. It then lays out four coin packs, up to two offers and a back button. addItem
 * builds each item: a node named by its id, holding a plate, an image, a coin-amount label and a
 * buy button that is added to buttons. updateLocalizePrices looks up the nodes "p1".."p4" and
 * their child "btn" by name, so those names must match what addItem assigns. update calls it only
 * when the shared companion flag is set.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

class Popup_Shop : SimplePopup() {

    override fun prepare() {
        // Cleared before building, because the pack prices read below are already current.
        needLocalizedPricesUpdate = false

        // The Facebook offer shows only when the controller is not ready, Facebook is available
        // and the emergency shield is inactive.
        val fb_control = !facebookController.ready && Consts.FACEBOOK_AVAILABLE && !Popup_EmergencyShield.isActive
        val popupWithOffers = fb_control || Consts.ADS_AVAILABLE
        zPosition = 1000f
        showPos = CGPoint(0f, Consts.SIZED_FLOAT(85f, true))
        // Height is 0.69 of the scene with the offers row and 0.44 without it; the Double product
        // is converted back to Float.
        height = (Consts.SCENE_HEIGHT * if (popupWithOffers) 0.69 else 0.44).toFloat()
        headerText = Locals.getText("POPUP_SHOP_header")
        // The coin counter is raised above the popup while it is open, and callOnClose lowers it
        // again.
        Index.gui.counterCoins.pushZOnTop()
        callOnClose = { Index.gui.counterCoins.pushZOnNormal() }

        // The fields above are set before the base prepare, and all content is added after it.
        super.prepare()

        addText(Locals.getText("POPUP_SHOP_textPacks"))
        shift_next_t_pos_y(5.5f)
        // Packs sit at -1.5, -0.5, 0.5 and 1.5 times items_shift_x, so the row is centred on x =
        // 0; the !! throws if a pack id has no IAP entry.
        addItem("p1", -1.5f * items_shift_x, nextTextPosY, "gui_btn_c_buy", iAPsController.getLocalizedPrice(Consts.IAP_ID_CRYSTALSPACK["p1"]!!))
        addItem("p2", -0.5f * items_shift_x, nextTextPosY, "gui_btn_c_buy", iAPsController.getLocalizedPrice(Consts.IAP_ID_CRYSTALSPACK["p2"]!!))
        addItem("p3", 0.5f * items_shift_x, nextTextPosY, "gui_btn_c_buy", iAPsController.getLocalizedPrice(Consts.IAP_ID_CRYSTALSPACK["p3"]!!))
        addItem("p4", 1.5f * items_shift_x, nextTextPosY, "gui_btn_c_buy", iAPsController.getLocalizedPrice(Consts.IAP_ID_CRYSTALSPACK["p4"]!!))

        if (popupWithOffers) {
            shift_next_t_pos_y(4.0f)
            addText(Locals.getText("POPUP_SHOP_textOffers"))
            shift_next_t_pos_y(5.5f)

            if (fb_control) {
                var shift_x = 0.0f
                // With both offers, Facebook goes to -0.5 and video to +0.5; a single offer is
                // centred at 0.
                if (Consts.ADS_AVAILABLE) shift_x = -0.5f
                addItem("f1", shift_x * items_shift_x, nextTextPosY, "gui_btn_c_fb", Locals.getText("POPUP_SHOP_btnFBOffer"))
            }

            if (Consts.ADS_AVAILABLE) {
                var shift_x = 0.5f
                if (!fb_control) shift_x = 0.0f
                val btn = addItem("f3", shift_x * items_shift_x, nextTextPosY, "gui_btn_c_watch_video", Locals.getText("POPUP_SHOP_btnVideoOffer"))
                btn.addAdSign(Visual.set.popup_plate_color_noblur, 10f)
            }
        }

        // button - close
        val close_btn = SimpleButton()
        close_btn.prepare("shop_close", a_btn_size, "gui_btn_back", null, false, false, true)
        close_btn.setText(Locals.getText("COMMON_btnBack"), textSize = 17.0f, fix = btn_text_pos)
        // The back button's y is rounded to a whole unit, 25 sized units below get_btn_pos_y().
        close_btn.position.y = MathUtils.round(get_btn_pos_y() - Consts.SIZED_FLOAT(25f)).toFloat()
        content.addActor(close_btn)
        buttons.add(close_btn)
        close_btn.menuButton = true

        // Runs last, after every child has been added.
        set_layer()
    }

    /**
     * The item node is scaled by ASPECT_SCALE, so the child sizes and offsets below are in
     * unscaled units; COINS_SHOP[id]!! throws for any id without a coin amount, offers included.
     */
    fun addItem(id: String, x: Float, y: Float, img_id: String, price: String): SimpleButton {
        val item = SKNode()
        item.position.x = x
        item.position.y = y
        content.addActor(item)
        item.name = id
        item.setScale(Consts.ASPECT_SCALE)

        val plate = SKSpriteNode(TexturesController[("gui_shop_img_plate")])
        plate.size.width = plate_size.width
        plate.size.height = plate_size.height
        plate.position.y = plate_pos_y
        plate.name = "plate_bg"
        item.addActor(plate)

        val img = SKSpriteNode(TexturesController[("gui_shop_img_$id")])
        img.size.width = img_size.width
        img.size.height = img_size.height
        img.position.y = img_pos_y
        img.name = "img"
        item.addActor(img)

        // coins amount label
        val o = CombinedLabelNode.getCombinedLabelWithPrice("$", 15.0f, Mate.intToText(Consts.COINS_SHOP[id]!!), 0xFFFFFF, Consts.FONT_B)
        val o_node = o.node
        // Shifting left by half the label width centres it on the item.
        o_node.position.x = -o.width * 0.5f
        o_node.position.y = o_node_pos_y
        o_node.name = "o_node"
        item.addActor(o_node)

        val btn = SimpleButton()
        btn.prepare("shop_get_item", a_btn_size, img_id)
        btn.addBg("s", 0.78125f)
        btn.setText(price, textSize = 17.0f, fix = btn_text_pos)
        btn.paramString = id
        btn.name = "btn"
        item.addActor(btn)
        buttons.add(btn)
        // The loading sign is scaled by the button width relative to BTN_M_SIZE.
        if (id == "f3") Gui_VideoLoadingSign.addTo(btn, a_btn_size.width / Consts.BTN_M_SIZE.width)
        // Listed items get an attention sign, but the video offer gets one only when a rewarded
        // video is ready.
        if (Consts.COINS_SHOP_ATTENTION_ITEMS.contains(id)) if (id != "f3" || adsController.rewardBasedVideoIsReady()) AttentionSign_Btn_Shop.addTo(btn)

        return btn
    }

    override fun update() {
        // Cleared before refreshing, so one request causes one refresh.
        if (needLocalizedPricesUpdate) {
            needLocalizedPricesUpdate = false
            updateLocalizePrices()
        }

        super.update()
    }

    fun updateLocalizePrices() {
        // Only the four packs carry store prices; an item missing or whose "btn" child is not a
        // SimpleButton is skipped.
        for (i in 1..4) {
            val item = content.findActor<SKNode>("p" + i)
            val btn: SimpleButton? = item?.findActor<SKNode>("btn") as? SimpleButton
            if (item != null && btn != null) {
                btn.setText(iAPsController.getLocalizedPrice(Consts.IAP_ID_CRYSTALSPACK["p" + i]!!))
            }
        }
    }

    companion object {
        private var needLocalizedPricesUpdate = false
        /**
         * Spacing is multiplied by ASPECT_SCALE to match the scale applied to each item node.
         */
        private val items_shift_x = Consts.SIZED_FLOAT(166.0f, true, true) * Consts.ASPECT_SCALE
        private val plate_size = CGSize(Consts.SIZED_FLOAT(176.0f), Consts.SIZED_FLOAT(176.0f))
        private val img_size = CGSize(Consts.SIZED_FLOAT(144.0f), Consts.SIZED_FLOAT(144.0f))
        val a_btn_size = CGSize(Consts.SIZED_FLOAT(100.0f), Consts.SIZED_FLOAT(100.0f))
        private val plate_pos_y = Consts.SIZED_FLOAT(135.0f)
        private val img_pos_y = Consts.SIZED_FLOAT(145.0f)
        private val o_node_pos_y = Consts.SIZED_FLOAT(80.0f, true)
        /**
         * Label offset shared by the pack buttons and the back button.
         */
        val btn_text_pos = CGPoint(0f, Consts.SIZED_FLOAT(-80.0f, true))
    }
}
