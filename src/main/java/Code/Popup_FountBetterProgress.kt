/*
 * Builds a three-line notice with a Yes/No choice. Depth, height and header are set, the base
 * preparation runs, then text and two buttons are added to content and registered in buttons
 * before set_layer() runs. Yes carries game_jump_to_best_level and is highlighted, while No
 * carries popup_hide and is the back button.
 */
package Code

import Code.Consts.Companion.SCENE_HEIGHT

class Popup_FountBetterProgress : SimplePopup() {
    override fun prepare() {
        zPosition = 1000F
        height = SCENE_HEIGHT * 0.30f
        headerText = Locals.getText("POPUP_FOUND_BETTER_PROGRESS_header")
        // The depth, height and header are assigned before super.prepare(), so they are already in
        // place when the base preparation runs.
        super.prepare()

        addText(Locals.getText("POPUP_FOUND_BETTER_PROGRESS_textA"), false, text_size_multy = 1f, color = 0xFFFFFF)
        addText(Locals.getText("POPUP_FOUND_BETTER_PROGRESS_textB"), false, text_size_multy = 1f, color = 0xFFFFFF)
        shift_next_t_pos_y(v = 1f)
        addText(Locals.getText("POPUP_FOUND_BETTER_PROGRESS_textC"), false, text_size_multy = 1f, color = 0xFFFFFF)

        var b :SimpleButton

        b= SimpleButton()
        b.prepare( "game_jump_to_best_level",  Consts.BTN_S_SIZE, "gui_btn_c_yes")
        b.addBg( "s", withImpAnim = true)
        b.setText(Locals.getText("COMMON_btnYes"), fix = Consts.BTN_MC_TEXT_POS)
        // The two buttons mirror each other at minus and plus BTN_S_SHIFT_X_2, on the same row
        // taken from get_btn_pos_y().
        b.position.x = -Consts.BTN_S_SHIFT_X_2
        b.position.y = get_btn_pos_y()
        b.important = true
        b.tapSound = "button_clicked_yes"
        content.addActor(b)
        buttons.add(b)

        b= SimpleButton()
        b.prepare( "popup_hide",  Consts.BTN_S_SIZE, "gui_btn_c_no", isBackButton = true)
        b.addBg( "s")
        b.setText(Locals.getText("COMMON_btnNo"), fix = Consts.BTN_MC_TEXT_POS)
        b.position.x = Consts.BTN_S_SHIFT_X_2
        b.position.y = get_btn_pos_y()
        b.tapSound = "button_clicked_no"
        content.addActor(b)
        buttons.add(b)

        set_layer()
    }

}
