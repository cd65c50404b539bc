/*
 * Builds a quit confirmation that sets pause_game while it is open. It offers a Yes button
 * carrying game_exit_yes and a highlighted No button that carries popup_hide and acts as the back
 * button.
 */
package Code

import Code.Consts.Companion.SCENE_HEIGHT

class Popup_GameExit : SimplePopup() {
    override fun prepare() {
        zPosition = 500f
        pause_game = true
        height = SCENE_HEIGHT * 0.26f
        headerText = Locals.getText("POPUP_GAME_QUIT_header")
        super.prepare()

        addText(Locals.getText("POPUP_GAME_QUIT_textA"), false, text_size_multy = 1f, color = 0xFFFFFF)

        // The second line is added only when Vars.standTile is above zero; at zero or below, the
        // popup shows a single line.
        if (Vars.standTile > 0) addText(Locals.getText("POPUP_GAME_QUIT_textB"), false, text_size_multy = 1f, color = 0xFFFFFF)

        var b :SimpleButton

        b= SimpleButton()
        b.prepare( "game_exit_yes",  Consts.BTN_S_SIZE, "gui_btn_c_yes")
        b.addBg( "s")
        b.setText(Locals.getText("COMMON_btnYes"), fix = Consts.BTN_MC_TEXT_POS)
        b.position.x = -Consts.BTN_S_SHIFT_X_2
        b.position.y = get_btn_pos_y()
        b.menuButton = true
        content.addActor(b)
        buttons.add(b)

        b= SimpleButton()
        b.prepare( "popup_hide",  Consts.BTN_S_SIZE, "gui_btn_c_no", isBackButton = true)
        b.addBg( "s", withImpAnim = true)
        b.setText(Locals.getText("COMMON_btnNo"), fix = Consts.BTN_MC_TEXT_POS)
        b.position.x = Consts.BTN_S_SHIFT_X_2
        b.position.y = get_btn_pos_y()
        b.important = true
        content.addActor(b)
        buttons.add(b)

        // Passes layer 1 to the base set_layer, unlike the call without an argument that the other
        // popups here make.
        super.set_layer(1)
    }

    override fun close() {
        super.close()
    }

}
