/*
 * Drives an in-game booster button for one bonus type ("shield", "slow-mo" or "speed") that shows
 * its price and a plus badge. prepare builds the button and the badge, check_info loads the price
 * and rebuilds the price label, and update runs every frame to recompute the lock state and
 * animate toward it. best_level_fails is shared by all buttons and set by onLevelBegin; when it is
 * 2 or more, the badge pulses. On tvOS the button stays locked and none of its visuals animate.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import com.badlogic.gdx.math.MathUtils

open class Gui_CounterBonus_Btn : SimpleButton() {
    companion object {
        private var best_level_fails = 0
        fun setBest_level_fails(i:Int) {best_level_fails = i}

        fun onLevelBegin() {
            // The stored fail count is used only while Vars.standingInProgress(true) holds;
            // otherwise zero turns the pulse off.
            if (Vars.standingInProgress(true))
            {
                setBest_level_fails(Stats.getValue(key = "best_level_fails"))
            }
            else setBest_level_fails(0)
        }
    }

    var show_counter = 0

    private var cost = 0

    private var plus_anim_counter1 = 0f
    private var plus_anim_counter2 = 0f
    private var plus_anim_power = 0f
    private var type = ""
    private var info = SKNode()

    private val plus = SKNode()
    var cont = SKNode()
    private val plus_anim_cont = SKNode()
    private val plusA = SKSpriteNode(TexturesController.get("gui_btn_c_options_addon_off_b"), Consts.SIZE_30)
    private val plusB = SKSpriteNode(TexturesController.get("gui_btn_c_options_addon_off_c"), Consts.SIZE_30)

    fun prepare(type:String) {
        this.type = type
        if (Consts.OS_tvOS) {
            addActor(cont)
            locked = true
            return
        }
        super.prepare("game_booster_" + this.type, Consts.SIZE_96, null, null, false, true, false)

        imgM!!.addActor(cont)

        plus_anim_cont.addActor(plusA)
        plus_anim_cont.addActor(plusB)

        // plusB is turned 45 degrees and tinted with the enemy colour over plusA to form the
        // badge; update re-applies the tint every frame, so a change of Visual.set is picked up.
        plusB.zRotation = Float.pi*0.25f
        plusB.setColor(Visual.set.enemy_color)
        plusB.colorBlendFactor = 1f
        plusB.zPosition = 0.1f
        plus.zPosition = 3f
        plus.position.x = Consts.SIZE_64.width*0.4f
        plus.position.y = plus.position.x
        plus.addActor(plus_anim_cont)
        addon.addActor(plus)
    }

    fun update(itemIsLocked:Boolean) {
        checkLock(itemIsLocked)
        if (!Consts.OS_tvOS) {
            if (locked) {
                info.alpha = Math.max(0.f, info.alpha - 0.1f)
                // When locked, the badge shrinks toward 0.7 scale and fades out, and the price
                // label fades out too.
                if (plus.xScale > 0.7f) plus.setScale(Math.max(0.7f, plus.xScale - 0.03f))
                if (plus.alpha > 0f) plus.alpha =  Math.max(0.f, plus.alpha - 0.1f)
            }
            else {
                info.alpha = Math.min(0.5f, info.alpha + 0.1f)
                if (plus.xScale < 1f) plus.setScale(Math.min(1f, plus.xScale + 0.1f))

                plus_anim_counter1 += 0.015415654f

                // The pulse strength rises by 0.05 per update while sin(counter1) is positive and
                // decays by 0.01 otherwise; counter1 repeats about every 408 updates, so the badge
                // pulses during roughly half of each cycle.
                plus_anim_power = if ((best_level_fails>=2) && (MathUtils.sin(plus_anim_counter1)>0f)) Math.min(1f, plus_anim_power + 0.05f)
                else Math.max(0f, plus_anim_power - 0.01f)

                plus_anim_counter2 += 0.2f
                // counter2 wobbles the badge's scale by up to 9% with a period of about 31
                // updates, and its rotation by up to 0.1 radians at half that speed.
                plus_anim_cont.setScale(1f + 0.09f * plus_anim_power * MathUtils.sin(plus_anim_counter2))
                plus_anim_cont.zRotation = 0.1f * plus_anim_power * MathUtils.sin(plus_anim_counter2*0.5f)


                if (plus.alpha <1f) {
                    plus.alpha =  Math.max(0.f, plus.alpha + 0.1f)
                }

                plusB.setColor( Visual.set.enemy_color)
            }

            super.update()
        }
    }

    fun checkLock(itemIsLocked:Boolean) {
        if (Consts.OS_tvOS) {
            locked = true
            return
        }

        // Each failed condition locks the button and returns, so only a button that passes every
        // check below is unlocked.
        if (!Vars.inGame) {locked = true; return}
        if (itemIsLocked) {locked = true; return}

        if (Gui_CounterCombo_DashFast.active) {locked = true; return}

        if (Pet.onFail) {locked = true; return}

        if (!Consts.BOOSTER_INGAME_BONUSES_AVAILABLE) {locked = true; return}

        // While the type is not unlocked, the counter is held at 90; after unlocking, the button
        // therefore stays locked with its price hidden for 90 updates made outside a popup.
        if (!BonusesController.unlockedContains(type)) {locked = true; show_counter = 90; return}

        // A missing entry for the current world means there is no level requirement.
        val lock_level = Vars.level[Vars.world]
        if (lock_level!=null) {
            if (Vars.standLevel <lock_level)  {locked = true; return}
        }

        if (show_counter > 0) {
            if (!Index.gui.atPopup()) show_counter--
            info.alpha = 0f
            locked = true
            return

        }

        locked = false
    }

    fun check_info() {
        if (logginLevel >= 2) println("Gui_CounterBonus_Btn - CHECK INFO = $type")

        cost = when (type) {
            "shield" -> BoostersController.cost_inGame_shield
            "slow-mo" -> BoostersController.cost_inGame_slowmo
            "speed" -> BoostersController.cost_inGame_speed
            else -> 0
        }

        paramInt = cost


        // Random phases keep several buttons from pulsing in step.
        plus_anim_counter1 = Float.pi*2f*Mate.random()
        plus_anim_counter2 = Float.pi*2f*Mate.random()
        plus_anim_power = 0f
        place_info()
    }

    fun place_info() {
        clear_info()

        val res = CombinedLabelNode.getCombinedLabelWithPrice("$",  16f, Mate.intToText(cost), font = Consts.FONT_L)

        info = res.node
        // The price label is centred horizontally by shifting it left by half its width, rounded
        // to whole units, plus TXT_PRICE_X_SHIFT.
        info.position.x = -MathUtils.round(res.width * 0.5f).toFloat() + Consts.TXT_PRICE_X_SHIFT
        info.position.y = MathUtils.round(Consts.BTN_S_TEXT_POS.y*0.66f).toFloat()

        info.alpha = 0.5f
        addActor(info)
    }

    fun clear_info() {
        // Removing the old label before place_info builds a new one keeps repeated check_info
        // calls from stacking labels.
        Mate.removeAllNodes(info)
        if (info.parent!=null) info.parent?.removeActor(info)
    }
}
