/*
 * Plays the burst shown when an upgrade is applied: a growing, spinning background, plus one icon
 * for each changed stat (eyes, luck, pet speed, shields). The icons fly out in four directions
 * from a slowly rotating container. prepare must run first; it sets the game's scroll lock values,
 * builds the icons and seeds cont_anim_counter. update then advances that counter each frame,
 * fires BonusesController checks and the shields-changed popup at fixed counts, fades the node out
 * and closes it.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

class TileBonusUpgradeVisualization: UpdateNode(){
    private val bg: SKSpriteNode = SKSpriteNode(TexturesController.get("bonus_upgrade_bg"))
    private val cont: SKNode = SKNode()
    private val i_eyes: TileBonusUpgradeVisualization_Icon = TileBonusUpgradeVisualization_Icon(TexturesController.get("bonus_upgrade_p_eyes"))
    private val i_luck: TileBonusUpgradeVisualization_Icon = TileBonusUpgradeVisualization_Icon(TexturesController.get("bonus_upgrade_p_luck"))
    private val i_speed: TileBonusUpgradeVisualization_Icon = TileBonusUpgradeVisualization_Icon(TexturesController.get("bonus_upgrade_p_speed"))
    private val i_shield: TileBonusUpgradeVisualization_Icon = TileBonusUpgradeVisualization_Icon(TexturesController.get("bonus_upgrade_p_shield"))
    private var cont_anim_counter = 0
    private var shields_change = 0

    fun prepare(upgrade: Upgrade){
        Game.scroll_lock_counter = 40
        Game.scroll_shift_f = 50f

        var prev = upgrade.prev
        if (prev != null){
            addActor(bg)
            val size_512 = Consts.SIZE_512
            bg.size.width = size_512.width
            bg.size.height = size_512.height
            bg.setScale(0f)
            addActor(cont)
            // prev_n counts changed stats so the icons appear one after another. cont_anim_counter
            // ends as the delay of the last changed icon; for example, two changes give -6, so
            // every timeline threshold arrives six updates later. With no change it stays 0.
            var prev_n = -1

            if (upgrade.eyes != prev!!.eyes){
                // Eyes is a flag, so only losing it tints the icon; the other stats are tinted on
                // any decrease.
                if (! upgrade.eyes)
                    i_eyes.set_black()
                prev_n++
                cont_anim_counter = i_eyes.prepare(prev_n)
                i_eyes.set_speed(0f, 1f)
                cont.addActor(i_eyes)
            } else
                i_eyes.setHidden(true)

            if (upgrade.luck != prev!!.luck){
                if (upgrade.luck < prev!!.luck)
                    i_luck.set_black()
                prev_n++
                cont_anim_counter = i_luck.prepare(prev_n)
                i_luck.set_speed(1f, 0f)
                cont.addActor(i_luck)
            } else
                i_luck.setHidden(true)

            if (upgrade.pet_speed != prev!!.pet_speed){
                if (upgrade.pet_speed < prev!!.pet_speed)
                    i_speed.set_black()
                prev_n++
                cont_anim_counter = i_speed.prepare(prev_n)
                i_speed.set_speed(0f, -1f)
                cont.addActor(i_speed)
            } else
                i_speed.setHidden(true)

            if (upgrade.shields != prev!!.shields){
                if (upgrade.shields < prev!!.shields)
                    i_shield.set_black()
                prev_n++
                cont_anim_counter = i_shield.prepare(prev_n)
                i_shield.set_speed(-1f, 0f)
                cont.addActor(i_shield)
                // Signed difference against BonusesController.part_shields. A gain pops up at
                // count 40, while a loss pops up only after checkUpgrades at count 60.
                shields_change = upgrade.shields - BonusesController.part_shields
            } else
                i_shield.setHidden(true)
        } else
            alpha = 0f

        super.prepare()
    }

    override fun update() {
        if (alpha <= 0.01f)
            return close()
        cont_anim_counter++
        cont.zRotation -= 0.005f
        // Each milestone is tested with ==, so it fires once as the counter passes it.
        if (cont_anim_counter == 10){
            if (! i_eyes.isHidden)
                BonusesController.checkUpgradeEyes()
        }
        if (cont_anim_counter == 40 && shields_change > 0)
            drop_shileds_changed()
        if (cont_anim_counter == 60){
            BonusesController.checkUpgrades()
            if (shields_change < 0)
                drop_shileds_changed()
        }
        // Fading by 0.05 per update from full alpha takes about 20 updates past count 60 before
        // the check at the top of update closes the node.
        if (cont_anim_counter > 60)
            alpha -= 0.05f
        i_eyes.update()
        i_luck.update()
        i_speed.update()
        i_shield.update()
        // The background grows from scale 0 by 0.075 per update, passes 1 after 14 updates, then
        // fades by 0.025 per update while it spins.
        bg.setScale(bg.xScale + 0.075f)
        if (bg.xScale > 1f)
            bg.alpha -= 0.025f
        bg.zRotation += 0.1f
        // Sets the opposite of the game's rotation angle, which cancels that rotation.
        zRotation = -Vars.gameZRotation
    }

    fun drop_shileds_changed(){
        var g = Gui_BonusUpgrade_ShieldsChanged()
        g.prepare(shields_change)
    }
}
