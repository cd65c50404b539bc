/*
 * Builds a menu with three service buttons in one row (achievements, leaderboards and sign-out)
 * and a back button below them. All four are added to content and registered in buttons before
 * set_layer() runs. Closing first calls pushZOnNormal on the coin counter and then the base close.
 */
package Code

import Code.Consts.Companion.BTN_S_SHIFT_X_3
import Code.Consts.Companion.BTN_S_SIZE_WITH_ASPECT
import Code.Consts.Companion.SCENE_HEIGHT

import com.badlogic.gdx.math.MathUtils

class Popup_GooglePlay : SimplePopup() {
    override fun prepare() {
        zPosition = 500f
        height = SCENE_HEIGHT * 0.32f
        headerText = Locals.getText("POPUP_GOOGLEPLAY_header")
        super.prepare()

        // All three service buttons share this row height, which is 70 scaled through SIZED_FLOAT.
        val y = Consts.SIZED_FLOAT(70f)
        var b : SimpleButton

        b= SimpleButton()
        b.prepare( "gp_achievements",  BTN_S_SIZE_WITH_ASPECT, "android_achievements")
        b.setText(Locals.getText("POPUP_GOOGLEPLAY_btnAchievements"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, fix = Consts.BTN_MC_TEXT_POS_WITH_ASPECT)
        // The row is symmetric: the buttons sit at x = minus BTN_S_SHIFT_X_3, 0 and plus
        // BTN_S_SHIFT_X_3.
        b.position.x = -BTN_S_SHIFT_X_3
        b.position.y = y
        content.addActor(b)
        buttons.add(b)

        b= SimpleButton()
        b.prepare( "gp_leaderboards",  BTN_S_SIZE_WITH_ASPECT, "android_cup")
        b.setText(Locals.getText("POPUP_GOOGLEPLAY_btnLeaderboards"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, fix = Consts.BTN_MC_TEXT_POS_WITH_ASPECT)
        b.position.x = 0f
        b.position.y = y
        content.addActor(b)
        buttons.add(b)

        b= SimpleButton()
        b.prepare( "gp_logout",  BTN_S_SIZE_WITH_ASPECT, "android_logout")
        b.setText(Locals.getText("POPUP_GOOGLEPLAY_btnSignOut") , textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, fix = Consts.BTN_MC_TEXT_POS_WITH_ASPECT)
        b.position.x = BTN_S_SHIFT_X_3
        b.position.y = y
        content.addActor(b)
        buttons.add(b)

        b= SimpleButton()
        // The back button uses the shop popup's size and text offset, not the aspect-sized
        // constants used by the row above.
        b.prepare( "popup_hide", Popup_Shop.a_btn_size, "gui_btn_back", isBackButton = true)
        b.setText(Locals.getText("COMMON_btnBack") , textSize = 17f, fix = Popup_Shop.btn_text_pos)
        // The back button sits 25 scaled units below the usual button row, rounded to a whole
        // value.
        b.position.y = MathUtils.round(get_btn_pos_y() - Consts.SIZED_FLOAT(25f)).toFloat()
        content.addActor(b)
        buttons.add(b)

        set_layer()
    }

    override fun close() {
        Index.gui.counterCoins.pushZOnNormal()
        super.close()
    }

}
