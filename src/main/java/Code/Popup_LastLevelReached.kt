/*
 * Builds a notice for reaching the last level. It shows three text lines, a highlighted button
 * carrying the twitter action, and a continue button that carries popup_hide and acts as the back
 * button. The text and buttons are added after super.prepare(), and set_layer() lays them out at
 * the end.
 */
package Code

import Code.Consts.Companion.SCENE_HEIGHT

class Popup_LastLevelReached : SimplePopup() {
    override fun prepare() {
        zPosition = 1000F
        height = SCENE_HEIGHT * 0.30f
        headerText = Locals.getText("POPUP_LAST_LEVEL_REACHED_header")
        super.prepare()

        addText(Locals.getText("POPUP_LAST_LEVEL_REACHED_textA"), false, text_size_multy = 1f, color = 0xFFFFFF)
        addText(Locals.getText("POPUP_LAST_LEVEL_REACHED_textB"), false, text_size_multy = 1f, color = 0xFFFFFF)
        // Inserts an extra gap before the third text line, setting it apart from the first two.
        shift_next_t_pos_y(v = 1f)
        addText(Locals.getText("POPUP_LAST_LEVEL_REACHED_textC"), false, text_size_multy = 1f, color = 0xFFFFFF)

        var b :SimpleButton

        b= SimpleButton()
        b.prepare( "twitter",  Consts.BTN_S_SIZE, "gui_btn_c_twitter")
        b.addBg( "s")
        b.setText(Locals.getText("POPUP_LAST_LEVEL_REACHED_btnFollow"), fix = Consts.BTN_MC_TEXT_POS)
        b.position.x = -Consts.BTN_S_SHIFT_X_2
        b.position.y = get_btn_pos_y()
        b.important = true
        content.addActor(b)
        buttons.add(b)

        b= SimpleButton()
        b.prepare( "popup_hide",  Consts.BTN_S_SIZE, "gui_btn_c_continue", isBackButton = true)
        b.addBg( "s")
        b.setText(Locals.getText("COMMON_btnContinue"), fix = Consts.BTN_MC_TEXT_POS)
        b.position.x = Consts.BTN_S_SHIFT_X_2
        b.position.y = get_btn_pos_y()
        content.addActor(b)

        buttons.add(b)

        set_layer()
    }
}
