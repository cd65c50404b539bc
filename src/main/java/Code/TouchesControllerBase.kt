/*
 * Routes raw touches to on-screen controls. When a touch starts, the first touch is hit-tested
 * against the scene's nodes, and the SimpleButton and SimpleSwiper found on active_layer are
 * remembered. Those two controls then receive began, moved and ended events until the touch ends.
 * Touches that land on no button also go to Vars.index. setScene or prepare must run first,
 * because touchesBegan ignores input while no scene is set; the button-list methods here only keep
 * backButton up to date.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKScene

open class TouchesControllerBase {
    var backButton: SimpleButton? = null
    var active_layer = 0
    var touches_gui_is_locked = false
    private var scene: SKScene? = null
    /**
     * The button and swiper held by the current touch; touchesBegan sets them and touchesEnded
     * clears them.
     */
    private var touched_SimpleButton: SimpleButton? = null
    private var touched_SimpleSwiper: SimpleSwiper? = null
    fun setScene(scene: SKScene) {
        this.scene = scene
    }

    open fun prepare(scene: SKScene) {
        setScene(scene)
    }

    /**
     * Only a button flagged as back button is stored, and a later flagged button replaces the
     * earlier one.
     */
    open fun addButtonInList(button: SimpleButton, backButtonFlag: Boolean) {
        if (backButtonFlag) {
            backButton = button
        }
    }

    open fun remButtonFromList(button: SimpleButton) {
        if (backButton == button) {
            backButton = null
        }
    }

    open fun update() {
    }

    open fun touchesBegan(touches: Set<UITouch>) {
        if (touches.isEmpty() || scene == null) return
         // While locked, no new hit test runs, so a button or swiper still held from an earlier
         // touch keeps receiving began events.
         if (!touches_gui_is_locked) {
             val b = getTouched_SimpleButton(touches)
             // When a different control is under the new touch, the held one is released first, so
             // it is not left pressed while the new one is tracked.
             if (touched_SimpleButton != null && b !== touched_SimpleButton) {
                 touched_SimpleButton!!.onTouchesEnded()
             }
             touched_SimpleButton = b
             val s = getTouched_SimpleSwiper(touches)
             if (touched_SimpleSwiper != null && s !== touched_SimpleSwiper) {
                 touched_SimpleSwiper!!.onTouchesEnded()
             }
             touched_SimpleSwiper = s
         }
        // Vars.index sees the touch only when no button took it; a swiper under the touch does not
        // stop it.
        if (touched_SimpleButton == null && Vars.index != null) {
            Vars.index!!.onTouch(touches.first())
        }
        if (touched_SimpleButton != null) touched_SimpleButton!!.onTouchesBegan(touches)
        if (touched_SimpleSwiper != null) touched_SimpleSwiper!!.onTouchesBegan(touches)
        if (touched_SimpleButton == null && touched_SimpleSwiper == null) {
            Vars.index!!.onEmptyTouch()
        }
    }

    open fun touchesMoved(touches: Set<UITouch>) {
        if (touches.isEmpty()) return
        if(Vars.index != null) { Vars.index!!.onTouchMove(touches.first()) }
        if (touched_SimpleButton != null) touched_SimpleButton!!.onTouchesMoved(touches)
        if (touched_SimpleSwiper != null) touched_SimpleSwiper!!.onTouchesMoved(touches)
    }

    open fun touchesEnded(touches: Set<UITouch>) {
        if (touches.isEmpty()) return
        Vars.index?.onTouchEnd(touches.first())
        if (touched_SimpleButton != null) {
            touched_SimpleButton!!.onTouchesEnded()
            touched_SimpleButton = null
        }
        if (touched_SimpleSwiper != null) {
            touched_SimpleSwiper!!.onTouchesEnded()
            touched_SimpleSwiper = null
        }
    }


    open fun tappedSelect() {}

    /**
     * Returns the first node, in the order scene.nodes lists them, that is an unlocked
     * SimpleButton on active_layer. Locked buttons and buttons on other layers are passed over and
     * do not block buttons beneath them.
     */
    open fun getTouched_SimpleButton(touches: Set<UITouch?>): SimpleButton? {
        for (node in getTouched_NodesList(touches) ?: return null) {
            if (node is SimpleButton) {
                val b = node
                if (b.layer == active_layer && !b.locked) {
                    return b
                }
            }
        }
        return null
    }

    /**
     * Same search for swipers, but without any lock check.
     */
    open fun getTouched_SimpleSwiper(touches: Set<UITouch?>): SimpleSwiper? {
        for (node in getTouched_NodesList(touches) ?: return null) {
            if (node is SimpleSwiper) {
                val s = node
                if (s.layer == active_layer) {
                    return s
                }
            }
        }
        return null
    }

    /**
     * Only the first touch of the set is hit-tested, after conversion into scene coordinates;
     * while no scene is set the result is null.
     */
    open fun getTouched_NodesList(touches: Set<UITouch?>): List<SKNode>? {
        if (scene == null) return null
        val node_point = scene!!.convertPoint(touches.first()!!.location!!)
        return scene!!.nodes(node_point)
    }

    open fun onSwipe(direction: Int) {}
    open fun setFocusPos(x: Float, y: Float) {}
}
