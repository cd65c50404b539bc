/*
 * The level-selection screen keeps a Room_Levels_Pages inside a tween offset by one screen height,
 * plus a back button. prepare builds the pages before super.prepare. hide locks the pages and
 * closes their swiper as the tween leaves. While hiding, update stops forwarding to the pages and
 * marks the room hidden once the back button is within 1% of screen height of its hide spot.
 */
package Code

import Code.Consts.Companion.BTN_S_SIZE
import Code.Consts.Companion.BTN_S_TEXT_POS
import Code.Consts.Companion.SCREEN_HEIGHT
import Code.Consts.Companion.SCREEN_PADDING_BOTTOM
import Code.Consts.Companion.SIZED_FLOAT
import Code.Locals.getText

import kotlin.math.abs

class Room_Levels: SimpleRoom() {

    private val btn_back:SimpleButton   = SimpleButton()
    private val tween_pages:TweenNode   = TweenNode()
    private val pages:Room_Levels_Pages = Room_Levels_Pages()

    private var withFB = false


    override fun prepare() {

        touchesController.setFocusPos(0f, 1f)
        n = 2

        setWith_bottom_plate(true)



        // The readiness is captured once, when prepare runs.
        withFB = facebookController.ready

        tween_pages.setTransforms(altY = 0f-SCREEN_HEIGHT)
        addActor(tween_pages)


        // Pages

        tween_pages.addActor(pages)
        pages.prepare()


        // Bottom buttons


        btn_back.prepare("levels_back", BTN_S_SIZE, "gui_btn_back", isBackButton=true )
        btn_back.setText(getText("COMMON_btnBack"), fix=BTN_S_TEXT_POS)

        b.add(btn_back)

        val btn_back_y= SIZED_FLOAT(123f, round = true) + SCREEN_PADDING_BOTTOM

        btn_back.     setShowTransform(CGPoint(x=0f, y= btn_back_y), showDelay = 15)
        btn_back.     setHideTransform(CGPoint(x= btn_back.showPos.x, y= btn_back.showPos.y - SCREEN_HEIGHT), forceToHide = true)



        super.prepare()

        if (logginLevel >= 2) println("LEVELS STARTED")
    }



    override fun close() {

        super.close()

        // The pages are closed after the room's own close and before its nodes are removed.
        pages.close()

        Mate.removeAllNodes(this)

        if (logginLevel >= 2) println("LEVELS CLOSED")
    }



    override fun show() {
        super.show()

        tween_pages.show()
    }


    override fun hide() {
        if (onHide) return
        super.hide()

        tween_pages.hide()

        pages.lock()
        pages.swiper_close()
    }


    override fun update() {
        super.update()

        tween_pages.update()

        if (onHide) {
            if ( abs( btn_back.position.y - btn_back.hidePos.y) < SCREEN_HEIGHT * 0.01f) setHidden(true)
            // Returning here skips pages.update for the whole exit, so the pages stay frozen while
            // sliding out.
            return
        }

        pages.update()
    }


    override fun progress_changed() {
        // Progress changes arriving during the exit are not passed on to the pages.
        if (onHide) return

        pages.progress_changed()
    }
}
