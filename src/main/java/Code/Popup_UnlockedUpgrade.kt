/*
 * Shows the progress upgrade from BonusesController next to its previous upgrade, listing every
 * stat that changed. prepare counts the differences first, because that count sets the popup
 * height and decides whether anything is shown. It then lets SimplePopup build the frame and
 * stacks the content downward with shift_next_t_pos_y: a bonus sprite, a goal line pair, an
 * explanation text, and one label with an icon per changed stat. With no upgrade, or with no
 * differences, the popup closes itself instead. While with_tutor_counter is set, update raises a
 * tutorial counter on every call.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color

class Popup_UnlockedUpgrade : SimplePopup() {

    override fun prepare() {
        // Turns on the counting done in update for as long as this popup lives.
        with_tutor_counter = true

        // The target page is only filled in when it is still empty, so a page chosen earlier takes
        // precedence.
        if (Gui_Fail_SmartPages.target_page == "") Gui_Fail_SmartPages.target_page = "upgr"
        zPosition = 1000f
        val upgrade = BonusesController.getProgressUpgrade()

        // When the upgrade has no prev, old falls back to the upgrade itself, so changesNumberWith
        // compares it with itself and id is expected to stay 0, which leads to the close below.
        var old: Upgrade? = null
        var id = 0
        if (upgrade != null) {
            old = upgrade.prev
            if (old == null) old = upgrade
            id = upgrade.changesNumberWith(old!!)
        }

        // Height is a base plus one text row for each change beyond three, and less below three;
        // for example id = 1 gives SCENE_HEIGHT * 0.465 - 2 * TXT_S_VSPACE.
        setHeight(Consts.SCENE_HEIGHT * 0.465f + Consts.TXT_S_VSPACE * (id.f - 3f))
        setWithContinueButton(true)

        val headerTxt: String = Locals.getText("POPUP_UNLOCKED_UPGRADE_header")
        setHeaderText(headerTxt)
        // Height, continue button and header are set before super.prepare, and all content rows
        // are added only after it.
        super.prepare()

        // Both id > 0 and a non-null upgrade are needed; otherwise the else branch closes the
        // popup.
        if (upgrade != null && old != null && id > 0) {

            var level: Int

            var aaa: String
            var bbb: String
            // shift_next_t_pos_y returns a y that is used for the next element; the bare calls
            // here and below only insert vertical gaps.
            shift_next_t_pos_y(0.8f)
            val bonus_sprite = SKSpriteNode(TexturesController.get("bonus_upgrade"))
            bonus_sprite.size.width = Consts.BONUS_SIZE_POPUP.width
            bonus_sprite.size.height = Consts.BONUS_SIZE_POPUP.height
            bonus_sprite.position.y = shift_next_t_pos_y(3.0f)
            content.addActor(bonus_sprite)

            // Stat rows go into their own node so the whole group can be centred horizontally once
            // its width is known.
            val text_container = SKNode()
            text_container.position.y = 0f
            content.addActor(text_container)

            // With a following upgrade the popup shows the requirement for it and its reward;
            // without one it shows the last-upgrade texts.
            if (upgrade.next != null) {

                val reward: Int = upgrade.reward

                // If the next upgrade stays on the same level, the goal shown is its tile minus
                // one; otherwise it is its level plus one, so next.level = 4 shows 5.
                if (upgrade.next!!.level == upgrade.level) {
                    level = upgrade.next!!.tile - 1

                    aaa = Locals.getText("FAIL_UPGRADE_textQuestDA")
                    bbb = Locals.getText("FAIL_UPGRADE_textQuestDB")
                } else {
                    level = upgrade.next!!.level + 1

                    aaa = Locals.getText("FAIL_UPGRADE_textQuestLA")
                    bbb = Locals.getText("FAIL_UPGRADE_textQuestLB")
                }
                // The first line uses "#" as the separator and no coin; the second keeps the
                // call's defaults for both.
                val i1 = CombinedLabelNode.getCombinedLabelWithPrice(aaa, Consts.TXT_S_SIZE, level.toString() + "", Mate.WHITE, Consts.FONT_B, withCoin = false, separator = "#", spaceScale = 0.7f)
                val i2 = CombinedLabelNode.getCombinedLabelWithPrice(bbb, Consts.TXT_S_SIZE, reward.toString() + "", Mate.WHITE, Consts.FONT_B)
                // Moving each line left by half its width centres it on x = 0.
                i1.node.position.x = i1.width * -0.5f
                i2.node.position.x = i2.width * -0.5f

                i1.node.position.y = shift_next_t_pos_y()
                i2.node.position.y = shift_next_t_pos_y()

                content.addActor(i1.node)
                content.addActor(i2.node)
            } else {
                aaa = Locals.getText("FAIL_UPGRADE_textQuestLastTA")
                bbb = Locals.getText("FAIL_UPGRADE_textQuestLastTB")

                val label1: SKNode = Mate.getNewLabelNode(Mate.WHITE, Consts.TXT_S_SIZE, font_name = Consts.FONT_L, text = aaa)
                label1.position.y = shift_next_t_pos_y()
                val label2: SKNode = Mate.getNewLabelNode(Mate.WHITE, Consts.TXT_S_SIZE, font_name = Consts.FONT_L, text = bbb)
                label2.position.y = shift_next_t_pos_y()

                content.addActor(label1)
                content.addActor(label2)
            }


            shift_next_t_pos_y(0.5f)

            val text: String = Locals.getText("POPUP_UNLOCKED_UPGRADE_text")
            addText(text, false, 1f, color = Mate.WHITE)


            val t_scale: Float = Consts.TXT_S_SIZE * 1.05f

            // The icon sits to the left of and above each label's origin, with both offsets scaled
            // from the icon width.
            val shift = CGPoint(-Consts.SIZE_30.width * 0.55f, Consts.SIZE_30.width * 0.4f)

            // Enemy colour packed as 0xRRGGBB, used for lost stats
            val b_color: Color = Visual.set.enemy_color
            // For example r = 1, g = 0.5, b = 0 gives (255 shl 16) + (127 shl 8) + 0, which is
            // 0xFF7F00.
            val cl = ((b_color.r * 255f).toInt() shl 16) +
                ((b_color.g * 255f).toInt() shl 8) +
                (b_color.b * 255f).toInt()
            // old is non-null here because of the check above. A gained stat is shown as found in
            // white, a lost one as stolen in the enemy colour.
            if (upgrade.eyes != old!!.eyes) {
                val label: SKNode
                if (upgrade.eyes) {
                    label = CombinedLabelNode.getCombined2(Locals.getText("FAIL_UPGRADE_textEyes"), Consts.TXT_S_SIZE, Mate.WHITE, Consts.FONT_L, Locals.getText("POPUP_UNLOCKED_UPGRADE_eyesFound"), t_scale, Mate.WHITE, Consts.FONT_B).node
                } else {
                    label = CombinedLabelNode.getCombined2(Locals.getText("FAIL_UPGRADE_textEyes"), Consts.TXT_S_SIZE, Mate.WHITE, Consts.FONT_L, Locals.getText("POPUP_UNLOCKED_UPGRADE_eyesStolen"), t_scale, cl, Consts.FONT_B).node
                }
                label.position.x = 0f
                label.position.y = shift_next_t_pos_y()
                text_container.addActor(label)
                val icon = SKSpriteNode(TexturesController.get("gui_icon_pop_eyes"))
                icon.size.width = Consts.SIZE_30.width
                icon.size.height = Consts.SIZE_30.height
                icon.position.x = label.position.x + shift.x
                icon.position.y = label.position.y + shift.y
                text_container.addActor(icon)
            }
            //
            // Shield
            //
            if (upgrade.shields != old.shields) {
                val label: SKNode
                if (upgrade.shields > old.shields) {
                    label = CombinedLabelNode.getCombined2(Locals.getText("FAIL_UPGRADE_textShields") + " " + old.shields, Consts.TXT_S_SIZE, Mate.WHITE, Consts.FONT_L, "+" + (upgrade.shields - old.shields), t_scale, Mate.WHITE, Consts.FONT_B, 0f).node
                } else {
                    label = CombinedLabelNode.getCombined2(Locals.getText("FAIL_UPGRADE_textShields") + " " + old.shields, Consts.TXT_S_SIZE, Mate.WHITE, Consts.FONT_L, "-" + (old.shields - upgrade.shields), t_scale, cl, Consts.FONT_B, 0f).node
                }
                label.position.x = 0f
                label.position.y = shift_next_t_pos_y()
                text_container.addActor(label)
                val icon = SKSpriteNode(TexturesController.get("gui_icon_pop_shields"))
                icon.size.width = Consts.SIZE_30.width
                icon.size.height = Consts.SIZE_30.height
                icon.position.x = label.position.x + shift.x
                icon.position.y = label.position.y + shift.y
                text_container.addActor(icon)
            }
            //
            // Dash speed
            //
            if (upgrade.pet_speed != old.pet_speed) {
                val label: SKNode
                if (upgrade.pet_speed > old.pet_speed) {
                    label = CombinedLabelNode.getCombined2(Locals.getText("FAIL_UPGRADE_textDashSpeed") + " " + Mate.float2Percent(old.pet_speed), Consts.TXT_S_SIZE, Mate.WHITE, Consts.FONT_L, "+" + Mate.float2Percent(upgrade.pet_speed - old.pet_speed), t_scale, Mate.WHITE, Consts.FONT_B, 0f).node
                } else {
                    label = CombinedLabelNode.getCombined2(Locals.getText("FAIL_UPGRADE_textDashSpeed") + " " + Mate.float2Percent(old.pet_speed), Consts.TXT_S_SIZE, Mate.WHITE, Consts.FONT_L, "-" + Mate.float2Percent(old.pet_speed - upgrade.pet_speed), t_scale, cl, Consts.FONT_B, 0f).node
                }
                label.position.x = 0f
                label.position.y = shift_next_t_pos_y()
                text_container.addActor(label)
                val icon = SKSpriteNode(TexturesController.get("gui_icon_pop_pet_speed"))
                icon.size.width = Consts.SIZE_30.width
                icon.size.height = Consts.SIZE_30.height
                icon.position.x = label.position.x + shift.x
                icon.position.y = label.position.y + shift.y
                text_container.addActor(icon)
            }
            //
            // Chance
            //
            if (upgrade.luck != old.luck) {
                val label: SKNode
                if (upgrade.luck > old.luck) {
                    label = CombinedLabelNode.getCombined2(Locals.getText("FAIL_UPGRADE_textBonusChance") + " " + Mate.float2Percent(old.luck), Consts.TXT_S_SIZE, Mate.WHITE, Consts.FONT_L, "+" + Mate.float2Percent(upgrade.luck - old.luck), t_scale, Mate.WHITE, Consts.FONT_B, 0f).node
                } else {
                    label = CombinedLabelNode.getCombined2(Locals.getText("FAIL_UPGRADE_textBonusChance") + " " + Mate.float2Percent(old.luck), Consts.TXT_S_SIZE, Mate.WHITE, Consts.FONT_L, "-" + Mate.float2Percent(old.luck - upgrade.luck), t_scale, cl, Consts.FONT_B, 0f).node
                }
                label.position.x = 0f
                label.position.y = shift_next_t_pos_y()
                text_container.addActor(label)
                val icon = SKSpriteNode(TexturesController.get("gui_icon_pop_luck"))
                icon.size.width = Consts.SIZE_30.width
                icon.size.height = Consts.SIZE_30.height
                icon.position.x = label.position.x + shift.x
                icon.position.y = label.position.y + shift.y
                text_container.addActor(icon)
            }

            // The container is centred on its accumulated width and then moved right by half an
            // icon plus |shift.x|, because each icon extends left of its label. That makes the
            // offset -w/2 + 1.05 * SIZE_30.width.
            val w: Float = text_container.calculateAccumulatedFrame().width
            text_container.position.x = w * -0.5f + Consts.SIZE_30.width * 0.5f + Math.abs(shift.x)

        } else {
            // Nothing to show, so the popup closes without adding any content.
            close()
            return
        }
    }

    override fun update() {
        if (with_tutor_counter) {
            // The cap stops the counter once it reaches 100000.
            if (Vars.tutor_watched_upgrade_counter < 100000) {
                Vars.tutor_watched_upgrade_counter++
            }
        }
        super.update()
    }

}
