/*
 * Draws an animated popup backdrop: a colored plate that moves and resizes between a hidden and a
 * shown rectangle, with an optional full-screen dimming layer behind it and a glare sprite cut
 * from a gradient texture. Callers run prepare once to attach the child sprites, then
 * setTransforms to store both rectangles and snap the plate to its hidden state, then show and
 * hide to start transitions. The motion itself happens only in update, which must be called once
 * per frame. It counts down a delay, then either steps each value at a fixed per-frame speed or
 * eases it, and syncSprite copies the plate's geometry onto the sprites. The shown flag picks the
 * direction and tweenDone tells update when to stop moving.
 */
package Code

import AllaRio.SKAlphaAction
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.SKTexture
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import kotlin.math.abs

class Gui_BluredBg : SKNode() {

    /**
     * Alpha the base sprite eases toward in update; only values below 1 trigger the easing, and
     * show resets it to 1.
     */
    var spriteTargetAlpha: Float = 0F

    companion object {
        var last_prepared_texture: SKTexture? = null
    }

    private var shown = false
    /**
     * Becomes true once every eased or shifted value has reached its goal. While true, update
     * skips all plate motion, and setTransforms leaves it true so nothing moves until show or hide
     * clears it.
     */
    var tweenDone = false; private set
    /**
     * Starts from the device flag, but show always sets it to true, so after the first show the
     * plate geometry is copied to the base sprite and the glare is drawn.
     */
    var isFast = Consts.DEVICE_IS_OLD
    /**
     * Theme snapshot taken in show; update compares it with Visual.set each frame to detect a
     * change.
     */
    private var vset: VisualSet? = null
    /**
     * Delays are counted in update calls, not in seconds.
     */
    private var showDelay = 0
    private var hideDelay = 0
    /**
     * Frames left before the transition starts. After the wait it sits at 0, and linear
     * transitions set it to -1 on their first frame so the fade action is started only once.
     */
    private var updateDelay = 0
    private var withLinearShow = false
    private var withLinearHide = false
    /**
     * Per-frame steps computed in setTransforms; each hide value has the opposite sign of the
     * matching show value.
     */
    private var linear_show_speed_move_x = 0f
    private var linear_show_speed_move_y = 0f
    private var linear_show_speed_width = 0f
    private var linear_show_speed_height = 0f
    private var linear_hide_speed_move_x = 0f
    private var linear_hide_speed_move_y = 0f
    private var linear_hide_speed_width = 0f
    private var linear_hide_speed_height = 0f

    private var sprite = SKSpriteNode()
    private var sprite_gr = SKSpriteNode()
    private var sprite_texture: SKTexture? = null
    private var sprite_texture_gr: SKTexture? = null
    /**
     * The visible panel. Its position is local to this node, and every geometry change is applied
     * to it first, then mirrored onto the sprites.
     */
    private val plate = SKSpriteNode(Color.WHITE, CGSize.zero)
    /**
     * Full-screen dimming layer, attached only when prepare is asked for a fade.
     */
    val fade = SKSpriteNode(Color.WHITE, CGSize.zero)
    private var withFade = false
    /**
     * Alpha the fade layer reaches when shown.
     */
    private var fadeMaxAlpha = 0.5f
    /**
     * Adds this node's position to the plate's, without applying this node's scale or rotation.
     */
    val platePos: XY get() = XY(x = position.x + plate.position.x, y = position.y + plate.position.y)

    private var showPos: CGPoint = CGPoint.zero
    private var showSize: CGSize = CGSize.zero
    private var hidePos: CGPoint = CGPoint.zero
    private var hideSize: CGSize = CGSize.zero

    /**
     * Transition lengths in seconds, used both for the linear speeds and for the fade action
     * durations.
     */
    private var showTime = 0.33333F
    private var hideTime = 0.33333F

    /**
     * Places the node far back in z order and copies the frame point as its position. The glare
     * sprite is attached only if isFast is already true at this point. The fade layer starts
     * hidden at alpha 0 so show can reveal it, and the child z values keep the fade behind the
     * base sprite, which stays behind the glare.
     */
    fun prepare(frame: CGPoint, withFade: Boolean = false, color: Color = Color.BLACK) {
        this.zPosition = -100F

        frame.let {
            this.position.apply {
                this.x = it.x
                this.y = it.y
            }
        }

        this.withFade = withFade
        if (withFade) {
            fade.color = color
            fade.colorBlendFactor = 1F
            addActor(fade)
            fade.alpha = 0f
            fade.isHidden = true
        }

        addActor(sprite)
        addActor(plate)

        if (isFast) {
            addActor(sprite_gr)
            sprite_gr.alpha = 0f
        }

        fade.zPosition = -0.2F
        sprite.zPosition = -0.1F
        sprite_gr.zPosition = -0.05F

    }

    /**
     * Stores the shown and hidden rectangles, with any null hide value falling back to the shown
     * one, then snaps the plate to the hidden rectangle and hides the node. Must run before show,
     * because the linear speeds and the starting hidden state come from here.
     */
    fun setTransforms(
        posX: Float = 0F,
        posY: Float = 0F,
        width: Float = Consts.SCREEN_WIDTH,
        height: Float = Consts.SCREEN_HEIGHT,

        hidePosX: Float? = null,
        hidePosY: Float? = null,
        hideWidth: Float? = null,
        hideHeight: Float? = null,

        showDelay: Int = 0,
        hideDelay: Int = 0,

        withLinearShow: Boolean = false,
        withLinearHide: Boolean = false,
        showTime: Float = 0.33333F,
        hideTime: Float = 0.33333F
    ) {
        this.withLinearShow = withLinearShow
        this.withLinearHide = withLinearHide

        this.showTime = showTime
        this.hideTime = hideTime

        this.showDelay = showDelay
        this.hideDelay = hideDelay

        showPos.apply {
            this.x = posX
            this.y = posY
        }

        hidePos.apply {
            this.x = posX
            this.y = posY
        }

        showSize.apply {
            this.width = width
            this.height = height
        }

        hideSize.apply {
            this.width = width
            this.height = height
        }

        hidePosX?.let { hidePos.x = it }
        hidePosY?.let { hidePos.y = it }
        hideWidth?.let { hideSize.width = it }
        hideHeight?.let { hideSize.height = it }

        // Speed is distance divided by the number of frames in the transition. If s comes to 30
        // frames, a width going from 0 to 600 steps by 20 each frame.
        if (withLinearShow) {
            val s = getF(showTime).times(Consts.GAME_FPS)
            linear_show_speed_width = (showSize.width - hideSize.width).div(s)
            linear_show_speed_height = (showSize.height - hideSize.height).div(s)
            linear_show_speed_move_x = (showPos.x - hidePos.x).div(s)
            linear_show_speed_move_y = (showPos.y - hidePos.y).div(s)
        }
        if (withLinearHide) {
            val s = getF(hideTime).times(Consts.GAME_FPS)
            linear_hide_speed_width = -(showSize.width - hideSize.width).div(s)
            linear_hide_speed_height = -(showSize.height - hideSize.height).div(s)
            linear_hide_speed_move_x = -(showPos.x - hidePos.x).div(s)
            linear_hide_speed_move_y = -(showPos.y - hidePos.y).div(s)
        }

        // The instant snap also calls syncSprite, so the sprites match the hidden plate before the
        // first frame.
        this.tweenTo(hidePos, hideSize, true)
        isHidden = true
        tweenDone = true

    }

    /**
     * Starts the show transition. It resets the base and glare sprites to screen size and theme
     * colors, keeps them hidden until syncSprite reveals them, and loads showDelay into the frame
     * counter. The plate moves only on later update calls.
     */
    fun show(node: SKNode? = null) {
        sprite.size.apply {
            width = Consts.SCREEN_SIZE.width
            height = Consts.SCREEN_SIZE.height
        }
        sprite_gr.size.apply {
            width = Consts.SCREEN_SIZE.width
            height = Consts.SCREEN_SIZE.height
        }
        spriteTargetAlpha = 1f
        sprite.alpha = 1f

        isFast = true

        sprite.clearActions()
        sprite_gr.clearActions()
        sprite.color.set(Visual.set.popup_plate_color_noblur)
        sprite.colorBlendFactor = 1F
        sprite_gr.color.set(Visual.set.glare_color)
        sprite_gr.colorBlendFactor = 1F
        sprite_gr.isHidden = true
        sprite.isHidden = true

        tweenDone = false
        shown = true

        if (withFade) {
            fade.size.apply {
                width = Consts.SCREEN_SIZE.width
                height = Consts.SCREEN_SIZE.height
            }
            fade.isHidden = false
        }

        isHidden = false
        updateDelay = showDelay

        vset = Visual.set

        plate.clearActions()
        plate.color.set(vset!!.popup_plate_color)
        plate.colorBlendFactor = 1F
        plate.alpha = 0.3f

        fade.clearActions()
        fade.color.set(vset!!.popup_bg_color)
    }

    /**
     * Only flips the direction and restarts the delay. The plate keeps its current geometry, and
     * update moves it toward the hidden rectangle from there.
     */
    fun hide() {
        tweenDone = false
        shown = false
        updateDelay = hideDelay
    }

    /**
     * Per-frame driver. Theme and glare handling run every frame, even after tweenDone, while
     * plate motion runs only until every value reaches its goal.
     */
    fun update() {
        // Eases the base sprite alpha only when a caller has lowered the target; at 1 the alpha is
        // left as show set it.
        if (spriteTargetAlpha < 1f) {
            tweenParamTo(TempRef(sprite.alpha), spriteTargetAlpha)
            sprite.alpha = refFloat.value
        }

        if (!isHidden) {
            // Recording the new set first makes this fire once per theme change. The colors are
            // handed to Visual.tweenSpriteNodeColor rather than set directly.
            if (vset != Visual.set) {
                vset = Visual.set

                Visual.tweenSpriteNodeColor(fade, vset!!.popup_bg_color)
                Visual.tweenSpriteNodeColor(plate, vset!!.popup_plate_color)
                if (isFast) {
                    Visual.tweenSpriteNodeColor(sprite, vset!!.popup_plate_color_noblur)
                    Visual.tweenSpriteNodeColor(sprite_gr, vset!!.glare_color)
                }
            }
        }

        // Once the delay is over, the glare fades in by 0.015 per frame and stops just above 0.5
        // after 34 frames; on hide it eases back to 0. Because linear modes park updateDelay at
        // -1, this keeps running after the transition ends.
        if (isFast && updateDelay <= 0) {
            if (shown) {
                if (sprite_gr.alpha < 0.5f) {
                    sprite_gr.alpha += 0.015f
                }
            } else {
                tweenParamTo(TempRef(sprite_gr.alpha), 0f)
                sprite_gr.alpha = refFloat.value
            }
        }

        // Only show or hide can clear tweenDone. Once the delay reaches zero, tweenDone is set,
        // and any value that has not reached its goal this frame clears it again.
        if (tweenDone) return
        if (updateDelay > 0) {
            updateDelay--
            return
        } else tweenDone = true

        // Если плашки окна должны появиться с анимацией
        if (shown) {
            if (withLinearShow) {
                // First frame after the delay: setting -1 here ensures the fade action below
                // starts once rather than every frame.
                if (updateDelay == 0) {
                    updateDelay = -1
                    if (withFade) {
                        // In linear mode the fade uses a timed action over showTime instead of
                        // per-frame easing.
                        fade.run(SKAlphaAction().apply {
                            alpha = fadeMaxAlpha
                            duration = getF(showTime)
                        })
                    }
                }

                // Each call advances one value by its fixed step from the hide value toward the
                // show value. The result is read back from refFloat right after each call, before
                // the next one.
                if (!shiftParamTo(TempRef(plate.position.x), hidePos.x, showPos.x, linear_show_speed_move_x))
                    tweenDone = false
                plate.position.x = refFloat.value
                if (!shiftParamTo(TempRef(plate.position.y), hidePos.y, showPos.y, linear_show_speed_move_y))
                    tweenDone = false
                plate.position.y = refFloat.value
                if (!shiftParamTo(TempRef(plate.size.width), hideSize.width, showSize.width, linear_show_speed_width))
                    tweenDone = false
                plate.size.width = refFloat.value
                if (!shiftParamTo(TempRef(plate.size.height), hideSize.height, showSize.height, linear_show_speed_height))
                    tweenDone = false
                plate.size.height = refFloat.value
                // Returning here keeps the eased branch below from also moving the plate in the
                // same frame.
                syncSprite()
                return
            }
        } else // или наоборот
            if (withLinearHide) {
                if (updateDelay == 0) {
                    updateDelay = -1
                    if (withFade) {
                        // The completion closure hides the fade layer once its alpha action ends.
                        fade.run(SKAlphaAction().apply {
                            alpha = 0f
                            duration = getF(hideTime)
                        }) { fade.isHidden = true }
                    }
                }

                if (!shiftParamTo(TempRef(plate.position.x), showPos.x, hidePos.x, linear_hide_speed_move_x))
                    tweenDone = false
                plate.position.x = refFloat.value
                if (!shiftParamTo(TempRef(plate.position.y), showPos.y, hidePos.y, linear_hide_speed_move_y))
                    tweenDone = false
                plate.position.y = refFloat.value
                if (!shiftParamTo(TempRef(plate.size.width), showSize.width, hideSize.width, linear_hide_speed_width))
                    tweenDone = false
                plate.size.width = refFloat.value
                if (!shiftParamTo(TempRef(plate.size.height), showSize.height, hideSize.height, linear_hide_speed_height))
                    tweenDone = false
                plate.size.height = refFloat.value
                // The node hides itself only on the frame where all four values have arrived.
                if (tweenDone) isHidden = true
                syncSprite()
                return
            }

        // Eased motion, used when the current direction is not linear. The fade alpha uses the
        // slow blend, so it trails the plate.
        if (shown) {
            if (!tweenTo(showPos, showSize))
                tweenDone = false
            if (withFade) {
                if (!tweenParamTo(TempRef(fade.alpha), fadeMaxAlpha, true))
                    tweenDone = false
                fade.alpha = refFloat.value
            }
        } else {
            if (!tweenTo(hidePos, hideSize))
                tweenDone = false
            if (withFade) {
                // In the eased hide, the fade layer is hidden as soon as its alpha reaches 0,
                // which can happen before the plate finishes.
                if (!tweenParamTo(TempRef(fade.alpha), 0f, true)) tweenDone = false else fade.isHidden = true
                fade.alpha = refFloat.value
            }
            if (tweenDone) {
                isHidden = true
            }
        }
    }

    /**
     * Moves the plate one eased step toward the given point and size, or jumps there when instant
     * is set. Returns true only when all four values have reached their goal; the instant path
     * always returns true. Both paths end with syncSprite.
     */
    fun tweenTo(p: CGPoint, scale: CGSize, instant: Boolean = false): Boolean {

        if (instant) {
            plate.position.x = p.x
            plate.position.y = p.y
            plate.size.width = scale.width
            plate.size.height = scale.height
        } else {
            var b = true
            if (!tweenParamTo(TempRef(plate.position.x), p.x)) b = false
            plate.position.x = refFloat.value
            if (!tweenParamTo(TempRef(plate.position.y), p.y)) b = false
            plate.position.y = refFloat.value
            if (!tweenParamTo(TempRef(plate.size.width), scale.width)) b = false
            plate.size.width = refFloat.value
            if (!tweenParamTo(TempRef(plate.size.height), scale.height)) b = false
            plate.size.height = refFloat.value
            syncSprite()
            return b
        }
        syncSprite()
        return true

    }

    /**
     * Copies the plate geometry onto the base sprite and recomputes the glare crop. The crop is
     * recalculated only when the glare's geometry differs from the plate's, so a plate at rest
     * needs no texture work.
     */
    fun syncSprite() {
        if (isFast) {
            sprite.isHidden = false
            sprite.position.x = plate.position.x
            sprite.position.y = plate.position.y
            sprite.size.width = plate.size.width
            sprite.size.height = plate.size.height

            // Редактирование свечения
            if (sprite_gr.position.x != plate.position.x
                || sprite_gr.position.y != plate.position.y
                || sprite_gr.size.width != plate.size.width
                || sprite_gr.size.height != plate.size.height
            ) {
                // Walks from this node up through every parent, applying each one's scale,
                // rotation and position, to turn the plate center into root coordinates.
                // sceneToLocal then maps the point into the game scene.
                val mPos = CGPoint(plate.position)
                val sc: SKNode = Vars.gameScene!!
                var par: SKNode? = this@Gui_BluredBg
                while (par != null) {
                    val transform: Float = -par.rotation
                    val scaleTransformX: Float = par.scaleX
                    val scaleTransformY: Float = par.scaleY
                    val posTransformX: Float = par.position.x
                    val posTransformY: Float = par.position.y

                    if (transform == 0F) // ->0
                    {
                        if (scaleTransformX == 1F && scaleTransformY == 1F) // scale->1
                        {
                            mPos.x = mPos.x + posTransformX
                            mPos.y = mPos.y + posTransformY
                        } else {
                            mPos.x = mPos.x * scaleTransformX + posTransformX
                            mPos.y = mPos.y * scaleTransformY + posTransformY
                        }
                    } else {
                        val cos: Float = MathUtils.cos(transform)
                        val sin: Float = MathUtils.sin(transform)

                        val x: Float = mPos.x * scaleTransformX
                        val y: Float = mPos.y * scaleTransformY

                        mPos.x = x * cos + y * sin + posTransformX
                        mPos.y = x * -sin + y * cos + posTransformY
                    }
                    par = par.parentNode
                }

                sc.sceneToLocal(mPos)

                // Converts to fractions of the screen, so 0 to 1 spans the screen on each axis.
                mPos.x /= Consts.SCREEN_WIDTH
                mPos.y /= Consts.SCREEN_HEIGHT

                // Если спрайт в поле зрения
                val scrH = plate.size.height / Consts.SCREEN_HEIGHT
                val finalPos = CGRect(
                    0f,
                    mPos.y - 0.5f * scrH,
                    1f,
                    scrH)

                // Draws only when the band overlaps the unit screen square; otherwise the glare is
                // hidden.
                if (finalPos.origin.x < 1f
                    && finalPos.origin.y < 1f
                    && finalPos.origin.x + finalPos.width > 0f
                    && finalPos.origin.y + finalPos.height > 0f
                ) {
                    sprite_gr.isHidden = false
                    // The gradient texture is fetched on first use and kept for later calls.
                    if (sprite_texture_gr == null) sprite_texture_gr = TexturesController.get("popup_gradients")
                    // Builds the glare texture from popup_gradients and the normalized band, so
                    // the gradient seen through the plate follows the plate's position on screen.
                    sprite_gr.texture = SKTexture(sprite_texture_gr!!, finalPos
                    )
                    sprite_gr.position.x = plate.position.x
                    sprite_gr.position.y = plate.position.y
                    sprite_gr.size.width = plate.size.width
                    sprite_gr.size.height = plate.size.height
                } else {
                    sprite_gr.isHidden = true
                }
            }

        } else if (sprite_texture != null) {
            if (sprite.position.x != plate.position.x
                || sprite.position.y != plate.position.y
                || sprite.size.width != plate.size.width
                || sprite.size.height != plate.size.height
            ) {
                val mPos = CGPoint(plate.position)
                val sc: SKNode = Vars.gameScene!!
                var par: SKNode? = this@Gui_BluredBg
                while (par != null) {
                    val transform: Float = -par.rotation
                    val scaleTransformX: Float = par.scaleX
                    val scaleTransformY: Float = par.scaleY
                    val posTransformX: Float = par.position.x
                    val posTransformY: Float = par.position.y

                    if (transform == 0F) // ->0
                    {
                        if (scaleTransformX == 1F && scaleTransformY == 1F) // scale->1
                        {
                            mPos.x = mPos.x + posTransformX
                            mPos.y = mPos.y + posTransformY
                        } else {
                            mPos.x = mPos.x * scaleTransformX + posTransformX
                            mPos.y = mPos.y * scaleTransformY + posTransformY
                        }
                    } else {
                        val cos: Float = MathUtils.cos(transform)
                        val sin: Float = MathUtils.sin(transform)

                        val x: Float = mPos.x * scaleTransformX
                        val y: Float = mPos.y * scaleTransformY

                        mPos.x = x * cos + y * sin + posTransformX
                        mPos.y = x * -sin + y * cos + posTransformY
                    }
                    par = par.parentNode
                }

                sc.sceneToLocal(mPos)

                mPos.x /= Consts.SCREEN_WIDTH
                mPos.y /= Consts.SCREEN_HEIGHT

                // Если спрайт в поле зрения
                val finalPos = CGRect(
                    mPos.x - plate.size.width / Consts.SCREEN_WIDTH * 0.5f,
                    mPos.y - 0.5f * (plate.size.height / Consts.SCREEN_HEIGHT),
                    plate.size.width / Consts.SCREEN_WIDTH,
                    plate.size.height / Consts.SCREEN_HEIGHT)

                if (finalPos.origin.x < 1f
                    && finalPos.origin.y < 1f
                    && finalPos.origin.x + finalPos.width > 0f
                    && finalPos.origin.y + finalPos.height > 0f
                ) {
                    sprite.isHidden = false
                    sprite.texture = SKTexture(sprite_texture!!, finalPos
                    )
                    sprite.position.x = plate.position.x
                    sprite.position.y = plate.position.y
                    sprite.size.width = plate.size.width
                    sprite.size.height = plate.size.height
                } else {
                    sprite.isHidden = true
                }
            }
        } else sprite.isHidden = true
    }

    /**
     * Exponential easing: each call blends the current value with the goal and snaps to the goal
     * once within 0.001, returning true only then. With slowRef the blend is 95 percent current
     * and 5 percent goal, so 0 moving to 0.5 becomes 0.025 on the first call. Otherwise the two
     * GUI tween constants set the weights. The result is written into target.
     */
    fun tweenParamTo(target: Ref<Float>, alpha: Float, slowRef: Boolean = false): Boolean {

        if (slowRef) target.value = target.value.times(19F).plus(alpha).times(0.05F) else
            target.value =
                target.value.times(Consts.GUI_TWEEN_POWER).plus(alpha).times(Consts.GUI_TWEEN_F)

        if (abs(target.value.minus(alpha)) < 0.001F) {
            target.value = alpha
            return true
        }
        return false

    }

    /**
     * Linear step: adds speed unless the value is already exactly at the goal, and clamps to the
     * goal once it passes it. The start value, current, gives the direction. For example, start 0,
     * goal 100 and speed 30 give 30, 60 and 90, then 120 is clamped to 100 and the call returns
     * true.
     */
    fun shiftParamTo(target: Ref<Float>, current: Float, alpha: Float, speed: Float): Boolean {
        if (target.value == alpha) return true
        target.value = target.value.plus(speed)

        if ((current > alpha && target.value < alpha)
            || (current < alpha && target.value > alpha)
        ) {
            target.value = alpha
            return true
        }
        return false

    }
}
