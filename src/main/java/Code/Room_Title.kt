/*
 * Builds and runs the title screen: a logo in the bottom tween layer and four buttons that slide
 * in with staggered delays. prepare lays everything out and adds the buttons to b before calling
 * super.prepare, then checkLang fills in the localized labels. show and hide drive both tween
 * layers along with the base room. update marks the room hidden once the menu button reaches its
 * hide position. If facebookController readiness has changed since prepare, update hides this room
 * and opens the map.
 */
package Code

import RenneNor.SKSpriteNode

class Room_Title : SimpleRoom() {
    private var logo: SKSpriteNode? = null
    /**
     * Readiness captured in prepare; update compares against it to react when it changes.
     */
    private var withFB = false
    private val btn_play = SimpleButton()
    private val btn_options = SimpleButton()
    private val btn_gc = SimpleButton()
    private val btn_menu = SimpleButton()
    private val tween_t = TweenNode()
    val tween_b = TweenNode()

    override fun prepare() {

        AudioController.startTitle()

        touchesController.setFocusPos(0.5f, 0.5f)
        this.n = 3
        Vars.world = 0
        this.with_bottom_plate = false
        Index.gui.counterLevel.reset()
        this.withFB = facebookController.ready
        // Both layers start one full screen height away, tween_t above and tween_b below.
        tween_t.setTransforms(y = Consts.SCREEN_HEIGHT)
        tween_t.slowHide = true
        this.addActor(tween_t)
        tween_b.setTransforms(y = -Consts.SCREEN_HEIGHT)
        this.addActor(tween_b)
        logo = SKSpriteNode(TexturesController.get("game_logo"))
        logo!!.size.width = Consts.SIZED_FLOAT(775f)
        logo!!.size.height = Consts.SIZED_FLOAT(250f)
        logo!!.position.y = Consts.SIZED_FLOAT(1076f, useSafeArea = true) + Consts.SCREEN_PADDING_BOTTOM
        logo!!.setScale(Consts.ASPECT_SCALE)
        tween_b.addActor(logo!!)
        btn_play.prepare("title_play", Consts.BTN_B_SIZE, "gui_btn_title_play")
        btn_play.addBg("b")
        btn_play.setText(fix = CGPoint(0f, Consts.SIZED_FLOAT(-170f, true)))
        btn_play.tapSound = ""
        this.b.add(btn_play)
        btn_menu.prepare("title_lang", Consts.BTN_S_SIZE, "gui_btn_lang")
        btn_menu.setText(textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, fix = Consts.BTN_S_TEXT_POS)
        this.b.add(btn_menu)
        btn_options.prepare("title_options", Consts.BTN_S_SIZE, "gui_btn_options")
        this.b.add(btn_options)
        btn_gc.prepare("title_gc", Consts.BTN_S_SIZE, "android_main")
        btn_gc.setText(textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, fix = Consts.BTN_S_TEXT_POS)
        this.b.add(btn_gc)
        // Play shows with no delay; options, menu and btn_gc follow at delays 12, 15 and 18.
        btn_play.setShowTransform(CGPoint(0f, Consts.SIZED_FLOAT(562f, true, useSafeArea = true)), showDelay = 0)
        // Each hide position is the show position moved down one screen height, so the buttons
        // leave through the bottom.
        btn_play.setHideTransform(CGPoint(btn_play.showPos.x, btn_play.showPos.y - Consts.SCREEN_HEIGHT), forceToHide = true)
        val y = Consts.SIZED_FLOAT(123f, true) + Consts.SCREEN_PADDING_BOTTOM
        btn_menu.setShowTransform(CGPoint(0f, y), showDelay = 15)
        btn_menu.setHideTransform(CGPoint(btn_menu.showPos.x, btn_menu.showPos.y - Consts.SCREEN_HEIGHT), forceToHide = true)
        btn_options.setShowTransform(CGPoint(-Consts.BTN_S_SHIFT_X_3, y), showDelay = 12)
        btn_options.setHideTransform(CGPoint(btn_options.showPos.x, btn_options.showPos.y - Consts.SCREEN_HEIGHT), forceToHide = true)
        btn_gc.setShowTransform(CGPoint(Consts.BTN_S_SHIFT_X_3, y), showDelay = 18)
        btn_gc.setHideTransform(CGPoint(btn_gc.showPos.x, btn_gc.showPos.y - Consts.SCREEN_HEIGHT), forceToHide = true)
        super.prepare()
        checkLang()

        if(logginLevel>=2) println("TITLE STARTED")
    }

    fun checkLang() {
        // Continue is shown once either the level or the tile value at index 0 is non-zero; both
        // zero means nothing has been played yet.
        if (Vars.level[0] == 0 && Vars.levelTile[0] == 0) {
            btn_play.setText(Locals.getText("ROOM_TITLE_btnPlay"))
        } else {
            btn_play.setText(Locals.getText("ROOM_TITLE_btnContinue"))
        }
        btn_options.setText(Locals.getText("ROOM_TITLE_btnOptions"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, fix = Consts.BTN_S_TEXT_POS)
        btn_gc.setText(Locals.getText("POPUP_GOOGLEPLAY_header"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, fix = Consts.BTN_S_TEXT_POS)
        btn_menu.setText(Locals.getText("LANG_NAME"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, fix = Consts.BTN_S_TEXT_POS)
    }

    override fun close() {
        super.close()
        Mate.removeAllNodes(this)
        // logo is null only if close runs before prepare.
        if (logo != null) {
            logo!!.dispose()
        }
        if(logginLevel>=2) println("TITLE CLOSED")
    }

    override fun show() {
        super.show()
        tween_t.show()
        tween_b.show()
    }

    override fun hide() {
        // Repeated hide calls are ignored while the room is already leaving.
        if (onHide) {
            return
        }
        super.hide()
        tween_t.hide()
        tween_b.hide()
    }

    override fun update() {
        super.update()
        tween_t.update()
        tween_b.update()
        if (onHide) {
            // Only btn_menu is checked. With a screen height of 1920 it counts as arrived within
            // 1.92 units of its hide position.
            if (Math.abs(btn_menu.position.y - btn_menu.hidePos.y) < Consts.SCREEN_HEIGHT * 0.001f) {
                hidden = true
            }
            return
        }
        // A readiness value different from the one captured in prepare makes this room leave and
        // opens the map room.
        if (this.withFB != facebookController.ready) {
            hide()
            Index.showRoom(Room_Map())
        }
    }
}
