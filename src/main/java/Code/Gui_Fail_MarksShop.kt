/*
 * Slides a marks shop screen in beneath the fail screen and takes it down again. prepare attaches
 * the shop as a child of Index.gui.fail, one screen height below it, and builds the bottom plate,
 * the back button and the pages. It then asks the fail screen to move up by setting
 * Gui_Fail.target_pos_y. hide sets that target back to zero and locks the pages. update then waits
 * for the fail screen to come back near zero before calling close, which removes the nodes, gives
 * swiper focus back to the fail screen's smartPages and clears its marks_shop link.
 */
package Code

import Code.Consts.Companion.BTN_S_SIZE
import Code.Consts.Companion.BTN_S_TEXT_POS
import Code.Consts.Companion.PLATE_BOTTOM_HEIGHT
import Code.Consts.Companion.SCREEN_HEIGHT
import Code.Consts.Companion.SCREEN_PADDING_BOTTOM
import Code.Consts.Companion.SCREEN_WIDTH
import Code.Consts.Companion.SIZED_FLOAT
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import kotlin.math.abs

class Gui_Fail_MarksShop() : SKNode() {
    private var fail: Gui_Fail? = null
    private var closed = false
    private var on_hide = false
    // UI
    private val plate_bg_s = SKSpriteNode(TexturesController.get("gui_white_dot"))
    private val plate_w = SKSpriteNode(TexturesController.get("gui_white_dot"))
    private val btn_back = SimpleButton()
    private val pages = Gui_Fail_MarksShop_Pages()

    fun prepare() {
        fail = Index.gui?.fail
        fail?.addActor(this)
        // set position
        position.y = -SCREEN_HEIGHT
        // UI
        plate_bg_s.size = CGSize(SCREEN_WIDTH, PLATE_BOTTOM_HEIGHT)
        // With its top anchored at PLATE_BOTTOM_HEIGHT, the plate hangs down to y 0 and fills the
        // strip under the pages.
        plate_bg_s.anchorPoint.y = 1f
        plate_bg_s.alpha = 1f
        plate_bg_s.zPosition = -545f
        plate_bg_s.position.y = PLATE_BOTTOM_HEIGHT
        addActor(plate_bg_s)
        // colors
        plate_bg_s.color = Visual.set.m2_color
        plate_bg_s.colorBlendFactor = 1f
        // overlay
        plate_w.size = CGSize(SCREEN_WIDTH, PLATE_BOTTOM_HEIGHT)
        plate_w.anchorPoint.y = 1f
        plate_w.alpha = 0.1f
        plate_w.zPosition = -1f
        plate_w.position.y = plate_bg_s.position.y
        addActor(plate_w)
        plate_w.color = Visual.set.bottom_plate_color
        plate_w.colorBlendFactor = 1f
        // back button
        btn_back.prepare("marks_shop_back", BTN_S_SIZE, "gui_btn_back", isBackButton = true)
        btn_back.setText(Locals.getText("COMMON_btnBack"), fix = BTN_S_TEXT_POS)
        btn_back.menuButton = true
        btn_back.position.y = SIZED_FLOAT(123f, true) + SCREEN_PADDING_BOTTOM
        addActor(btn_back)
        // create pages
        pages.prepare()
        addActor(pages)
        // slide fail gui away
        Gui_Fail.target_pos_y = SCREEN_HEIGHT
        inFocus = true
        closed = false
    }

    fun close() {
        // The closed flag makes a second close do nothing, and update also stops once the flag is
        // set.
        if (closed) return
        // remove nodes
        btn_back.close()
        pages.close()
        Mate.removeAllNodes(this)
        if (parent != null) parent?.removeActor(this)
        // release focus
        SimpleSwiper.active_swiper = fail?.smartPages
        fail?.marks_shop = null
        fail = null
        closed = true
    }

    fun hide() {
        on_hide = true
        Gui_Fail.target_pos_y = 0f
        pages.lock()
        pages.swiper_close()
        inFocus = false
    }

    fun update() {
        if (closed) return
        if (on_hide) {
            val y = fail?.position?.y
            // Closes once the fail node is within 2% of a screen height of zero. For example, with
            // SCREEN_HEIGHT 1000 it closes within 20 units.
            if (y != null && abs(y) < SCREEN_HEIGHT * 0.02f) close()
            return
        }
        pages.update()
        btn_back.update()
    }

    companion object {
        var inFocus = false
            private set
    }
}
