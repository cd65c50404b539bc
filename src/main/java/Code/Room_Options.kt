/*
 * Builds and drives the options screen: a fading header, a back button and a grid of setting and
 * link buttons, each given a show position, a show delay and a hide position one screen height
 * lower. prepare creates every node, adds the buttons to b and sets their transforms before
 * calling super.prepare, so it has to run before show, hide or update. Each update advances the
 * header tween, marks the room hidden once the back button has nearly reached its hide position,
 * and re-syncs the toggle badges whenever the shared companion flag is raised. A badge sits on the
 * sound, music, notification and Facebook buttons, shown full size when the setting is off and
 * shrunk and faded out when it is on.
 */
package Code

import RenneNor.SKAction
import RenneNor.SKSpriteNode

import kotlin.math.abs

@ExperimentalUnsignedTypes
class Room_Options : SimpleRoom() {
    companion object {
        /**
         * Shared by every instance; setting it true makes the next update call
         * checkOptionsButtonsState, which clears it again, so each raise triggers one re-sync.
         */
        var options_buttons_need_check = false
    }

    private var withFB = false
    /**
     * Vertical centre of the button grid; rows sit half a shift above it, half a shift below it
     * and, for the optional bottom row, one and a half shifts below it.
     */
    private val btns_pos_y =
        (if (Consts.FACEBOOK_AVAILABLE) 861.25f else 800.0f).SIZED_FLOAT(true, even = true, useSafeArea = true) + Consts.SCREEN_PADDING_BOTTOM
    /**
     * Spacing between grid cells on both axes; columns sit at -btns_shift, 0 and +btns_shift from
     * centre.
     */
    private val btns_shift = 245.0f.SIZED_FLOAT(true, true) * Consts.ASPECT_SCALE
    private val tween_header = TweenNode()
    private val btn_back = SimpleButton()
    private val btn_s = SimpleButton()
    private val btn_m = SimpleButton()
    private val btn_n = SimpleButton()
    private val btn_f = SimpleButton()
    private val btn_p = SimpleButton()
    private val btn_c = SimpleButton()
    private val btn_r = SimpleButton()
    private val btn_ps = SimpleButton()

    override fun prepare() {
        touchesController.setFocusPos(0.51f, 0.5f)
        n = 4
        with_bottom_plate = true
        withFB = facebookController.ready
        tween_header.setTransforms(alpha = 0.5f, altAlpha = 0.0f)
        addActor(tween_header)
        val header =
            Mate.getNewLabelNode(0xFFFFFF, 50.0f, font_name = Consts.FONT_L, text = Locals.getText("ROOM_OPTIONS_header"))
        header.position.y = Consts.SCREEN_PADDING_BOTTOM + 1142.0f.SIZED_FLOAT(true, useSafeArea = true)
        tween_header.addActor(header)
        btn_back.prepare(
            "options_back", Consts.BTN_S_SIZE, "gui_btn_back",
            isBackButton = true
        )
        btn_back.setText(Locals.getText("COMMON_btnBack"), fix = Consts.BTN_S_TEXT_POS)
        // A delay of 15 is larger than the grid's 0, 7 and 14, so the back button shows after
        // every row.
        btn_back.setShowTransform(CGPoint(0.0f, Consts.SCREEN_PADDING_BOTTOM + 123.0f.SIZED_FLOAT(true)), showDelay = 15)
        // update compares the back button against this hide position to decide when hiding has
        // finished.
        btn_back.setHideTransform(
            CGPoint(
                btn_back.showPos.x,
                btn_back.showPos.y - Consts.SCREEN_HEIGHT
            ), forceToHide = true
        )
        b.add(btn_back)
        btn_back.menuButton = true
        btn_s.prepare(
            "options_sounds", Consts.BTN_S_SIZE_WITH_ASPECT,
            "gui_btn_c_options_sound",
            zLevel = true
        )
        btn_s.addBg("s", Consts.ASPECT_SCALE)
        btn_s.setText(Locals.getText("ROOM_OPTIONS_btnSounds"), fix = Consts.BTN_MC_TEXT_POS_WITH_ASPECT, textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE)
        b.add(btn_s)
        btn_m.prepare(
            "options_music", Consts.BTN_S_SIZE_WITH_ASPECT,
            "gui_btn_c_options_music",
            zLevel = true
        )
        btn_m.addBg("s", Consts.ASPECT_SCALE)
        btn_m.setText(Locals.getText("ROOM_OPTIONS_btnMusic"), fix = Consts.BTN_MC_TEXT_POS_WITH_ASPECT, textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE)
        b.add(btn_m)
        btn_n.prepare(
            "options_notifications", Consts.BTN_S_SIZE_WITH_ASPECT,
            "gui_btn_c_options_notification",
            zLevel = true
        )
        btn_n.addBg("s", Consts.ASPECT_SCALE)
        btn_n.setText(Locals.getText("ROOM_OPTIONS_btnNotifications"), fix = Consts.BTN_MC_TEXT_POS_WITH_ASPECT, textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE)
        b.add(btn_n)
        // btn_f is only prepared, added to b and positioned when Facebook is available.
        if (Consts.FACEBOOK_AVAILABLE) {
            btn_f.prepare(
                "options_facebook", Consts.BTN_S_SIZE_WITH_ASPECT,
                "gui_btn_c_fb",
                zLevel = true
            )
            btn_f.addBg("s", Consts.ASPECT_SCALE)
            btn_f.setText("FACEBOOK", fix = Consts.BTN_MC_TEXT_POS_WITH_ASPECT, textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE)
            b.add(btn_f)
        }
        btn_p.prepare(
            "options_privacy", Consts.BTN_S_SIZE_WITH_ASPECT,
            "gui_btn_c_options_policy"
        )
        btn_p.addBg("s", Consts.ASPECT_SCALE)
        btn_p.setText(Locals.getText("ROOM_OPTIONS_btnPrivacy"), fix = Consts.BTN_MC_TEXT_POS_WITH_ASPECT, textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE)
        b.add(btn_p)
        btn_c.prepare(
            "options_credits", Consts.BTN_S_SIZE_WITH_ASPECT,
            "gui_btn_c_options_credit"
        )
        btn_c.addBg("s", Consts.ASPECT_SCALE)
        btn_c.setText(Locals.getText("ROOM_OPTIONS_btnCredits"), fix = Consts.BTN_MC_TEXT_POS_WITH_ASPECT, textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE)
        b.add(btn_c)
        btn_r.prepare(
            "options_restore",
            Consts.BTN_S_SIZE_WITH_ASPECT, "gui_btn_c_options_restore",
            zLevel = true
        )
        btn_r.addBg("s", Consts.ASPECT_SCALE)
        btn_r.setText(Locals.getText("ROOM_OPTIONS_btnRestorePurchases"), fix = Consts.BTN_MC_TEXT_POS_WITH_ASPECT, textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE)
        b.add(btn_r)
        // When the EEA privacy options apply, the text pair depends on consent; without consent
        // the button is also locked and its image drawn at half alpha.
        if (privacyController.options_for_EEA()) {
            btn_ps.prepare(
                "options_privacy_stop", Consts.BTN_S_SIZE,
                "gui_btn_c_options_policy_stop"
            )
            btn_ps.addBg("s")
            // Secondary caption, placed 28 sized units below the main text at half alpha and added
            // to the button's mc node.
            val submc = Mate.getNewLabelNode(0xFFFFFF, 20.0f, 1, font_name = Consts.FONT_L)
            if (privacyController.isGranted) {
                btn_ps.setText(
                    Locals.getText("ROOM_OPTIONS_btnOptOut_A_1").toUpperCase(),
                    fix = Consts.BTN_MC_TEXT_POS
                )
                submc.setText(Locals.getText("ROOM_OPTIONS_btnOptOut_A_2").toUpperCase())
            } else {
                btn_ps.setText(
                    Locals.getText("ROOM_OPTIONS_btnOptOut_B_1").toUpperCase(),
                    fix = Consts.BTN_MC_TEXT_POS
                )
                submc.setText(Locals.getText("ROOM_OPTIONS_btnOptOut_B_2").toUpperCase())
                btn_ps.locked = true
                btn_ps.imgM?.alpha = 0.5f
            }
            submc.position.y = Consts.BTN_MC_TEXT_POS.y - 28.0f.SIZED_FLOAT(true, useSafeArea = true)
            submc.alpha = 0.5f
            btn_ps.mc.addActor(submc)
            b.add(btn_ps)
        }
        // Grid layout: three rows of buttons around btns_pos_y, the delay grows row by row
        btn_s.setShowTransform(
            CGPoint(
                -btns_shift,
                btns_pos_y + btns_shift * 0.5f
            ), showDelay = 0
        )
        btn_m.setShowTransform(CGPoint(0.0f, btns_pos_y + btns_shift * 0.5f), showDelay = 0)
        btn_n.setShowTransform(CGPoint(btns_shift, btns_pos_y + btns_shift * 0.5f), showDelay = 0)
        btn_p.setShowTransform(
            CGPoint(
                -btns_shift,
                btns_pos_y - btns_shift * 0.5f
            ), showDelay = 7
        )
        btn_c.setShowTransform(CGPoint(0.0f, btns_pos_y - btns_shift * 0.5f), showDelay = 7)
        btn_r.setShowTransform(CGPoint(btns_shift, btns_pos_y - btns_shift * 0.5f), showDelay = 7)
        // Bottom row: with both optional buttons present they sit half a shift left and right of
        // centre, e.g. a shift of 245 gives x = -122.5 for Facebook and +122.5 for privacy;
        // Facebook alone is centred at x = 0.
        if (privacyController.options_for_EEA()) btn_ps.setShowTransform(
            CGPoint(
                btns_shift * 0.5f,
                btns_pos_y - btns_shift * 1.5f
            ), showDelay = 14
        )
        if (Consts.FACEBOOK_AVAILABLE) btn_f.setShowTransform(
            CGPoint(
                if (privacyController.options_for_EEA()) -btns_shift * 0.5f else 0.0f,
                btns_pos_y - btns_shift * 1.5f
            ), showDelay = 14
        )
        // Hide transforms are set after every show transform because each one reads its button's
        // showPos.
        btn_s.setHideTransform(
            CGPoint(btn_s.showPos.x, btn_s.showPos.y - Consts.SCREEN_HEIGHT),
            forceToHide = true
        )
        btn_m.setHideTransform(
            CGPoint(btn_m.showPos.x, btn_m.showPos.y - Consts.SCREEN_HEIGHT),
            forceToHide = true
        )
        btn_n.setHideTransform(
            CGPoint(btn_n.showPos.x, btn_n.showPos.y - Consts.SCREEN_HEIGHT),
            forceToHide = true
        )
        btn_p.setHideTransform(
            CGPoint(btn_p.showPos.x, btn_p.showPos.y - Consts.SCREEN_HEIGHT),
            forceToHide = true
        )
        btn_c.setHideTransform(
            CGPoint(btn_c.showPos.x, btn_c.showPos.y - Consts.SCREEN_HEIGHT),
            forceToHide = true
        )
        btn_r.setHideTransform(
            CGPoint(btn_r.showPos.x, btn_r.showPos.y - Consts.SCREEN_HEIGHT),
            forceToHide = true
        )
        if (privacyController.options_for_EEA()) btn_ps.setHideTransform(
            CGPoint(
                btn_ps.showPos.x,
                btn_ps.showPos.y - Consts.SCREEN_HEIGHT
            ), forceToHide = true
        )
        if (Consts.FACEBOOK_AVAILABLE) btn_f.setHideTransform(
            CGPoint(btn_f.showPos.x, btn_f.showPos.y - Consts.SCREEN_HEIGHT),
            forceToHide = true
        )
        // The badge sprites are attached before the instant state check, so they open already in
        // the right scale and alpha.
        addOptionsBadgeTo(btn_s)
        addOptionsBadgeTo(btn_m)
        addOptionsBadgeTo(btn_f)
        addOptionsBadgeTo(btn_n)
        // instant = true sets scale and alpha directly, so the first frame shows the badges
        // without an animation.
        checkOptionsButtonsState(true)
        // Called only after every button is in b and has both transforms.
        super.prepare()
        if (logginLevel >= 2) println("OPTIONS STARTED")
    }

    override fun close() {
        super.close()
        // Strips every node of this room after the base close has run.
        Mate.removeAllNodes(this)
        if (logginLevel >= 2) println("OPTIONS CLOSED")
    }

    override fun show() {
        super.show()
        tween_header.show()
    }

    override fun hide() {
        // Repeated hide calls are ignored while a hide is already in progress.
        if (onHide) return
        super.hide()
        tween_header.hide()
    }

    override fun update() {
        super.update()
        tween_header.update()
        // Hiding counts as finished when the back button is within 1% of the screen height of its
        // hide position, e.g. within 10 units on a 1000-unit-high screen.
        if (onHide && abs(
                btn_back.position.y - btn_back.hidePos.y
            ) < Consts.SCREEN_HEIGHT * 0.01f
        ) hidden = true
        if (options_buttons_need_check) checkOptionsButtonsState()
    }

    fun checkOptionsButtonsState(instant: Boolean = false) {
        // Each toggle's on state comes from its own controller; the flag is cleared at the end, so
        // a change raised during this call waits for the next raise.
        checkOptionsButtonStateFor(btn_n, notificationsLocalController.available, instant)
        checkOptionsButtonStateFor(btn_s, Sounds.isOn, instant)
        checkOptionsButtonStateFor(btn_m, Music.isOn, instant)
        // btn_f is only checked when Facebook is available, matching where it is prepared.
        if (Consts.FACEBOOK_AVAILABLE) checkOptionsButtonStateFor(btn_f, facebookController.ready, instant)
        options_buttons_need_check = false
    }

    /**
     * On means the badge is at 0.2 scale and fully transparent; off means full scale and opaque;
     * instant sets these values, otherwise they are animated.
     */
    fun checkOptionsButtonStateFor(button: SimpleButton, enabled: Boolean, instant: Boolean) {
        if (instant) {
            if (enabled) {
                button.addon.setScale(0.2f)
                button.addon.alpha = 0.0f
            } else {
                button.addon.setScale(1.0f)
                button.addon.alpha = 1.0f
            }
        } else {
            // Actions still running from an earlier toggle are stopped first, so two scale or fade
            // animations never compete on the same node.
            button.addon.clearActions()
            if (enabled) {
                // The scale and fade actions run side by side over 0.15 seconds, so the badge
                // shrinks and fades out together.
                button.addon.run(
                    SKAction.scaleTo(0.2f, 0.15f)
                )
                button.addon.run(
                    SKAction.fadeAlphaTo(0.0f, 0.15f)
                )
            } else {
                button.addon.run(
                    SKAction.scaleTo(1.0f, 0.15f)
                )
                button.addon.run(
                    SKAction.fadeAlphaTo(1.0f, 0.15f)
                )
            }
        }
    }

    fun addOptionsBadgeTo(button: SimpleButton) {
        // The badge is two stacked sprites, a plain base and a second layer drawn above it.
        val badge = SKSpriteNode(TexturesController.get("gui_btn_c_options_addon_off_b"))
        val badge2 = SKSpriteNode(TexturesController.get("gui_btn_c_options_addon_off_c"))
        badge.size = Consts.SIZE_40
        badge2.size = Consts.SIZE_40
        // A blend factor of 1 fully replaces the overlay's texture colour with the title screen's
        // enemy colour.
        badge2.color = Visual.TITLE_SCREEN_SET.enemy_color
        badge2.colorBlendFactor = 1.0f
        badge2.zPosition = 0.5f
        button.addon.addActor(badge)
        button.addon.addActor(badge2)
        // The addon node that holds both sprites is offset by 45 and 40 sized units from the
        // button origin; the instant and animated checks scale this node.
        button.addon.position.x = 45.0f.SIZED_FLOAT()
        button.addon.position.y = 40.0f.SIZED_FLOAT()
    }
}
