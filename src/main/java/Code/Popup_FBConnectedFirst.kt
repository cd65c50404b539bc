/*
 * Rewards a first Facebook connection. prepare raises the coin counter, plays a sound, and shows
 * two texts, an image and the bonus amount as a price label. It also runs the rare check, notifies
 * friends, logs the connection and resets the interstitial timer. The coins are paid only in
 * callOnClose, which throws and records them, lowers the counter and then runs the notifications
 * action.
 */
package Code

import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

class Popup_FBConnectedFirst: SimplePopup() {
    override fun prepare() {
        zPosition = 1000f

        setHeight(Consts.SCENE_HEIGHT*0.36f)
        setHeaderText(Locals.getText("POPUP_FB_CONNECTED_header"))
        setWithContinueButton(true)
        isBlocker = true
        Index.gui.counterCoins.pushZOnTop()
        AudioController.playSound("reward_2")

        // Throwing the coins with wait_and_save defers the actual credit until the player
        // dismisses the popup.
        callOnClose = {
            Index.gui.throwCoins(Consts.COINS_BONUS_CONNECTED_FB, y = SimplePopup.global_show_y, wait_and_save = true)
            statistic.addCrystals("fb_connect", "social", Consts.COINS_BONUS_CONNECTED_FB)
            Index.gui.counterCoins.pushZOnNormal()
            ButtonsController.doAction("popup_notifications_yes")

        }

        super.prepare()

        addText(Locals.getText("POPUP_FB_CONNECTED_FIRST_textA"))
        addText(Locals.getText("POPUP_FB_CONNECTED_FIRST_textB"))

        shift_next_t_pos_y(1f)

        val node = SKSpriteNode(TexturesController.get("gui_shop_img_f1"))
        node.size.width = Consts.SIZE_128.width* 1.5f
        node.size.height = node.size.width
        node.position.y = shift_next_t_pos_y(2.5f)
        content.addActor(node)

        val combined_node_w = CombinedLabelNode.getCombinedLabelWithPrice("$", Consts.TXT_S_SIZE, Consts.COINS_BONUS_CONNECTED_FB.toString(), 0xFFFFFF)
        val combined_node = combined_node_w.node
        // Shifting left by half the rounded width centres the combined label.
        combined_node.position.x = -MathUtils.round(combined_node_w.width * 0.5f).toFloat()
        combined_node.position.y = shift_next_t_pos_y()
        content.addActor(combined_node)

        GameCenterController.rareCheck()

        notificationsRemoteController.tellFriendsAboutSussessConnection()
        statistic.facebookConnect(false)
        adsController.interstitialResetTimer()
    }
}
