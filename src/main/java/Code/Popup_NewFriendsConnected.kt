/*
 * Shows a reward popup for the friends listed in FacebookNewPlayers.newFriends. prepare() computes
 * the coin reward from the friend count, builds the text, a row of avatars inside anode, the
 * reward total and one reward button, and then resets the interstitial timer. hide() pays out the
 * reward: it throws the coins, records statistics, calls FacebookNewPlayers.apply() and plays a
 * sound before the base hide runs.
 */
package Code

import Code.Consts.Companion.SCENE_HEIGHT

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

class Popup_NewFriendsConnected : SimplePopup() {
    private var reward = 0
    private val anode = SKNode()
    private var avatars : MutableList<SKSpriteNode> = mutableListOf()

    override fun prepare() {
        zPosition = 1000F
        height = SCENE_HEIGHT * 0.43f
        withContinueButton = false
        headerText = Locals.getText("POPUP_NEW_FRIENDS_CONNECTED_header")

        val newFriendsCount = FacebookNewPlayers.newFriends.size
        // The reward scales with the friend count; for example, three friends give 3 ×
        // COINS_BONUS_NEW_FRIEND. It is computed before super.prepare() and is later read by
        // hide().
        reward = Consts.COINS_BONUS_NEW_FRIEND * newFriendsCount

        super.prepare()

        prepare_avatars()

        statistic.facebookNewFriend(newFriendsCount)

        if (FacebookNewPlayers.newFriends.size == 1)
            addText(Locals.getText("POPUP_NEW_FRIENDS_CONNECTED_textA_Single"))
        else
            addText(Locals.getText("POPUP_NEW_FRIENDS_CONNECTED_textA_Plural"))

        var w = CombinedLabelNode.getCombinedLabelWithPrice(Locals.getText("POPUP_NEW_FRIENDS_CONNECTED_textB"), Consts.TXT_S_SIZE,
                Consts.COINS_BONUS_NEW_FRIEND.toString(), 0xFFFFFF, Consts.FONT_B)
        // Moving the label left by half its rounded width centers it on the content's x origin.
        w.node.position.x = -MathUtils.round(w.width * 0.5f).toFloat()
        w.node.position.y = shift_next_t_pos_y()
        content.addActor(w.node)

        shift_next_t_pos_y(1.5f)
        content.addActor(anode)

        anode.position.y = shift_next_t_pos_y(3f)

        addText(Locals.getText("POPUP_NEW_FRIENDS_CONNECTED_textC"), true)

        shift_next_t_pos_y(0.5f)
        w = CombinedLabelNode.getCombinedLabelWithPrice("$", 24f, reward.toString(), 0xFFFFFF, Consts.FONT_B)
        w.node.position.x = -MathUtils.round(w.width * 0.5f).toFloat()
        w.node.position.y = shift_next_t_pos_y()
        content.addActor(w.node)

        var b : SimpleButton
        b= SimpleButton()
        b.prepare( "popup_hide",  Consts.BTN_S_SIZE, "gui_btn_c_continue", isBackButton = true)
        b.addBg( "s")
        b.setText(Locals.getText("COMMON_btnGetReward"), fix = Consts.BTN_MC_TEXT_POS)
        b.position.y = get_btn_pos_y()
        b.menuButton = true
        content.addActor(b)
        buttons.add(b)

        set_layer()

        adsController.interstitialResetTimer()
    }

    override fun hide() {
        // Returns early when the popup is not shown, so the payout steps run only from a displayed
        // popup.
        if (!shown) return

        Index.gui.throwCoins(reward, y = SimplePopup.global_show_y, wait_and_save = true)
        statistic.addCrystals("fb_friend", "social", reward)
        FacebookNewPlayers.apply()
        AudioController.playSound("reward_3")

        super.hide()
    }

    fun prepare_avatars() {
        var i = 0f

        for (id in FacebookNewPlayers.newFriends) {
            val n = FacebookPlayer.getAvatar(id, Consts.SIZE_96.width)
            // Each later avatar sits 0.01 lower in z (1, 0.99, 0.98 and so on), so the avatars
            // stack in list order.
            n.zPosition = 1 - i * 0.01f
            anode.addActor(n)
            avatars.add(n)
            i++
        }

        // spread the avatars in a row and center the row
        if (i > 1) {
            // The 196 scaled units are split among the gaps, capped at 136. Three avatars end up
            // 98 apart; two avatars are 136 apart instead of 196.
            val step = Math.min(Consts.SIZED_FLOAT(196f) / (i - 1f), Consts.SIZED_FLOAT(136f))

            var s = -step
            for (a in avatars) {
                s += step
                a.position.x = s
            }

            // Shifting anode left by half the last position centers the row; for example,
            // positions 0, 98 and 196 give an x of -98. With zero or one avatar, nothing moves.
            anode.position.x = s * -0.5f
        }
    }

}
