/*
 * Builds a popup offering coins for watching a video ad. It holds a header, an ad icon, two text
 * lines, a reward line with the coin amount, and a watch button and a decline button. The coin
 * counter is raised above other GUI while the popup is open and restored in close().
 */
package Code

import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

class Popup_AdsChest: SimplePopup() {
    override fun prepare() {
        // The z position and a height of 40% of the scene are set before super.prepare() runs.
        zPosition = 500f
        height = Consts.SCENE_HEIGHT * 0.4f
        headerText = Locals.getText("POPUP_ADS_CHEST_header")

        Index.gui.counterCoins.pushZOnTop()

        super.prepare()

        val yShiftHeight = 0.8f
        shift_next_t_pos_y(yShiftHeight)

        //VIDEO ICON
        val sprite = SKSpriteNode(TexturesController.get("bonus_ads"))
        val bonusSize = Consts.BONUS_SIZE_POPUP
        sprite.size.width = bonusSize.width
        sprite.size.height = bonusSize.height
        sprite.position.y = shift_next_t_pos_y(3f)
        content.addActor(sprite)

        addText(Locals.getText("POPUP_ADS_CHEST_textA"), false, 1f, color = 0xFFFFFF)
        addText(Locals.getText("POPUP_ADS_CHEST_textB"), false, 1f, color = 0xFFFFFF)

        shift_next_t_pos_y(1f)
        val cl = CombinedLabelNode.getCombinedLabelWithPrice(Locals.getText("POPUP_ADS_CHEST_textC"), Consts.TXT_S_SIZE,
                Consts.COINS_BONUS_VIDEO_REWARD.toString(), 0xFFFFFF)
        val node = cl.node
        // Centres the label horizontally; a 151-wide label gets x = -round(75.5) = -76.
        val label_x = -MathUtils.round(cl.width * 0.5f).toFloat()
        node.position.x = label_x
        node.position.y = shift_next_t_pos_y()
        content.addActor(node)

        //BUTTONS
        val btn_yes = SimpleButton()
        btn_yes.prepare("bonus_ads_yes", Consts.BTN_S_SIZE, "gui_btn_c_yes")
        btn_yes.addBg("s", withImpAnim = true)
        btn_yes.setText(Locals.getText("POPUP_ADS_CHEST_btnWatch"), fix = Consts.BTN_MC_TEXT_POS)
        // The two buttons sit symmetrically, this one left of centre and the decline one at
        // +BTN_S_SHIFT_X_2.
        btn_yes.position.x = -Consts.BTN_S_SHIFT_X_2
        btn_yes.position.y = get_btn_pos_y()
        btn_yes.important = true
        btn_yes.tapSound = "button_clicked_yes"
        btn_yes.addAdSign(Visual.set.popup_plate_color_noblur, 12.8f)
        content.addActor(btn_yes)
        buttons.add(btn_yes)

        val btn_no = SimpleButton()
        // Its action is "popup_hide", and it is marked as the back button.
        btn_no.prepare("popup_hide", Consts.BTN_S_SIZE, "gui_btn_c_no", isBackButton = true)
        btn_no.addBg("s")
        btn_no.setText(Locals.getText("COMMON_btnNo"), fix = Consts.BTN_MC_TEXT_POS)
        btn_no.position.x = Consts.BTN_S_SHIFT_X_2
        btn_no.position.y = get_btn_pos_y()
        btn_no.tapSound = "button_clicked_no"
        content.addActor(btn_no)
        buttons.add(btn_no)
        // Runs after every child has been added.
        set_layer()
    }

    override fun close() {
        // Restores the coin counter that prepare() raised, before the base popup closes.
        Index.gui.counterCoins.pushZOnNormal()
        super.close()
    }
}
