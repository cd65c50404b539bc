/*
 * Runs the fast-dash combo effect: a full-screen tinted glare, a combo counter that dashes raise
 * and idle time drains, falling bonus coins and a camera zoom-out. onDash() advances the combo and
 * picks the coin drop interval, and pushText() shows and voices the combo message. update() is
 * called repeatedly to decay the counter, toggle the shared active flag through checkActive(),
 * fade the node, drop coins and ease the zoom. The node attaches itself to Index.gui when the
 * combo starts, and reset() detaches it after it has faded out.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

class Gui_CounterCombo_DashFast : SKNode() {

    private val glare = SKSpriteNode(TexturesController.get("combo_dashfast_bg"), Consts.SCREEN_SIZE)
    private var vset: VisualSet? = null

    private var header_t_counter = 0
    private var dash_counter = 0
    private var drop_counter = 0
    /**
     * A very long interval, used as the drop delay whenever the chain is below its start count.
     */
    private var drop_delay = 1_000_000f
    private var drop_delay_max = drop_delay
    private var drop_id = 0
    var counter = 0f
        private set
    private var success_dashes = 0

    private var bonus_drop_time = 0f


    fun prepare() {
        position.y = Consts.SCREEN_CENTER_Y
        setGlareColor()
        glare.colorBlendFactor = 1f
        glare.zPosition = -530f
        addActor(glare)
        reset()
    }



    fun reset() {
        counter = 0f
        success_dashes = 0
        drop_id = 0
        alpha = 0f
        isHidden = true
        glare.clearActions()

        counter = 0f
        // When attached, reset also detaches the node and switches the background particles back.
        if (parent != null) {
            parent?.removeActor(this)
            Index.bg.particles.setParticlesType(false)
        }

        header_t_counter = 0
        dash_counter = 0

        bonus_drop_time = 0f
        drop_counter = 0
        drop_delay = drop_delay_max
    }



    fun onDash() {
        if (Consts.WITH_ROBO_TEST) return
        if (Vars.world == 0 && Vars.standLevel < Consts.COMBO_FAST_MINLEVEL) return
        if (!Gui_CounterCoins.coins_unlocked) return
        // A dash while the effect is hidden and the counter has drained starts a new chain from
        // zero; otherwise the dash may extend the chain.
        if (isHidden && counter <= 0f) {
            success_dashes = 0
        } else {
            if (!isHidden || Vars.standTile != 0) {
                success_dashes ++
            }
        }
        bonus_drop_time = 0f
        if (success_dashes >= Consts.COMBO_FAST_STARTAT) {
            pushText()
            // Each counted dash adds 1, but the counter caps at 1.5, e.g. 1.0, then 1.5, then 1.5.
            counter = Math.min(1.5f, counter + 1f)
            if (success_dashes > Consts.COMBO_FAST_STARTAT) {
                drop_id ++
                if (!Vars.standingInProgress()) {
                    // Outside a stand run, the table index stops at the replay maximum; the next
                    // line then keeps it inside the table.
                    drop_id = Math.min(drop_id, Consts.COMBO_FAST_BONUSDROP_REPLAY_MAX_ID)
                }
            }
            drop_id = Math.max(0, Math.min(Consts.COMBO_FAST_BONUSDROP.size - 1, drop_id))
            drop_delay = Consts.COMBO_FAST_BONUSDROP[drop_id] * Consts.COINS_COMBO_FAST_F
        } else {
            // Below the start count the counter is set to 1, which keeps a window open for the
            // next dash until the counter drains to zero.
            counter = 1f
            drop_id = 0
            drop_delay = drop_delay_max
        }
    }



    fun pushText() {
        if (success_dashes < Consts.COMBO_FAST_STARTAT) return
        header_t_counter++
        dash_counter ++
        GameCenterController.combo_dash_fast(dash_counter)
        val n = header_t_counter
        // Messages 1 to 12 play once each, then the counter wraps to 9, so later dashes cycle
        // through 10, 11 and 12.
        if (header_t_counter >= 12) {
            header_t_counter = 9
        }
        val text = Locals.getText("COMBO_FAST_text$n")
        AudioController.playSound("combo_fast_dash_complete_$n")
        Index.gui.inGameText.showText(text)
    }



    fun update() {
        if (!Index.gui.atPopup() && Vars.inGame && Pet.onIdle) {
            // Drains only while gameplay runs without a popup and the pet is idle.
            if (counter > 0f) counter -= Consts.COMBO_FAST_COOLDOWN
        }
        checkActive()
        if (active) {
            if (isHidden) {
                setGlareColor()
                isHidden = false
            } else {
                setGlareColor(true)
            }
            // Eases alpha a fifth of the way toward min(1, counter) each call: from 0 with counter
            // 1 it goes to 0.2, then 0.36.
            alpha = 0.2f * (4f * alpha + Math.min(1f, counter))
            if (parent == null) {
                Index.gui.addActor(this)
                Index.bg.particles.setParticlesType(true)
            }
            if (!Index.gui.atPopup() && Vars.inGame) {
                // A higher counter shortens the wait: a drop_delay of 30 with counter 1.5 gives a
                // coin every 20 calls. The reset to 0 in onDash makes one drop on the next call.
                bonus_drop_time -= counter
                if (bonus_drop_time <= 0f) {
                    drop_counter ++
                    val x = (if (drop_counter % 2 != 0) -1 else 1) * 0.95f * Consts.SCREEN_CENTER_X * Mate.random()
                    Index.gui.addCoin(x, Consts.SCREEN_HEIGHT + Consts.COIN_SIZE_M.height * (1f + 1.5f * Mate.random()), fast = true, start_delay = 20f, amount = 1, scale_start = 0.8f, scale_end = 0.6f, point = CGPoint(0f, -Consts.SCENE_HEIGHT * 0.015f))
                    bonus_drop_time = drop_delay
                }
            }
        } else {
            if (parent != null && alpha >= 0f) {
                // Fading by 0.025 per call takes 40 calls from alpha 1 before reset runs.
                alpha = Math.max(0f, alpha - 0.025f)
                if (alpha <= 0f) {
                    reset()
                }
            }
        }
        if (Index.game != null) {
            // The zoom target is max(0.8, 1 - 0.2 × counter) of the base scale, so any counter of
            // 1 or more zooms to 0.8. Each call closes a tenth of the gap.
            if (!isHidden) Index.game!!.zoomer.setScale((Index.game!!.zoomer.getXScale() * 9f + Math.max(0.8f, 1f - 0.2f * counter) * Consts.OS_SCALE * Consts.ASPECT_SCALE) * 0.1f)
            else Index.game!!.zoomer.setScale((Index.game!!.zoomer.getXScale() * 9f + Consts.OS_SCALE * Consts.ASPECT_SCALE) * 0.1f)
        }
    }



    fun checkActive() {
        // Sounds play only on a change and only while a game exists: "ended" if the combo was
        // active, "started" if it was not.
        val changed = active != (Vars.inGame && counter > 0f && success_dashes >= Consts.COMBO_FAST_STARTAT && !Pet.onFail)
        if (changed) {
            if (Index.game != null) {
                if (active) AudioController.playSound("combo_fast_ended")
                else AudioController.playSound("combo_fast_started")
            }
            active = !active
        }
    }



    fun setGlareColor(tween: Boolean = false) {
        // Identity check: the tint is redone only when Visual.set is a different object. It tweens
        // when asked or when attached, and is set at once otherwise.
        if (vset === Visual.set) return
        vset = Visual.set
        if (tween || parent != null) Visual.tweenSpriteNodeColor(glare, vset!!.glare_color)
        else glare.setColor(vset!!.glare_color)
    }


    companion object {
        /**
         * Shared flag that other classes can read; only checkActive changes it.
         */
        var active: Boolean = false
            private set
    }
}
