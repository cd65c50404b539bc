/*
 * Runs the swipeable page strip of the marks shop for the current world, with one page per entry
 * of Consts.MARKS[Vars.world]. prepare configures the SimpleSwiper base, builds a page and a
 * matching indicator dot for each mark, and targets the page of the currently selected mark.
 * update lets the base move the pages, then scales each dot by its distance from current_page,
 * pushes the background sideways by the swipe delta, checks pages when need_check is raised, and
 * updates each page. onPageChanged clears a page's badge once the swipe settles on it. All pages
 * share one effect texture pool, which close disposes after closing the pages.
 */
package Code

import Code.Consts.Companion.PLATE_BOTTOM_HEIGHT
import Code.Consts.Companion.SCENE_HEIGHT
import Code.Consts.Companion.SCREEN_PADDING_BOTTOM
import Code.Consts.Companion.SCREEN_WIDTH
import Code.Consts.Companion.SIZED_FLOAT
import RenneNor.EffectNodeTexturesPool
import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils
import kotlin.math.abs
import kotlin.math.max

class Gui_Fail_MarksShop_Pages() : SimpleSwiper() {
    // private
    private var prev_page_value = 0f
    private val interaction_node = SKSpriteNode(TexturesController.get("gui_white_dot"))
    private val dots = SKNode()
    private var dotNodes = ArrayList<SKSpriteNode>()
    private var dotStep = page_dots_step
    private var pageList = ArrayList<Gui_Fail_MarksShop_Pages_Page>()
    private val effectNodePool = EffectNodeTexturesPool()

    fun prepare() {
        // set up
        speedModeF = SCREEN_WIDTH / Gui_Fail_MarksShop_Pages_Page.face_step
        speedModeRange.min = 0.575f
        speedModeRange.max = 1f
        need_check = false
        // reset attention pages
        attention_pages.clear()
        // The old set is emptied before it is replaced, so any holder of it sees no pages. The new
        // set lists the pages that still show a badge.
        attention_pages = MarksController.shop_get_badge_pages(Vars.world)
        // set poistion
        position.y = SCREEN_PADDING_BOTTOM
        // init
        side_arrows_y_shift = -SIZED_FLOAT(156f, useSafeArea = true)
        // add text
        val headerNode = Mate.getNewLabelNode(0x00FFFFFF, 27f, font_name = Consts.FONT_R, text = Locals.getText("FAIL_MSHOP_header").replace("#", Locals.getWorldName()))
        headerNode.position.y = SIZED_FLOAT(1220f, true, useSafeArea = true)
        addActor(headerNode)
        // set up sides
        with_side_arrows = true
        side_arrows_y = SIZED_FLOAT(752f, useSafeArea = true)
        // change it to node with touch_area access
        interaction_node.size.height = SIZED_FLOAT(1030f, useSafeArea = true)
        interaction_node.size.width = SCREEN_WIDTH
        interaction_node.position.y = PLATE_BOTTOM_HEIGHT
        interaction_node.anchorPoint.y = 0f
        addActor(interaction_node)
        interaction_node.alpha = 0f
        interaction_node.isTouchArea = true
        interaction_node.zPosition = -1f
        // add dots
        addActor(dots)
        // create pages
        val marks = Consts.MARKS[Vars.world]!!
        swiper_prepare(marks.size.f)
        // Shrinks the dot spacing so the row fits within 90% of the screen width. For example, 20
        // pages on a 1000-wide screen get a step of at most 45.
        if (dotStep * total_pages > SCREEN_WIDTH * 0.9f) dotStep = SCREEN_WIDTH * 0.9f / total_pages
        if (total_pages > 0f) {
            for (i in 0..<total_pages.i) addPage(i)
            // Shifts the row left by half its span, so the dots are centred on this node's origin.
            dotNodes.lastOrNull()?.let { dots.position.x = -it.position.x * 0.5f }
        }
        target_page = MarksController.get_mark_page_from_id(MarksController.mark_current_get()).f
        // prev_page_value starts equal to current_page, so the first update adds no background
        // push.
        prev_page_value = current_page
        curr_page = MathUtils.round(current_page).i
        // add attention signs
        AttentionSign_Swiper_SkinsShop.addTo(this, true)
        AttentionSign_Swiper_SkinsShop.addTo(this, false)
    }

    fun close() {
        pageList.forEach { it.close() }
        effectNodePool.dispose()
        pageList.clear()
        dotNodes.clear()
        swiper_close()
        Mate.removeAllNodes(this)
    }

    fun addPage(i: Int) {
        // add dot
        val node = SKSpriteNode(TexturesController.get("gui_swiper_dot"))
        node.size.width = page_dot_size_p
        node.size.height = page_dot_size_p
        node.alpha = page_dot_alpha_p
        node.position.x = i.f * dotStep
        node.position.y = SIZED_FLOAT(256f, true, useSafeArea = true)
        dots.addActor(node)
        dotNodes.add(node)
        // create page
        val page = Gui_Fail_MarksShop_Pages_Page(effectNodePool, this)
        page.prepare(i.f, Consts.MARKS[Vars.world]!![i].id)
        addActor(page)
        pageList.add(page)
    }

    fun update() {
        // update page position, dragging/dropping etc
        swiper_update()
        // update dots
        if (dotNodes.size > 0) {
            dotNodes.forEachIndexed { i, dot ->
                val k = max(0.f, 1f - abs(i.f - current_page))
                dot.alpha = page_dot_alpha_p + (page_dot_alpha_a - page_dot_alpha_p) * k
                dot.size.width = page_dot_size_p + (page_dot_size_a - page_dot_size_p) * k
                dot.size.height = dot.size.width
            }
        }
        // b.speed x
        if (prev_page_value != current_page) {
            // Moving from page 0 to page 0.1 adds -0.1 × SCENE_HEIGHT × 0.05 = -0.005 ×
            // SCENE_HEIGHT to the background's horizontal speed.
            Bg.obj_speed_x += (prev_page_value - current_page) * SCENE_HEIGHT * 0.05f
            prev_page_value = current_page
        }
        // check pages
        if (need_check) {
            // need_check is a shared flag. It triggers one check pass over all pages and is then
            // cleared.
            pageList.forEach { it.check() }
            need_check = false
        }
        // update page position, timers, look at center func, buttons position
        pageList.forEach { it.update(current_page) }
    }

    override fun onPageChanged() {
        // Acts only when the rounded page equals target_page, that is, when the swipe has settled
        // on its target. It then records curr_page and removes that page's badge both here and in
        // MarksController.
        if (MathUtils.round(current_page).f == target_page) {
            curr_page = MathUtils.round(current_page).i
            if (attention_pages.size > 0 && attention_pages.contains(curr_page)) {
                attention_pages.remove(curr_page)
                MarksController.shop_rem_badge(curr_page, Vars.world)
            }
            // update attention sings and actions
            attentionSignA?.check()
            attentionSignB?.check()
            pageList.forEach { it.attention_sign?.check() }
        }
    }

    fun lock() {}

    companion object {
        /**
         * Companion state shared by every instance. curr_page and attention_pages can be
         * reassigned only from this class.
         */
        var curr_page = 0
            private set
        var need_check = false
        var attention_pages = mutableSetOf<Int>()
            private set
    }
}
