/*
 * Shows a popup for a newly unlocked bonus chosen by the bonus string. prepare sets the header and
 * size for that bonus, runs the base prepare, then adds the bonus image and two text lines. The
 * "coin" case also adds a coin-amount label. For every bonus but "coin", update raises the tutor
 * counter on each call while the popup is shown. An unmatched bonus leaves the header unset and
 * adds only the image.
 */
package Code

import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

class Popup_UnlockedBonus : SimplePopup() {
    /**
     * Must be set before prepare; it also picks the texture "bonus_" plus this value.
     */
    var bonus = ""

    override fun prepare() {
        zPosition = 1000f
        height = Consts.SCENE_HEIGHT * 0.35f
        withContinueButton = true

        when (bonus) {
            "slow-mo" -> {
                headerText = Locals.getText("POPUP_UNLOCKED_SLOWMO_header")
            }

            "pepper" -> {
                headerText = Locals.getText("POPUP_UNLOCKED_PEPPER_header")
            }

            "shield" -> {
                headerText = Locals.getText("POPUP_UNLOCKED_SHIELD_header")
            }

            "coin" -> {
                headerText = Locals.getText("POPUP_UNLOCKED_STARTER_PACK_header")
                // The starter pack uses a lower layer (50 versus 1000) and a slightly taller popup
                // (0.37 versus 0.35 of the scene).
                zPosition = 50f
                height = Consts.SCENE_HEIGHT * 0.37f
            }

            "speed" -> {
                headerText = Locals.getText("POPUP_UNLOCKED_SPEED_header")
            }
        }

        // Set before the base prepare so it is in place when the popup is built.
        if (bonus != "coin") with_tutor_counter = true

        super.prepare()


        shift_next_t_pos_y(0.8f)
        val img = SKSpriteNode(TexturesController[("bonus_$bonus")])
        img.size.width = Consts.BONUS_SIZE_POPUP.width
        img.size.height = Consts.BONUS_SIZE_POPUP.height
        // The y returned by shift_next_t_pos_y places the image, and the text cursor advances by
        // 3.
        img.position.y = shift_next_t_pos_y(3f)
        content.addActor(img)

        when (bonus) {

            "slow-mo" -> {
                addText(Locals.getText("POPUP_UNLOCKED_SLOWMO_textA"), false, 1f, color = 0xFFFFFF)
                // Each "$" in the text is replaced with the slow-mo duration, matching case.
                addText(Locals.getText("POPUP_UNLOCKED_SLOWMO_textB").replace("$", Consts.BONUS_TIMED_ENE_DURATION.toString(), false), false, 1f, color = 0xFFFFFF)
            }

            "pepper" -> {
                addText(Locals.getText("POPUP_UNLOCKED_PEPPER_textA"), false, 1f, color = 0xFFFFFF)
                addText(Locals.getText("POPUP_UNLOCKED_PEPPER_textB"), false, 1f, color = 0xFFFFFF)
            }

            "shield" -> {
                addText(Locals.getText("POPUP_UNLOCKED_SHIELD_textA"), false, 1f, color = 0xFFFFFF)
                addText(Locals.getText("POPUP_UNLOCKED_SHIELD_textB"), false, 1f, color = 0xFFFFFF)
            }

            "coin" -> {
                val o = CombinedLabelNode.getCombinedLabelWithPrice("$", Consts.TXT_S_SIZE, Consts.COINS_PRESENT_AMOUNT.toString(), 0xFFFFFF)
                val o_node = o.node
                // Centred by half the label width, rounded to a whole unit.
                o_node.position.x = -MathUtils.round(o.width * 0.5f).toFloat()
                // The cursor steps back by 1 before the label is placed, then advances 0.5 before
                // the texts.
                shift_next_t_pos_y(-1f)
                o_node.position.y = shift_next_t_pos_y()
                content.addActor(o_node)
                shift_next_t_pos_y(0.5f)
                addText(Locals.getText("POPUP_UNLOCKED_STARTER_PACK_textA"), false, 1f, color = 0xFFFFFF)
                addText(Locals.getText("POPUP_UNLOCKED_STARTER_PACK_textB"), false, 1f, color = 0xFFFFFF)
            }

            "speed" -> {
                addText(Locals.getText("POPUP_UNLOCKED_SPEED_textA"), false, 1f, color = 0xFFFFFF)
                addText(Locals.getText("POPUP_UNLOCKED_SPEED_textB").replace("$", Consts.BONUS_TIMED_PET_DURATION.toString(), false), false, 1f, color = 0xFFFFFF)
            }
        }
    }

    override fun update() {
        // The cap of 100000 stops the counter growing without bound.
        if (with_tutor_counter && Vars.tutor_watched_bonus_counter < 100000) Vars.tutor_watched_bonus_counter++
        super.update()
    }
}
