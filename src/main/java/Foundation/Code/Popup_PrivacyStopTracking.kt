/*
 * Builds the stop-tracking confirmation popup: an uppercase header, eleven localized text lines,
 * and a yes/no button pair on one row.
 */
package Foundation.Code

import Code.Consts
import Code.Locals
import Code.SimpleButton
import Code.SimplePopup

class Popup_PrivacyStopTracking : SimplePopup() {
    override fun prepare() {
        zPosition = 1000f
        setHeight(Consts.SCENE_HEIGHT * 0.475f)
        setHeaderText(Locals.getText("POPUP_PRIVACY_OPTOUT_header").toUpperCase())
        super.prepare()

        // Keys text1 through text11 are read in order, so the range must match the localized
        // entries.
        for (i in 1..11) {
            addText(Locals.getText("POPUP_PRIVACY_OPTOUT_text$i"), true, 1f, color = 0xffffff, text_size_multy = 0.85f)
        }

        var btn = SimpleButton().apply {
            prepare("options_privacy_stop_yes", Consts.BTN_S_SIZE, "gui_btn_c_yes")
            addBg("s", withImpAnim = true)
            setText(Locals.getText("POPUP_PRIVACY_OPTOUT_btnYes"), fix = Consts.BTN_MC_TEXT_POS)
            // The yes and no buttons use opposite x offsets, which mirrors them around the centre.
            position.x = -Consts.BTN_S_SHIFT_X_2
            position.y = get_btn_pos_y()
            setTapSound("button_clicked_yes")
        }
        content.addActor(btn)
        // Each button is added to content for display and also kept in buttons.
        buttons.add(btn)
        btn = SimpleButton().apply {
            prepare("popup_hide",Consts.BTN_S_SIZE, "gui_btn_c_no")
            addBg("s")
            setText(Locals.getText("POPUP_PRIVACY_OPTOUT_btnNo"), fix = Consts.BTN_MC_TEXT_POS)
            position.x = Consts.BTN_S_SHIFT_X_2
            position.y = get_btn_pos_y()
            setTapSound("button_clicked_no")
        }
        content.addActor(btn)
        buttons.add(btn)

        set_layer(1)
    }
}
