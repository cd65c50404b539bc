/*
 * Runs the world map screen: a swiper of world pages plus a bottom row of three buttons. prepare
 * places the swiper inside a tween node and sets up the buttons. The menu button sits in the
 * center, the Facebook or options button on the left and the Google Play button on the right. Each
 * button gets a staggered show delay and a hide position one screen height lower. While shown,
 * update drives the swiper and rebuilds the whole room when Facebook readiness changes. Once
 * hiding, update only waits for the menu button to reach its hide position. The companion object
 * keeps the last viewed world for the next map.
 */
package Code

class Room_Map : SimpleRoom() {
    /**
     * Facebook readiness read once in prepare; update compares it with the live value to decide
     * when to rebuild the room.
     */
    private var withFB = false

    private val btn_fb = SimpleButton()
    private val btn_options = SimpleButton()
    private val btn_gc = SimpleButton()
    private val btn_menu = SimpleButton()

    override fun prepare() {
        AudioController.startTitle()
        Gui_Fail_SmartPages.reset_booster_used()
        touchesController.setFocusPos(0.51F, 0.5F)
        n = 1
        // Negative means no map has been hidden yet, so whatever world Vars already holds is kept.
        if(last_visited_world >= 0) { Vars.world = last_visited_world }

        with_bottom_plate = true
        Index.gui.counterLevel.reset()
        withFB = facebookController.ready

        // Gives the swiper container an alternate position one screen height below its normal one.
        tween_worlds.setTransforms(altY = 0.0F - Consts.SCREEN_HEIGHT)
        addActor(tween_worlds)
        tween_worlds.addActor(worlds)
        worlds.prepare()

        btn_menu.prepare("map_menu", Consts.BTN_S_SIZE, "gui_btn_menu",
                null, false, false, true)
        this.btn_menu.setText(Locals.getText("ROOM_MAP_WORLDS_btnMenu"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, fix = Consts.BTN_S_TEXT_POS)
        b.add(this.btn_menu)
        this.btn_menu.setMenuButton(true)

        if(Consts.FACEBOOK_AVAILABLE) {
            btn_fb.prepare("map_fb", Consts.BTN_S_SIZE, "gui_btn_fb")
            setFBBtnText()
            b.add(btn_fb)
        }
        else {
            btn_options.prepare("title_options", Consts.BTN_S_SIZE, "gui_btn_options")
            btn_options.setText(Locals.getText("ROOM_TITLE_btnOptions"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, fix = Consts.BTN_S_TEXT_POS)
            b.add(btn_options)
        }

        btn_gc.prepare("map_gc", Consts.BTN_S_SIZE, "android_main")
        this.btn_gc.setText(Locals.getText("POPUP_GOOGLEPLAY_header"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, fix = Consts.BTN_S_TEXT_POS)
        b.add(btn_gc)

        // All three buttons share this row height; their x offsets are 0 for menu and minus or
        // plus BTN_S_SHIFT_X_3 for the side buttons, with show delays of 15, 12 and 18.
        val showY = Consts.SIZED_FLOAT(123.0F, true) + Consts.SCREEN_PADDING_BOTTOM
        this.btn_menu.setShowTransform(CGPoint(0.0F, showY), showDelay = 15)
        this.btn_menu.setHideTransform(CGPoint(this.btn_menu.showPos.x, this.btn_menu.showPos.y - Consts.SCREEN_HEIGHT), forceToHide = true)

        if(Consts.FACEBOOK_AVAILABLE) {
            this.btn_fb.setShowTransform(CGPoint(-Consts.BTN_S_SHIFT_X_3, showY), showDelay = 12)
            this.btn_fb.setHideTransform(CGPoint(this.btn_fb.showPos.x, this.btn_fb.showPos.y - Consts.SCREEN_HEIGHT), forceToHide = true)
        }
        else {
            this.btn_options.setShowTransform(CGPoint(-Consts.BTN_S_SHIFT_X_3, showY), showDelay = 12)
            this.btn_options.setHideTransform(CGPoint(this.btn_options.showPos.x, this.btn_options.showPos.y - Consts.SCREEN_HEIGHT), forceToHide = true)
        }
        this.btn_gc.setShowTransform(CGPoint(Consts.BTN_S_SHIFT_X_3, showY), showDelay = 18)
        this.btn_gc.setHideTransform(CGPoint(this.btn_gc.showPos.x, this.btn_gc.showPos.y - Consts.SCREEN_HEIGHT), forceToHide = true)

        super.prepare()

        if (logginLevel >= 2) { println("MAP STARTED") }
    }

    fun setFBBtnText() {
        if(!Consts.FACEBOOK_AVAILABLE) { return }
        // Invite when Facebook was ready at prepare time, Connect otherwise.
        if(withFB) {
            this.btn_fb.setText(Locals.getText("FACEBOOK_btnShortInvite"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, fix = Consts.BTN_S_TEXT_POS)
        }
        else {
            this.btn_fb.setText(Locals.getText("FACEBOOK_btnShortConnect"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, fix = Consts.BTN_S_TEXT_POS)
        }
    }
    // CLOSE // HIDE // SHOW //
    override fun close() {
        super.close()
        this.worlds.close()
        Mate.removeAllNodes(this)
        if (logginLevel >= 2) { println("MAP CLOSED") }
    }

    override fun show() {
        super.show()
        tween_worlds.show()
        Vars.index!!.checkRareEvent()
    }

    override fun hide() {
        // Repeated hide calls do nothing once hiding has started.
        if (onHide) { return }
        // Stored in the shared companion before hiding, so the next Room_Map instance reads it in
        // prepare and opens on the same world.
        last_visited_world = Vars.world
        super.hide()
        tween_worlds.hide()
        this.worlds.lock()
        this.worlds.swiper_close()
    }

    override fun update() {
        super.update()
        tween_worlds.update()
        if (onHide) {
            // Hiding counts as finished once the menu button is within 1% of a screen height of
            // its hide position, for example within 19.2 units if the screen height were 1920.
            if (Math.abs(btn_menu.position.y - btn_menu.hidePos.y) < Consts.SCREEN_HEIGHT * 0.01F) {
                hidden = true
            }
            return
        }
        this.worlds.update()
        // A change in Facebook readiness since prepare replaces this room with a fresh one, whose
        // prepare reads the new state and relabels the button; nothing happens while a server
        // login is in progress.
        if(withFB != facebookController.ready) {
            if(!Server.on_login) {
                hide()
                Index.showRoom(Room_Map())
            }
        }
    }

    override fun progress_changed() {
        // Progress changes are ignored once the room is hiding.
        if (onHide) { return }
        Index.gui.counterLevel.reset()
        worlds.progress_changed()
    }

    private val worlds = Room_Map_Worlds()
    private val tween_worlds = TweenNode()

companion object {
    private var last_visited_world = -1
}}
