/*
 * A horizontal page swiper node keeps a fractional current_page that eases toward a whole-number
 * target_page. The touch callbacks start either a side tap or a drag, move current_page with a
 * smoothed delta, and choose the target page when the touch ends. Each call to swiper_update eases
 * the position, reports a page change after a settle delay and fades the side arrows in.
 * swiper_prepare sets total_pages and claims the shared active_swiper slot; until it runs,
 * total_pages is 0 and every touch callback returns at once, and swiper_close releases the slot.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

open class SimpleSwiper : SKNode() {

    companion object {
        /**
         * swiper_prepare and swiper_update set this slot to the instance, and swiper_close clears
         * it to null.
         */
        var active_swiper: SimpleSwiper? = null
        /**
         * Set when a touch begins in an edge zone or when a drag leaves current_page more than
         * 0.05 from a whole number; cleared when the touch ends or the swiper is closed.
         */
        var on_swipe = false
            private set
        val page_dots_step = Consts.SIZED_FLOAT(48f)
        val page_dot_size_a = Consts.SIZED_FLOAT(14f)
        val page_dot_size_p = Consts.SIZED_FLOAT(12f)
        var page_dot_alpha_a = 1f
            private set
        var page_dot_alpha_p = 0.5f
            private set
        private val side_arrow_touch_width = Consts.SIZED_FLOAT(64f)
    }

    val layer = 0

    var current_page = 0f
    var target_page = 0f

    private var touchStartPage = 0f
    private var onTouch = false
    var onTouchMove = false
        private set
    private var touchStartX = 0f
    private var touchPrevX = -1f
    private var touchDX = 0f
    /**
     * a_page is the last page passed to onPageChanged, and the counter skips that many update
     * calls after each reported change.
     */
    private var a_page = 0f
    private var a_page_check_delay = 30
    private var a_page_check_counter = 0

    var attentionSignA: Gui_AttentionSign? = null
    var attentionSignB: Gui_AttentionSign? = null

    private var inSpeedMode = false
    var speedModeF = 1f
    /**
     * The default range has min 0 and max -1, so no k can satisfy k < max and k > min, and speed
     * mode stays off until the range is replaced.
     */
    var speedModeRange = MinMax(0f, -1f)
        private set

    var wasTouched = false
        private set
    var total_pages = 0f
        private set
    private var wasSideTap = false

    private var closed = false

    // with side arrows -------------------
    var with_side_arrows = false
    val side_arrows = SKNode()
    /**
     * The arrows are placed at plus and minus this x, inset from the screen centre.
     */
    var side_arrows_x = Consts.SCREEN_CENTER_X - Consts.SIZED_FLOAT((if (Consts.OS_tvOS) 32 else 0) + 32f)
    private val side_arrow_l = SKSpriteNode()
    private val side_arrow_r = SKSpriteNode()
    var side_arrows_scale = 1f
    var side_arrows_y = 0f
    var side_arrows_show_delay = 0f
    var side_arrows_y_shift = 0f

    /**
     * On tvOS the arrows are built as SimpleButtons instead of plain sprites.
     */
    private var with_side_buttons = Consts.OS_tvOS

    private val side_arrow_l_btn = SimpleButton()
    private val side_arrow_r_btn = SimpleButton()

    //-------------------------------------

    open fun onPageChanged() {}

    fun swiper_prepare(total_pages: Float) {
        this.total_pages = total_pages
        if (logginLevel >= 2) println("Preparing SWIPER with TOTAL PAGES = " + total_pages)
        current_page = 0f
        onTouch = false
        onTouchMove = false
        touchStartPage = 0f
        touchPrevX = -1f
        touchDX = 0f
        active_swiper = this
        closed = false

        // The arrows start at alpha 0 and fade in through swiper_update.
        if (with_side_arrows || with_side_buttons) {
            this.addActor(side_arrows)
            if (!with_side_buttons) {
                side_arrow_r.setTexture(TexturesController.get("gui_map_side_arrow"))
                side_arrow_r.size.width = Consts.SIZED_FLOAT(24f) * side_arrows_scale; side_arrow_r.size.height = Consts.SIZED_FLOAT(112f) * side_arrows_scale
                side_arrow_r.position.x = side_arrows_x; side_arrow_r.position.y = side_arrows_y + side_arrows_y_shift
                side_arrow_r.setAlpha(0f)
                side_arrows.addActor(side_arrow_r)

                side_arrow_l.setTexture(TexturesController.get("gui_map_side_arrow"))
                side_arrow_l.size.width = side_arrow_r.size.width; side_arrow_l.size.height = side_arrow_r.size.height
                side_arrow_l.position.x = -side_arrows_x; side_arrow_l.position.y = side_arrows_y + side_arrows_y_shift
                // The left arrow reuses the right arrow's texture, mirrored by a negative X scale
                // and a negated x.
                side_arrow_l.setAlpha(0f); side_arrow_l.setXScale(-1f)
                side_arrows.addActor(side_arrow_l)
            } else {
                side_arrow_r_btn.prepare("swiper_next_page", CGSize(Consts.SIZED_FLOAT(24f), Consts.SIZED_FLOAT(112f)), "gui_map_side_arrow")
                side_arrow_r_btn.position.x = side_arrows_x; side_arrow_r_btn.position.y = side_arrows_y + side_arrows_y_shift
                side_arrow_r_btn.setAlpha(0f)
                side_arrows.addActor(side_arrow_r_btn)

                side_arrow_l_btn.prepare("swiper_prev_page", CGSize(Consts.SIZED_FLOAT(24f), Consts.SIZED_FLOAT(112f)), "gui_map_side_arrow")
                side_arrow_l_btn.position.x = -side_arrows_x; side_arrow_l_btn.position.y = side_arrows_y + side_arrows_y_shift
                side_arrow_l_btn.setXScale(-1f)
                side_arrow_l_btn.setAlpha(0f)
                side_arrows.addActor(side_arrow_l_btn)
            }
        }

        if (logginLevel >= 2) println("SimpleSwiper.active_swiper = " + active_swiper)
    }

    fun swiper_close() {
        if (attentionSignA != null) attentionSignA!!.close()
        attentionSignA = null
        if (attentionSignB != null) attentionSignB!!.close()
        attentionSignB = null
        active_swiper = null
        on_swipe = false
        closed = true
        if (with_side_buttons) {
            side_arrow_l_btn.close()
            side_arrow_r_btn.close()
        }
        if (logginLevel >= 2) println("SWIPER_CLOSED")
    }

    fun swiper_update() {
        // Each frame the updated instance takes back the shared slot unless it has been closed.
        if (!closed) active_swiper = this

        // After the delay has counted down one per call, the container's alpha rises 0.02 per
        // call, so it goes from 0 to 1 in 50 calls.
        if (side_arrows_show_delay <= 0) {
            if (with_side_arrows || with_side_buttons) {
                if (side_arrows.getAlpha() < 1f) side_arrows.setAlpha(side_arrows.getAlpha() + 0.02f)
            }
        } else side_arrows_show_delay--

        if (attentionSignA != null) attentionSignA!!.update()
        if (attentionSignB != null) attentionSignB!!.update()
        if (with_side_buttons) {
            side_arrow_l_btn.update()
            side_arrow_r_btn.update()
        }

        // Each call moves a tenth of the remaining distance, e.g. 0 toward 1 gives 0.1, 0.19,
        // 0.271. This is skipped while a finger is down, so the drag sets the position directly.
        if (!onTouch) current_page = (current_page * 9f + target_page) * 0.1f

        if (a_page_check_counter > 0) a_page_check_counter--
        else {
            // Rounds and clamps the position, e.g. 2.6 with 3 pages rounds to 3 and clamps to 2.
            val pp = Math.max(0f, Math.min(total_pages - 1f, MathUtils.round(current_page).toFloat()))
            if (a_page != pp) {
                a_page = pp
                a_page_check_counter = a_page_check_delay
                onPageChanged()
                // The page change also counts as a swipe only if it happens while the finger is
                // still dragging.
                if (onTouchMove) onPageSwiped()
            }
        }

        if (with_side_arrows && !with_side_buttons) {
            // Each arrow's alpha moves 20% of the way toward 1 or 0. With 3 pages and current_page
            // 2, round(3) < 3 is false, so the right arrow fades out.
            side_arrow_l.setAlpha((side_arrow_l.getAlpha() * 4f + (if (MathUtils.round(current_page) > 0) 1f else 0f)) * 0.2f)
            side_arrow_r.setAlpha((side_arrow_r.getAlpha() * 4f + (if (MathUtils.round(current_page + 1) < total_pages) 1f else 0f)) * 0.2f)
        }
        if (with_side_buttons) {
            side_arrow_l_btn.setAlpha((side_arrow_l_btn.getAlpha() * 4f + (if (MathUtils.round(current_page) > 0) 1f else 0f)) * 0.2f)
            side_arrow_r_btn.setAlpha((side_arrow_r_btn.getAlpha() * 4f + (if (MathUtils.round(current_page + 1) < total_pages) 1f else 0f)) * 0.2f)
        }
    }


    fun onPageSideTap() = statistic.pageSideTap()

    fun onPageSwiped() = statistic.pageSwiped()


    fun onTouchesBegan(touches: Set<UITouch>) {
        // A swiper with one page, or one not yet prepared, ignores touches.
        if (total_pages <= 1) return

        touchStartX = touches.first().location.x
        touchPrevX = touchStartX

        wasSideTap = false
        wasTouched = true

        // a touch on a side arrow zone starts a side tap, anywhere else a drag
        if (with_side_arrows && !(touchStartX < Consts.SCREEN_WIDTH - side_arrow_touch_width && touchStartX > side_arrow_touch_width)) on_swipe = true
        else onTouch = true

        // Speed mode depends on where the touch is vertically relative to this node, as a fraction
        // of the scene height; it is checked only off tvOS and only when speedModeF is not 1.
        if (!Consts.OS_tvOS && speedModeF != 1f) {
            inSpeedMode = false
            val lll = touches.firstOrNull()?.location(this)
            if (lll != null) {
                val k = ((lll.y - position.y) / Consts.SCENE_HEIGHT)
                if (k < speedModeRange.max && k > speedModeRange.min) inSpeedMode = true
            }
        }

        // The page the finger started on is the base for a normal flick.
        touchStartPage = MathUtils.round(current_page).toFloat()
    }

    fun onTouchesMoved(touches: Set<UITouch>) {
        if (total_pages <= 1) return

        val x = touches.first().location.x
        // Moves within 3 units of the start are dropped entirely, and touchPrevX is not updated
        // for them.
        if (Math.abs(touchStartX - x) < 3) return

        // The first accepted move only sets onTouchMove, so the delta is applied from the second
        // move onward.
        if (onTouchMove) {
            // The delta is measured in screen widths, is positive when the finger moves left, and
            // is averaged with the previous value. For example, an old value of 0 and a 100-unit
            // move on a 1000-wide screen gives (0 + 0.1) / 2 = 0.05.
            if (inSpeedMode) touchDX = (touchDX + speedModeF * (touchPrevX - x) / Consts.SCREEN_WIDTH) / 2f
            else touchDX = (touchDX + (touchPrevX - x) / Consts.SCREEN_WIDTH) / 2f

            // Past either end the delta is divided by five times the overshoot plus one, e.g. at
            // -0.21 the divisor is 2, which gives resistance.
            if (current_page < -0.01f) touchDX /= Math.abs(-0.01f - current_page) * 5 + 1
            if (current_page > total_pages - 0.99f) touchDX /= Math.abs(current_page - total_pages + 0.99f) * 5 + 1
            current_page += touchDX

            target_page = MathUtils.round(current_page).toFloat()
            target_page = Math.max(0f, Math.min(target_page, total_pages - 1))
        }

        // With side arrows, a touch that began in an edge zone becomes a drag only after moving
        // half the zone width.
        if (!onTouch && (!with_side_arrows || Math.abs(touchStartX - x) > side_arrow_touch_width * 0.5f)) onTouch = true

        touchPrevX = x
        onTouchMove = true

        if (Math.abs(current_page - MathUtils.round(current_page).toFloat()) > 0.05f) on_swipe = true
    }

    fun onTouchesEnded() {
        if (total_pages <= 1) return

        var sideTap = false
        // A side tap needs no drag and both the start and the last x inside the same edge zone.
        // The sound plays only if the new target is still in range, and the target is clamped
        // below.
        if (with_side_arrows && !onTouchMove) {
            if (touchStartX > Consts.SCREEN_WIDTH - side_arrow_touch_width && touchPrevX > Consts.SCREEN_WIDTH - side_arrow_touch_width) {
                target_page++
                if (target_page <= total_pages - 1) AudioController.playSound("gui_elements_page_change")
                sideTap = true
            }
            if (touchStartX < side_arrow_touch_width && touchPrevX < side_arrow_touch_width) {
                target_page--
                if (target_page >= 0f) AudioController.playSound("gui_elements_page_change")
                sideTap = true
            }
        }
        wasSideTap = sideTap

        if (!sideTap) {
            val a = Math.abs(touchDX)
            // A flick needs a delta above 0.02. Normal mode moves exactly one page from
            // touchStartPage. Speed mode steps from the current target_page, which a long drag has
            // already carried several pages, and below 0.04 it snaps to the nearest page instead.
            if (a > 0.02f) {
                if (inSpeedMode) {
                    if (a > 0.04f) {
                        if (touchDX > 0f) target_page++
                        else target_page--
                    } else {
                        target_page = MathUtils.round(current_page).toFloat()
                    }
                } else {
                    if (touchDX > 0f) target_page = MathUtils.round(touchStartPage) + 1f
                    else target_page = MathUtils.round(touchStartPage) - 1f
                }
            } else target_page = MathUtils.round(current_page).toFloat()
        }

        touchDX = 0f
        val tp = Math.max(0f, Math.min(target_page, total_pages - 1))
        // Statistics are recorded only when the clamped target differs from the rounded current
        // page.
        if (MathUtils.round(tp).toFloat() != MathUtils.round(current_page).toFloat()) if (sideTap) onPageSideTap() else onPageSwiped()
        target_page = tp

        onTouchMove = false
        onTouch = false
        on_swipe = false
    }


    fun onSwipeNext() {
        val prev_page = target_page
        // The target is clamped, so on the last page nothing changes and no sound plays.
        target_page = Math.max(0f, Math.min(target_page + 1, total_pages - 1))
        if (prev_page != target_page) AudioController.playSound("gui_elements_page_change")
    }

    fun onSwipePrev() {
        val prev_page = target_page
        target_page = Math.max(0f, Math.min(target_page - 1, total_pages - 1))
        if (prev_page != target_page) AudioController.playSound("gui_elements_page_change")
    }

}
