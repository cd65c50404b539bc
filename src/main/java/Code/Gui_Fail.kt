/*
 * Runs the level-failure screen: a blurred backdrop plate carrying the smart pages, a header area
 * and a set of buttons that slide in with staggered delays. The header is either a large
 * world-name label or a small progress label with a Facebook progress bar. prepare lays out every
 * tween's shown and hidden transforms once, and show calls it lazily. show then starts the enter
 * tweens, and update, ticked each frame, eases the node's position and advances every child tween.
 * When all tweens report tweenDone, update either finishes a hide through do_hide or unlocks
 * buttons and fires the fail-screen follow-ups; hide only starts exit tweens and stores a
 * callback.
 */
package Code

import RenneNor.SKNode
import com.badlogic.gdx.math.MathUtils

class Gui_Fail: SKNode() {

    /**
     * Guards against repeated layout: show runs prepare only while this is false, and update does
     * nothing until it is true.
     */
    private var prepared = false

    val bluredBg = Gui_BluredBg()

    private var fb_bar: FacebookProgressBar? = null

    val smartPages = Gui_Fail_SmartPages()
    var marks_shop: Gui_Fail_MarksShop? = null

    /**
     * True between show and hide; update combines it with tweenDone to decide whether finished
     * tweens mean fully shown or ready to be removed.
     */
    var shown = false
        private set
    var tweenDone = false
        private set
    /**
     * Set by hide and run by do_hide after the node is detached; show and prepare clear it so a
     * later hide does not fire a stale callback.
     */
    private var callWhenHidden: (() -> Unit)? = null

    private val tween_header_b = TweenNode()
    private val header_b = Mate.getNewLabelNode(0xFFFFFF, 50f, font_name = Consts.FONT_L)

    private val tween_header_s = TweenNode()
    private val header_s = Mate.getNewLabelNode(0xFFFFFF, 20f, font_name = Consts.FONT_L)

    private val tween_fb_bar = TweenNode()

    private val btn_restart = SimpleButton()
    private val btn_noads = Btn_RemAds()
    private val btn_gc = SimpleButton()
    private val btn_mshop = SimpleButton()
    private val btn_map = SimpleButton()

    private val btn_booster_continue = Btn_FailBooster_Continue()
    private val btn_booster_supershield = Btn_FailBooster_SuperShield()
    private val btn_booster_shuffle = Btn_FailBooster_Shuffle()

    /**
     * Every button show, hide, update and the tweenDone check iterate over; its contents depend on
     * ADS_AVAILABLE (noads and supershield when true, shuffle when false), so a button not added
     * here never animates.
     */
    private val buttons: MutableList<SimpleButton> = mutableListOf()

    fun prepare() {
        prepared = true
        callWhenHidden = null
        bluredBg.isFast = true
        bluredBg.prepare(CGPoint(0f, Consts.SCREEN_SAFE_AREA_HEIGHT*0.5f))
        // The backdrop hides by moving one full screen height below its resting y.
        bluredBg.setTransforms(posY = pos_y_bluredBg, height = blured_bg_height, hidePosY = pos_y_bluredBg - Consts.SCREEN_HEIGHT)
        addActor(bluredBg)
        //SMART PAGES
        addActor(smartPages)
        smartPages.position.y = bluredBg.platePos.y
        //HEADERS
        val s_header_size = 50f
        tween_header_b.setTransforms(y = Consts.SIZED_FLOAT(1142f, true, false, true) + Consts.SCREEN_PADDING_BOTTOM, alpha = 0.5f, altAlpha = 0f, aX = 0f)
        addActor(tween_header_b)
        tween_header_b.addActor(header_b)
        tween_header_s.setTransforms(y = Consts.SIZED_FLOAT(1225f, true, false, true) + Consts.SCREEN_PADDING_BOTTOM, alpha = 0.5f, altY = Consts.SIZED_FLOAT(1725f, false, false, true) + Consts.SCREEN_PADDING_BOTTOM, altAlpha = 0f, aY = Consts.SIZED_FLOAT(1275f), aTime = 18)
        val pos_y_fb_bar_hidden = Consts.SIZED_FLOAT(1139f, true, false, true) + Consts.SCREEN_PADDING_BOTTOM
        val pos_y_fb_bar_shown = Consts.SIZED_FLOAT(1225f, true, false, true) + Consts.SCREEN_PADDING_BOTTOM
        // When the screen is taller than the scene, the bar and small header hide by dropping one
        // screen height; otherwise they rise 500 sized units and fade to alpha 0.
        if (Consts.SCREEN_HEIGHT > Consts.SCENE_HEIGHT) {
            tween_fb_bar.setTransforms(y = pos_y_fb_bar_hidden, altY = pos_y_fb_bar_hidden - Consts.SCREEN_HEIGHT)
            tween_header_s.setTransforms(y = pos_y_fb_bar_shown, alpha = 0.5f, altY = pos_y_fb_bar_shown - Consts.SCREEN_HEIGHT, altAlpha = 0f, aY = pos_y_fb_bar_shown + Consts.SIZED_FLOAT(s_header_size, false, false, true), aAlpha = 0f, aTime = 18)
        } else {
            tween_fb_bar.setTransforms(y = pos_y_fb_bar_hidden, altY = pos_y_fb_bar_hidden + Consts.SIZED_FLOAT(500f, false, false, true), altAlpha = 0f)
            tween_header_s.setTransforms(y = pos_y_fb_bar_shown, alpha = 0.5f, altY = pos_y_fb_bar_shown + Consts.SIZED_FLOAT(500f, false, false, true), altAlpha = 0f, aY = pos_y_fb_bar_shown + Consts.SIZED_FLOAT(s_header_size, false, false, true), aTime = 18)
        }
        addActor(tween_header_s)
        tween_header_s.addActor(header_s)
        addActor(tween_fb_bar)
        //BUTTONS
        btn_restart.prepare("fail_restart", Consts.BTN_B_SIZE, "gui_btn_restart")
        btn_restart.tapSound = "level_started"
        buttons.add(btn_restart)
        btn_map.prepare("fail_map", Consts.BTN_S_SIZE, "gui_btn_map", null, false, false, true)
        buttons.add(btn_map)
        btn_map.menuButton = true
        AttentionSign_Btn_FailMap.addTo(btn_map)
        if (Consts.ADS_AVAILABLE) {
            btn_noads.with_price = true
            btn_noads.prepare("fail_noads", Consts.BTN_S_SIZE, "gui_btn_noads", null, true)
            buttons.add(btn_noads)
        }
        btn_gc.prepare("fail_gc", Consts.BTN_S_SIZE, "android_main")
        buttons.add(btn_gc)
        btn_mshop.prepare("fail_mshop", Consts.BTN_S_SIZE, "gui_btn_changeskin")
        buttons.add(btn_mshop)
        AttentionSign_Btn_MarksShop.addTo(btn_mshop)
        btn_booster_continue.prepare("booster_continue", Consts.BTN_S_SIZE, "gui_btn_c_booster_1")
        buttons.add(btn_booster_continue)
        if (Consts.ADS_AVAILABLE) {
            btn_booster_supershield.prepare("booster_supershield", Consts.BTN_S_SIZE, "gui_btn_c_supershield")
            buttons.add(btn_booster_supershield)
        } else {
            btn_booster_shuffle.prepare("booster_shuffle", Consts.BTN_S_SIZE, "gui_btn_c_booster_2")
            buttons.add(btn_booster_shuffle)
        }
        btn_restart.setShowTransform(CGPoint(0f, pos_y_btnA), showDelay = 3)
        // Every button hides 1.5 screen heights below its show position, so it leaves the screen
        // entirely.
        btn_restart.setHideTransform(CGPoint(0f, btn_restart.showPos.y - Consts.SCREEN_HEIGHT * 1.5f), forceToHide = true)
        // Without ads there is no noads button, so row two shifts left by half a step to centre
        // the remaining pair: map at -0.5 step and gc at +0.5 step, instead of noads -1, map 0, gc
        // +1.
        var row2_x = if (!Consts.ADS_AVAILABLE) Consts.BTN_S_SHIFT_X_3 * -0.5f else 0f
        btn_map.setShowTransform(CGPoint(row2_x, pos_y_btnB), showDelay = 12)
        btn_map.setHideTransform(CGPoint(btn_map.showPos.x, btn_map.showPos.y - Consts.SCREEN_HEIGHT * 1.5f), forceToHide = true)
        if (Consts.ADS_AVAILABLE) {
            btn_noads.setShowTransform(CGPoint(-Consts.BTN_S_SHIFT_X_3 + row2_x, pos_y_btnB), showDelay = 9)
            btn_noads.setHideTransform(CGPoint(btn_noads.showPos.x, btn_noads.showPos.y - Consts.SCREEN_HEIGHT * 1.5f), forceToHide = true)
        }
        btn_gc.setShowTransform(CGPoint(Consts.BTN_S_SHIFT_X_3 + row2_x, pos_y_btnB), showDelay = 15)
        btn_gc.setHideTransform(CGPoint(btn_gc.showPos.x, btn_gc.showPos.y - Consts.SCREEN_HEIGHT * 1.5f), forceToHide = true)
        // The marks shop button shares the gc slot; show displays only one of the two, depending
        // on whether the marks shop is unlocked.
        btn_mshop.setShowTransform(CGPoint(btn_gc.showPos.x, btn_gc.showPos.y), showDelay = 15)
        btn_mshop.setHideTransform(CGPoint(btn_gc.showPos.x, btn_gc.showPos.y - Consts.SCREEN_HEIGHT * 1.5f), forceToHide = true)
        // Lifts the small booster buttons by the difference between big and small text offsets, so
        // their labels line up with the restart label.
        var booster_btn_y = pos_y_btnA + Consts.BTN_B_TEXT_POS.y - Consts.BTN_S_TEXT_POS.y
        // The two boosters flank restart symmetrically at minus and plus one step; show delays run
        // continue 0, restart 3, second booster 6, noads 9, map 12, gc or shop 15.
        btn_booster_continue.setShowTransform(CGPoint(-Consts.BTN_S_SHIFT_X_3, booster_btn_y), showDelay = 0)
        btn_booster_continue.setHideTransform(CGPoint(btn_booster_continue.showPos.x, btn_booster_continue.showPos.y - Consts.SCREEN_HEIGHT * 1.5f), forceToHide = true)
        // Set to the negated text-alignment lift; the second booster copies the same value below.
        btn_booster_continue.onFocus_yFix = -(Consts.BTN_B_TEXT_POS.y - Consts.BTN_S_TEXT_POS.y)
        if (Consts.ADS_AVAILABLE) {
            btn_booster_supershield.setShowTransform(CGPoint(-btn_booster_continue.showPos.x, btn_booster_continue.showPos.y), showDelay = 6)
            btn_booster_supershield.setHideTransform(CGPoint(btn_booster_supershield.showPos.x, btn_booster_supershield.showPos.y - Consts.SCREEN_HEIGHT * 1.5f), forceToHide = true)
            btn_booster_supershield.onFocus_yFix = btn_booster_continue.onFocus_yFix
        } else {
            btn_booster_shuffle.setShowTransform(CGPoint(-btn_booster_continue.showPos.x, btn_booster_continue.showPos.y), showDelay = 6)
            btn_booster_shuffle.setHideTransform(CGPoint(btn_booster_shuffle.showPos.x, btn_booster_shuffle.showPos.y - Consts.SCREEN_HEIGHT * 1.5f), forceToHide = true)
            btn_booster_shuffle.onFocus_yFix = btn_booster_continue.onFocus_yFix
        }
        for (btn in buttons) {
            addActor(btn)
        }
        // Starts hidden; show makes the node visible.
        setHidden(true)
        // Raises restart one z step above its current depth.
        btn_restart.setZ(btn_restart.zPos + 1f)
        setBtnsText()
    }

    private var no_ads_applied = false
    /**
     * Resets the show y of each button before every show. When ads are removed or disabled,
     * buttons move down into the banner space: row one by half the banner height, row two by three
     * quarters, rounded to whole units. Example: a banner height of 100 gives shift -50, so
     * restart sits at round(pos_y_btnA - 50) and map at round(pos_y_btnB - 75). Once that shift is
     * applied, no_ads_applied latches and later calls return at once; tvOS never shifts.
     */
    fun checkBtnPosY_NoAds() {
        if (Consts.OS_tvOS) return
        if (no_ads_applied) return
        val adsRemovedOrDisabled = Consts.ADS_DISABLED || adsController.disabled
        val shift = if (adsRemovedOrDisabled) -adsController.bannerSize.height * 0.5f else 0f
        btn_restart.showPos.y = MathUtils.round(pos_y_btnA + shift).toFloat()
        btn_booster_continue.showPos.y = MathUtils.round(pos_y_btnA + Consts.BTN_B_TEXT_POS.y - Consts.BTN_S_TEXT_POS.y + shift).toFloat()
        btn_map.showPos.y = MathUtils.round(pos_y_btnB + shift * 1.5f).toFloat()
        btn_mshop.showPos.y = btn_map.showPos.y
        btn_gc.showPos.y = btn_map.showPos.y
        btn_noads.showPos.y = btn_map.showPos.y
        if (Consts.ADS_AVAILABLE) {
            btn_booster_supershield.showPos.y = btn_booster_continue.showPos.y
        } else {
            btn_booster_shuffle.showPos.y = btn_booster_continue.showPos.y //same as continue
        }
        if (adsRemovedOrDisabled) no_ads_applied = true
    }

    companion object {
        /**
         * These positions are computed once from Consts when the companion is first used, then
         * shared by every instance.
         */
        val pos_y_bluredBg: Float                 = Consts.SIZED_FLOAT(177f, true, false, true) + Consts.SCREEN_PADDING_BOTTOM
        private val pos_y_btnA: Float             = Consts.SIZED_FLOAT(500f, true, false, true) + Consts.SCREEN_PADDING_BOTTOM
        private val pos_y_btnB: Float             = Consts.SIZED_FLOAT(260f, true, false, true) + Consts.SCREEN_PADDING_BOTTOM
        val blured_bg_height: Float               = Consts.SIZED_FLOAT(388f, false, true)
        /**
         * Easing target for update: values of zero or more drive this node's y, negative values
         * drive Index.gui.fail's y.
         */
        var target_pos_y: Float                   = 0f
        var waiting_for_interstitial: Boolean     = false
        /**
         * setBtnsText clears this; setting it true makes the next show rebuild the button labels.
         */
        var language_was_changed: Boolean         = true
    }

    /**
     * Only the restart, map, noads, gc and shop buttons get labels here; booster labels are not
     * set.
     */
    fun setBtnsText() {
        btn_restart.setText(Locals.getText("ROOM_FAIL_btnRestart"), fix = Consts.BTN_B_TEXT_POS)
        btn_map.setText(Locals.getText("ROOM_FAIL_btnMap"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, fix = Consts.BTN_S_TEXT_POS)
        btn_noads.setText(Locals.getText("ROOM_FAIL_btnRemoveAds"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, fix = Consts.BTN_S_TEXT_POS)
        btn_gc.setText(Locals.getText("POPUP_GOOGLEPLAY_header"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, fix = Consts.BTN_S_TEXT_POS)
        btn_mshop.setText(Locals.getText("ROOM_FAIL_btnSkins").toUpperCase(), fix = Consts.BTN_S_TEXT_POS)
        language_was_changed = false
    }

    /**
     * Order matters here: prepare must run before checkBtnPosY_NoAds, because prepare's
     * setShowTransform calls would otherwise overwrite the adjusted positions.
     */
    fun show() {
        target_pos_y = 0f
        position.x = 0f
        position.y = 0f
        setAlpha(1f)
        touchesController.setFocusPos(0.5f, 0.45f)
        if (!prepared) prepare()
        checkBtnPosY_NoAds()
        BoostersController.check_conditions()
        if (language_was_changed) setBtnsText()
        if (!isHidden) {
            if (!shown) {
                if (logginLevel >= 2) println("GUI_FAIL:: Too Fast!!! PUSHING ON HIDE")
                do_hide()
            }
        }
        touchesController.backButton = btn_map
        callWhenHidden = null
        isHidden = false
        shown = true
        tweenDone = false
        val mark_shop_unlocked: Boolean = MarksController.shop_unlocked()
        // While a booster offer is pending, no button is shown and the fail popups are skipped.
        // Otherwise either gc or the shop button is shown, since they share one slot.
        if (!BoostersController.have_fail_boosters_push()) {
            for (btn in buttons) {
                if (mark_shop_unlocked) {
                    if (btn.action != "fail_gc") btn.show()
                } else {
                    if (btn.action != "fail_mshop") btn.show()
                }
            }
            checkFailShownPopups()
        }
        if (facebookController.ready) {
            tween_fb_bar.show()
            recreate_bar()
            tween_header_s.show()
        } else {
            tween_header_b.show()
        }
        smartPages.prepare()
        // The backdrop only appears when the smart pages have at least one page.
        if (smartPages.P.size > 0) {
            bluredBg.show(Index.bg)
        }
        header_b.setText(Locals.getWorldName(-1, true))
        header_s.setText(Locals.getText("FACEBOOK_levelsProgress").replace("#", Locals.getWorldName(), false))
        // do_hide detaches the node, so every show after a hide re-attaches it to Index.gui.
        if (parent == null) {
            Index.gui.addActor(this)
        }
        // Skips 20 update ticks of child animation after show.
        pause_time = 20
        adsController.rare_update()
        waiting_for_interstitial = adsController.interstitialWillBeShown() && !BoostersController.have_fail_boosters_push() && !Index.gui.atPopup() && !ScreenShot.isReady
    }

    /**
     * Only starts exit tweens; update calls do_hide, which removes the node and runs the callback,
     * once every tween reports done.
     */
    fun hide(callWhenHidden: (() -> Unit)? = null) {
        this.callWhenHidden = callWhenHidden
        shown = false
        tweenDone = false
        for (btn in buttons) btn.hide()
        bluredBg.hide()
        tween_header_b.hide()
        tween_header_s.hide()
        tween_fb_bar.hide()
        smartPages.swiper_close()
        marks_shop?.close()
        waiting_for_interstitial = false
    }

    private var pause_time = 0
    /**
     * Called each frame; the order below is position easing, marks shop delegation, pause
     * countdown, child updates, then the completion check.
     */
    fun update() {
        if (!prepared) return
        //TWEEN
        if (isHidden) return
        if (target_pos_y >= 0f) {
            // Moves 10% of the way to the target each tick; with target 0 and y 100, the next y is
            // 90.
            position.y = (target_pos_y + 9f * Index.gui.fail.position.y) * 0.1f
        } else {
            // Eases Index.gui.fail's y 5% per tick instead of this node's own y.
            Index.gui.fail.position.y = (target_pos_y + 19f * Index.gui.fail.position.y) * 0.05f
        }
        //MARKS SHOP
        if (marks_shop != null) {
            marks_shop?.update()
            return
        }
        //PAUSE
        if (pause_time > 0) {
            pause_time -= 1
            return
        }
        //UPDATES
        bluredBg.update()
        smartPages.position.y = bluredBg.platePos.y
        smartPages.update()
        tween_header_b.update()
        tween_header_s.update()
        tween_fb_bar.update()
        checkFB()
        for (btn in buttons) btn.update()
        //TWEEN END
        if (tweenDone) return
        tweenDone = true
        for (btn in buttons) if (!btn.tweenDone) tweenDone = false
        if (!bluredBg.tweenDone) tweenDone = false
        if (!tween_header_b.tweenDone) tweenDone = false
        if (!tween_header_s.tweenDone) tweenDone = false
        if (!tween_fb_bar.tweenDone) tweenDone = false
        // An exit animation has finished, so the node is detached and the hide callback runs.
        if ((!shown) && tweenDone) {
            do_hide()
        }
        // The enter animation has finished with no booster offer pending: the failure is reported,
        // a better-progress popup is queued at most once (its flag is cleared), and buttons are
        // unlocked.
        if (shown && tweenDone && (!BoostersController.have_fail_boosters_push())) {
            notificationsLocalController.levelFailed()
            if (Game.better_progress_loaded) {
                Game.better_progress_loaded = false
                Index.gui.addPopup(Popup_FountBetterProgress())
            }
            ButtonsController.locked = false
        }
    }

    /**
     * Called from show only when no booster offer is pending; the non-null assertion throws if
     * Vars.index is unset.
     */
    fun checkFailShownPopups() {
        if (MarksController.PROMO_MARK_PUSH != null)   Index.gui.dropPopup(Popup_PetSkinPromoEnd())
        Vars.index!!.checkRareEvent()
        RateController.check()
    }

    /**
     * Final teardown: pages and labels are closed and the node detached before the callback runs,
     * so the callback sees the screen already gone.
     */
    fun do_hide() {
        smartPages.close()
        isHidden = true
        if (parent != null) parent?.removeActor(this)
        header_b.close()
        header_s.close()
        callWhenHidden?.invoke()
    }

    /**
     * Releases the previous bar through remBar before fetching a fresh one for the current world;
     * getBar must return non-null or the assertion throws.
     */
    fun recreate_bar() {
        tween_fb_bar.clearChildren()
        FacebookProgressBar.remBar(fb_bar)
        fb_bar = FacebookProgressBar.getBar(Vars.world)
        tween_fb_bar.addActor(fb_bar!!)
    }

    /**
     * Runs every update, so the header switches layout if Facebook readiness changes while the
     * screen is up. It only swaps when the visible pair disagrees with readiness, so repeat calls
     * do nothing.
     */
    fun checkFB() {
        if (facebookController.ready) {
            if (tween_header_b.shown && (!tween_fb_bar.shown)) {
                tween_header_b.hide()
                tween_header_s.show()
                tween_fb_bar.show()
                recreate_bar()
            }
        } else {
            if ((!tween_header_b.shown) && tween_fb_bar.shown) {
                tween_header_b.show()
                tween_header_s.hide()
                tween_fb_bar.hide()
            }
        }
    }

    /**
     * Any existing shop is closed first; while marks_shop is non-null, update hands each frame to
     * it.
     */
    fun show_marks_shop() {
        marks_shop?.close()
        marks_shop = Gui_Fail_MarksShop()
        marks_shop?.prepare()
    }

    /**
     * Hides the shop, then refreshes the pieces the shop may have changed: the shop button's
     * attention sign, booster info, the supershield state and the smart pages.
     */
    fun hide_marks_shop() {
        marks_shop?.hide()
        btn_mshop.attentionSign?.check()
        btn_booster_continue.reset_info()
        btn_booster_supershield.check_active(true)
        smartPages.check()
    }

    /**
     * Refreshes the supershield button and smart pages once ads are removed.
     */
    fun on_ads_removed() {
        btn_booster_supershield.check_active(true)
        smartPages.check()
    }

}
