/*
 * Shows a modal popup over a blurred background. prepare builds the background and a content node
 * that starts off-screen, optionally adds a continue button and a header, and later addText calls
 * stack labels downward from nextTextPosY. The owner must call update every frame. After a short
 * frame delay, update slides the content in and fires callOnShown once it settles near x = 0. hide
 * starts the background hide and reverses the slide, then update calls close once the background
 * tween is done, which tears everything down, clears Index.gui.popup and fires callOnClose once.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode

import com.badlogic.gdx.math.MathUtils
import kotlin.math.abs

open class SimplePopup : SKNode() {
    var callOnClose: (()->Unit)? = null
    var isBlocker = false
    var withContinueButton = false
        /**
         * The JVM setter is renamed so it does not clash with the explicit setWithContinueButton
         * function below; the same holds for headerText and the nextTextPosY getter.
         */
        @JvmName("withContinueButtonSet") set
    var pause_game = false
    var with_tutor_counter = false
    var buttons: MutableList<SimpleButton> = ArrayList()
        private set
    private val bg = Gui_BluredBg()
    val content = SKNode()
    var showPos = CGPoint(0f, Gui_Fail.pos_y_bluredBg)
    var headerText: String = ""
        @JvmName("headerTextSet") set
    private val headerTextSize = 20f
    var shown = true
        private set
    /**
     * Number of update calls, while shown, before the content starts sliding in.
     */
    private var contentShowDelay = 15
    /**
     * Y of the next text line inside content; reset to the header position in prepare and only
     * moved downward after that.
     */
    var nextTextPosY = 0f
        @JvmName("nextTextPosYGet") get
        private set
    var callOnShown: (()->Unit)? = null

    fun setWithContinueButton(value: Boolean) { withContinueButton = value }
    fun setHeaderText(value: String) { headerText = value }
    fun getNextTextPosY(): Float = nextTextPosY

    open fun prepare() {
        touchesController.setFocusPos(0.49f, 0.5f)
        position.y = Consts.SCREEN_HEIGHT*0.5f
        bg.prepare(CGPoint.zero, true)
        bg.setTransforms(posY = showPos.y, height = this.getHeight()!!, hideHeight = 0f, hideDelay = 10, withLinearHide = true, hideTime = 0.2f)
        bg.show()
        addActor(bg)
        this.addActor(content)
        content.zPosition = 100f
        // Content starts one screen width to the right so that update can slide it in.
        content.position.x = Consts.SCREEN_WIDTH
        content.position.y = showPos.y
        nextTextPosY = get_header_pos_y()
        if (withContinueButton) {
            val button = SimpleButton()
            button.prepare("popup_hide", Consts.BTN_S_SIZE, "gui_btn_c_continue", null, false, false, true)
            button.addBg("s")
            val t = Locals.getText("COMMON_btnContinue")
            button.setText(t, fix = Consts.BTN_MC_TEXT_POS)
            button.position.y = get_btn_pos_y()
            button.setImportant(true)
            button.setMenuButton(true)
            content.addActor(button)
            buttons.add(button)
        }
        if (headerText != "") {
            val headerLabel: SKLabelNode = Mate.getNewLabelNode(0xFFFFFF, headerTextSize, font_name = Consts.FONT_B, text = headerText)
            headerLabel.position.y = nextTextPosY
            // The header takes one and a half line spacings, so with a spacing of 20 and a header
            // at 150 the first text line lands at round(150 - 30) = 120.
            shift_next_t_pos_y(1.5f)
            content.addActor(headerLabel)
        }
        // Kept in the companion so other code can read the screen-space y of the most recently
        // prepared popup, offset by the screen centre.
        global_show_y = showPos.y+Consts.SCREEN_CENTER_Y
        set_layer()
        if (pause_game) Vars.gamePaused = true
        AudioController.playSound("popup_appear")
    }

    fun set_layer(v: Int = 1) {
        for (x in buttons) x.layer = v
    }

    open fun hide() {
        // Guarded so repeated calls neither re-run the background hide nor clear the pause flag
        // again.
        if (!shown) return
        shown = false
        bg.hide()
        if (logginLevel >= 2) println("TRYING TO HIDE POPUP")
        if (pause_game) Vars.gamePaused = false
    }

    /**
     * Places a label on the current line and then moves down one line; the move happens even for
     * empty text, so an empty string leaves a blank line.
     */
    fun addText(text: String, bold_ :Boolean = false, alpha: Float = 1f, n_lines: Int = 1, x_offset: Float = 0f, color: Int = 0xFFFFFF, text_size_multy: Float = 1f) {
        if (text != "") {
            val textLabel: SKLabelNode = Mate.getNewLabelNode(color, Consts.TXT_S_SIZE*text_size_multy, n_lines, font_name = if (bold_) Consts.FONT_B else Consts.FONT_L, text = text.toString())
            textLabel.setAlpha(alpha)
            textLabel.position.x = x_offset
            textLabel.position.y = nextTextPosY
            content.addActor(textLabel)
        }
        shift_next_t_pos_y()
    }

    /**
     * Returns the y from before the move, so a caller can place something on the current line and
     * advance in one call; the new value is rounded to whole units.
     */
    fun shift_next_t_pos_y(v: Float = 1f) : Float {
        val t = nextTextPosY
        nextTextPosY = MathUtils.round(nextTextPosY - Consts.TXT_S_VSPACE*v).toFloat()
        return t
    }

    fun get_header_pos_y(): Float {
        return MathUtils.round(this.getHeight()!!*0.5f-Consts.SIZED_FLOAT(40f)).toFloat()
    }

    fun get_btn_pos_y(): Float {
        return MathUtils.round(-this.getHeight()!!*0.5f+Consts.SIZED_FLOAT(125f)).toFloat()
    }

    open fun close() {
        if (logginLevel >= 2) println("POPUP CLOSED")
        for (x in buttons) x.close()
        buttons.clear()
        Mate.removeAllNodes(this)
        if (this.getParent() != null) this.getParent()!!.removeActor(this)
        Index.gui.popup = null
        // Cleared after running so the callback fires at most once per assignment.
        if (callOnClose != null) {
            callOnClose!!()
            callOnClose = null
        }
    }

    open fun update() {
        bg.update()
        for (x in buttons) x.update()
        if (shown) {
            // The delay only counts down while shown; a popup hidden before it ends goes straight
            // to the slide-out branch.
            if (contentShowDelay > 0) {
                contentShowDelay--
                return
            }
            // slide the content in towards x = 0
            content.position.x = (content.position.x * Consts.GUI_TWEEN_POWER + 0f) * Consts.GUI_TWEEN_F
            // The 0.1 threshold fires the callback once the slide has effectively arrived, then
            // the callback is dropped.
            if (callOnShown != null && abs(content.position.x) < 0.1f) {
                callOnShown!!()
                callOnShown = null
            }
        } else {
            // slide the content out to the left and close once the background has finished hiding
            content.position.x = (content.position.x * Consts.GUI_TWEEN_POWER - Consts.SCREEN_WIDTH) * Consts.GUI_TWEEN_F
            if (bg.tweenDone) close()
        }
    }

    /**
     * The popup height is a third of the scene height, and the header, button and background
     * positions are all derived from it.
     */
    init {
        this.setWidth(Consts.SCREEN_WIDTH)
        this.setHeight(Consts.SCENE_HEIGHT * 0.33f)
    }

    companion object {
        var global_show_y = 0f
            private set
    }
}
