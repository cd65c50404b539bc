/*
 * Shows a rate prompt with two white localized lines and a yes/no button pair. The yes button is
 * marked important and animated, and the no button uses the popup_hide id.
 */
package Code

class Popup_Rate : SimplePopup() {
    override fun prepare() {
        zPosition = 500f
        height = Consts.SCENE_HEIGHT * 0.26f
        headerText = Locals.getText("POPUP_RATE_header")
        super.prepare()

        addText(Locals.getText("POPUP_RATE_textA"), false, 1f, color = 0xffffff)
        addText(Locals.getText("POPUP_RATE_textB"), false, 1f, color = 0xffffff)

        val btn = SimpleButton()
        btn.prepare("rate_popup_yes", Consts.BTN_S_SIZE, "gui_btn_c_yes")
        btn.addBg("s", withImpAnim = true)
        btn.setText(Locals.getText("POPUP_RATE_btnRate"), fix = Consts.BTN_MC_TEXT_POS)
        // The two buttons sit mirrored at minus and plus BTN_S_SHIFT_X_2 on the same button row.
        btn.position.x = -Consts.BTN_S_SHIFT_X_2
        btn.position.y = get_btn_pos_y()
        btn.important = true
        btn.tapSound = "button_clicked_yes"

        this.content.addActor(btn)
        this.buttons.add(btn)

        val btn2 = SimpleButton()
        btn2.prepare("popup_hide", Consts.BTN_S_SIZE, "gui_btn_c_no", null, false, false, true)
        btn2.addBg("s")
        btn2.setText(Locals.getText("POPUP_RATE_btnNo"), fix = Consts.BTN_MC_TEXT_POS)
        btn2.position.x = Consts.BTN_S_SHIFT_X_2
        btn2.position.y = get_btn_pos_y()
        btn2.tapSound = "button_clicked_no"
        this.content.addActor(btn2)
        this.buttons.add(btn2)

        // Uses set_layer's default argument, unlike the pet popups, which pass 1.
        set_layer()
    }
}
