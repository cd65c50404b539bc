/*
 * Shows a pulsing red warning badge on a button or a swiper side. addTo places it, registers it
 * with its host and calls prepare, which builds the two sprites and starts the badge invisible at
 * min_scale. The shown flag steers update(): when false, the badge shrinks and fades out; when
 * true, it grows to max_scale, fades in and wobbles. check() is an empty open hook that runs on
 * prepare, on button show and on button hide.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import kotlin.math.max
import kotlin.math.min

open class Gui_AttentionSign: SKNode() {
    var closed = false
        private set
    private var anim_counter1 = 0f
    private var anim_counter2 = 0f
    private var anim_power = 0f
    var shown = false
    private val cont = SKNode()
    private val backSprite = SKSpriteNode(TexturesController.get("gui_btn_c_options_addon_off_b"))
    private val signSprite = SKSpriteNode(TexturesController.get("gui_sign_important"))
    var min_scale = 0.7f
    var max_scale = 1f

    fun addTo(b: SimpleButton, x: Float, y: Float) {
        position.x = x
        position.y = y
        (b.imgM ?: b).addActor(this)
        b.attentionSign = this
        prepare()
    }

    fun addTo(b: SimpleSwiper, left: Boolean) {
        b.addActor(this)
        if (left) b.attentionSignA = this else b.attentionSignB = this
        position.x = b.side_arrows_x - Consts.SIZED_FLOAT(25f)
        position.y = b.side_arrows_y + b.side_arrows_y_shift
        // The left arrow mirrors the right one's x, so both badges sit the same distance outside
        // the centre.
        if (left) position.x = -position.x
        prepare()
    }

    open fun check() { }

    fun prepare() {
        signSprite.size.width = Consts.SIZED_FLOAT(32f)
        signSprite.size.height = signSprite.size.width
        // The back plate is 93% of the sign's size, so it stays hidden behind the sign's edges.
        backSprite.size.width = signSprite.size.width * 0.93f
        backSprite.size.height = backSprite.size.width

        cont.addActor(backSprite)
        cont.addActor(signSprite)
        this.addActor(cont)

        zPosition = 0.1f
        signSprite.zPosition = 0.1f
        signSprite.colorBlendFactor = 1f
        // A blend factor of 1 fully tints the sign red.
        signSprite.setColor(Color().apply { Color.rgb888ToColor(this, 0xFF0000) }.apply { a = 1f })

        setScale(min_scale)
        setAlpha(0f)

        check()
    }

    fun onBtnShow() {
        setScale(min_scale)
        setAlpha(0f)
        check()
    }

    fun onBtnHide() {
        check()
    }

    open fun onBtnClick() { }

    fun close() {
        // Repeated calls are ignored after the first.
        if (closed) return
        Mate.removeAllNodes(this)
        parent?.removeActor(this)
        closed = true
        if (logginLevel >= 2) println("Gui_AttentionSign :: CLOSED")
    }

    open fun update() {
        if (closed) return

        // Проводим анимацию
        if (!shown) {
            if (xScale > min_scale) this.setScale(max(min_scale, xScale - 0.03f))
            // Once fully faded, the method returns early and the wobble values stay frozen.
            if (alpha > 0f) this.setAlpha(max(0f, alpha - 0.1f)) else return
        } else {
            if (xScale < max_scale) this.setScale(min(max_scale, xScale + 0.1f))

            anim_counter1 += 0.015415654f
            // anim_counter1 completes a sine period in about 408 updates. anim_power climbs by
            // 0.05, reaching 1 within 20 updates during the positive half, then drains by 0.01
            // during the negative half, so the wobble comes in bursts.
            if (MathUtils.sin(anim_counter1) > 0f) anim_power = min(1f, anim_power + 0.05f) else anim_power = max(0f, anim_power - 0.01f)
            anim_counter2 += 0.2f

            // With anim_power at 1, the scale swings by up to 9% and the rotation by up to 0.1
            // radians, at half the scale's frequency.
            cont.setScale(1f + anim_power * 0.09f * MathUtils.sin(anim_counter2))
            cont.zRotation = anim_power * 0.1f * MathUtils.sin(anim_counter2 * 0.5f)
            if (alpha < 1f) this.setAlpha(max(0f, alpha + 0.1f))
        }
    }

}
