/*
 * Builds the credits screen. prepare stacks a header, a logo and text lines into a content node,
 * adds a back button, then hands everything to SimpleRoom through super.prepare. add places each
 * label at a running vertical cursor and moves it down by one TXT_S_VSPACE. shift_next_t_pos_y
 * inserts the extra gaps between groups. show and hide drive both tweens alongside the room.
 * update declares the room hidden once the back button has almost reached its hide position.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode

import Code.Consts.Companion.BTN_S_SIZE
import Code.Consts.Companion.BTN_S_TEXT_POS
import Code.Consts.Companion.FONT_B
import Code.Consts.Companion.FONT_L
import Code.Consts.Companion.GAME_VERSION
import Code.Consts.Companion.SCREEN_HEIGHT
import Code.Consts.Companion.SCREEN_PADDING_BOTTOM
import Code.Consts.Companion.SCREEN_SAFE_AREA_HEIGHT
import Code.Consts.Companion.SIZED_FLOAT
import Code.Consts.Companion.TXT_S_SIZE
import Code.Consts.Companion.TXT_S_VSPACE
import Code.Locals.getText
import Code.Mate.Companion.getNewLabelNode

import com.badlogic.gdx.math.MathUtils

import kotlin.math.abs

class Room_Credits:SimpleRoom() {

    private val tween_header:TweenNode = TweenNode()
    private val tween_main:TweenNode = TweenNode()
    private val btn_back:SimpleButton = SimpleButton()
    private val content:SKNode = SKNode()

    /**
     * This is the vertical cursor in content's local space. It starts at 0, where the logo sits,
     * and only ever decreases.
     */
    private var nextTextPosY = 0f

    override fun prepare() {

        touchesController.setFocusPos(0.5f, 0f)
        n = 5
        setWith_bottom_plate(true)

        tween_header.setTransforms(alpha = 0.5f, altAlpha = 0f)
        addActor(tween_header)

        tween_header.addActor(getNewLabelNode(0xFFFFFF, 50f, font_name = FONT_L, text = getText("ROOM_CREDITS_header")).also {
            it?.position?.y = SIZED_FLOAT(1200f, true, false, true) + SCREEN_PADDING_BOTTOM
        })

        // The alternate position lies one screen height lower, so the main block travels a full
        // screen when toggled.
        tween_main.setTransforms(altY = 0f - SCREEN_HEIGHT)
        addActor(tween_main)

        // The top of the content is at 79% of the safe-area height, rounded, plus bottom padding.
        // For example, a safe height of 1000 gives 790 plus padding.
        content.position.y = MathUtils.round(SCREEN_SAFE_AREA_HEIGHT * 0.79f) + SCREEN_PADDING_BOTTOM
        tween_main.addActor(content)


        //  Logo

        content.addActor(
            SKSpriteNode(texture = TexturesController["jox_logo"]).also {
                it.size?.width  = SIZED_FLOAT(330f)
                it.size?.height = SIZED_FLOAT(130f)
            }
        )
        // This moves the cursor 3.8 line spaces down to clear the logo. For example, a
        // TXT_S_VSPACE of 40 drops it 152 units.
        shift_next_t_pos_y(3.8f)


        add(getText("ROOM_CREDITS_leadA"), true)
        add(getText("ROOM_CREDITS_leadB"), true)
        add("Alex Sample", false)
            // An extra 0.8-line gap separates each credit group from the next.
            shift_next_t_pos_y()

        add(getText("ROOM_CREDITS_programming"), true)
        add("Chris Example", false)
            shift_next_t_pos_y()

        add(getText("ROOM_CREDITS_art"), true)
        add("Sam Placeholder", false)
            shift_next_t_pos_y()

        add(getText("ROOM_CREDITS_audio"), true)
        add("Example Music", false)
            shift_next_t_pos_y()

        add(getText("ROOM_CREDITS_thanks"), true)
        add("Robin Example, Jordan Sample", false)
            shift_next_t_pos_y()

        add("© 2018 Example Studio LLC", false)
        add("${getText("ROOM_CREDITS_gameVersion")} ${GAME_VERSION()}", false)

        // The key line is added only when facebookController is ready with a non-empty user ID.
        // Any exception is logged, and the credits are still built without it.
        try {
            if (facebookController.ready && facebookController.userID.isNotEmpty()) {
                add("p-key: " + getPKey(), false)
            }
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }

        shift_next_t_pos_y()


        btn_back.prepare("credits_back", BTN_S_SIZE, "gui_btn_back", isBackButton=true )
        btn_back.setText(getText("COMMON_btnBack"), fix=BTN_S_TEXT_POS)
        btn_back.setShowTransform(CGPoint(x=0f, y = SIZED_FLOAT(123f, round = true) + SCREEN_PADDING_BOTTOM), showDelay = 15)
        // The hide target is straight below the show position by one screen height.
        btn_back.setHideTransform(CGPoint(x= btn_back.showPos.x, y= btn_back.showPos.y - SCREEN_HEIGHT), forceToHide = true)
        b.add(btn_back)
        btn_back.setMenuButton(true)

        // This is called only after every label and the back button exist.
        super.prepare()

        if (logginLevel >= 2) println("CREDITS STARTED")
    }

    /**
     * Returns the second half of the user ID; with an odd length, the middle character is
     * included. For example, "abcde" has pos 2 and gives "cde".
     */
    fun getPKey():String {
        val id = facebookController.userID
        val pos = facebookController.userID.length/2
        return  id.substring(pos)
    }

    fun add(str:String, bold:Boolean) {

        // An empty string adds no label but still advances the cursor a full line, so it acts as a
        // blank spacer.
        if (str != "") {

            getNewLabelNode(0xFFFFFF, TXT_S_SIZE, 1, font_name = (if (bold) FONT_B else FONT_L), text = str).also {
                // Each label takes the room's current alpha, so lines match the room's fade state
                // when created.
                it?.setAlpha(getAlpha())

                it?.position?.y = nextTextPosY
                content.addActor(it)
            }
        }

        shift_next_t_pos_y(1f)
    }

    /**
     * Returns the cursor value from before the move. For example, at -100 with a VSPACE of 40 and
     * a mark of 0.8, the cursor becomes round(-132) = -132 and the call returns -100.
     */
    fun shift_next_t_pos_y(mark:Float = 0.8f):Float {

        val return0 = nextTextPosY

        nextTextPosY = MathUtils.round(nextTextPosY - TXT_S_VSPACE * mark).toFloat()

        return return0
    }

    override fun close() {

        super.close()

        Mate.removeAllNodes(this)

        if (logginLevel >= 2) println("CREDITS CLOSED")
    }


    override fun show() {
        super.show()

        tween_header.show()
        tween_main.show()
    }

    override fun hide() {
        // This guard keeps repeated hide calls from restarting the tweens mid-exit.
        if (onHide) return
        super.hide()

        tween_header.hide()
        tween_main.hide()
    }

    override fun update() {
        super.update()

        tween_header.update()
        tween_main.update()

        // For example, with a screen height of 2000, the room counts as hidden once the button is
        // within 20 units of its hide y.
        if (onHide && abs( btn_back.position.y - btn_back.hidePos.y) < SCREEN_HEIGHT * 0.01f) setHidden(true)
    }
}
