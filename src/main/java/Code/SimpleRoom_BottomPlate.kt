/*
 * Draws a screen-wide plate along the bottom of a room. The plate is two stretched, tinted sprites
 * inside a TweenNode that moves between two y positions on show and hide. update drives the tween
 * and re-tints both sprites whenever Visual.set changes.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

class SimpleRoom_BottomPlate : SKNode() {
    private var set: VisualSet? = null
    private val tween: TweenNode = TweenNode()
    private val plate_bg_s: SKSpriteNode = SKSpriteNode(TexturesController.get("gui_white_dot"))
    private val plate_w: SKSpriteNode = SKSpriteNode(TexturesController.get("gui_white_dot"))

    fun prepare() {
        tween.setTransforms(y = Consts.PLATE_BOTTOM_HEIGHT, altY = Consts.PLATE_BOTTOM_HEIGHT-Consts.SCREEN_HEIGHT, bTime = 12)
        addActor(tween)
        plate_bg_s.size = CGSize(Consts.SCREEN_WIDTH, Consts.PLATE_BOTTOM_HEIGHT)
        // Anchored at its top edge so the plate hangs down from the tween's y.
        plate_bg_s.anchorPoint.y = 1f
        plate_bg_s.setAlpha(1f)
        plate_bg_s.zPosition = -545f
        tween.addActor(plate_bg_s)
        plate_bg_s.setColor(Visual.set.m2_color)
        // A blend factor of 1 replaces the white texture's color entirely with the tint.
        plate_bg_s.colorBlendFactor = 1f

        plate_w.size = CGSize(Consts.SCREEN_WIDTH, Consts.PLATE_BOTTOM_HEIGHT)
        plate_w.anchorPoint.y = 1f
        plate_w.setAlpha(0.1f)
        plate_w.zPosition = -1f
        tween.addActor(plate_w)
        plate_w.setColor(Visual.set.bottom_plate_color)
        plate_w.colorBlendFactor = 1f

        set = Visual.set
    }

    fun show() {
        tween.show()
    }

    fun hide() {
        tween.hide()
    }

    fun close() {
        set = null
        Mate.removeAllNodes(this)
    }

    fun update() {
        tween.update()
        if (set != Visual.set) {
            // When set is null, as after close or before prepare, the new colors are applied
            // instantly instead of tweened.
            val instantly_set = set == null
            set = Visual.set
            Visual.tweenSpriteNodeColor(plate_bg_s, set!!.m2_color, instantly_set)
            Visual.tweenSpriteNodeColor(plate_w, set!!.bottom_plate_color, instantly_set)
        }
    }

}
