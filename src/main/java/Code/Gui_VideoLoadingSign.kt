/*
 * Shows a spinning sign on a button while a rewarded video is prepared but not yet ready. addTo
 * builds the node, places it by type, attaches it to the button's imgM or the button itself,
 * registers it with the button and calls prepare, which sizes the sprites and starts the sign
 * hidden. Each update runs the shared check, which asks the ads controller at most once per app
 * frame and then only every 16th frame, storing the answer in shown for every sign. update then
 * eases scale and alpha toward shown or hidden and spins cont while it is visible.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import kotlin.math.max
import kotlin.math.min

class Gui_VideoLoadingSign : SKNode() {

    companion object {
        var shown: Boolean = false
        var check_counter: Int = 0
        var last_check_frame: Int = -1

        fun addTo(button: SimpleButton, scale: Float = 1f, type: Int = 2) {
            val img = Gui_VideoLoadingSign()
            img.type = type

            // Offsets scale with the button; e.g. a 100 by 50 button puts type 1 at (34, -17) and
            // type 2 at (-6.6, 0).
            if (type == 1) {
                img.position.x = button._width * 0.34f
                img.position.y = -button._height * 0.34f
            }
            if (type == 2) {
                img.position.x = -button._width * 0.066f
                img.position.y = 0f
            }

            (button.imgM ?: button).addActor(img)

            button.setLoadingSign(img)

            img.prepare(scale)
        }

        fun check() {
            // Several signs update in the same frame, so this guard lets them share one poll and
            // decrement the counter once.
            if (last_check_frame == Vars.appFrame) {
                return
            }

            last_check_frame = Vars.appFrame

            if (check_counter > 0) {
                check_counter--
                return
            }

            // Visible while a rewarded video is prepared but not ready yet
            shown = !adsController.rewardBasedVideoIsReady() &&
                    adsController.rewardBasedVideoPrepared()

            // The next 15 frames only decrement, so the ads controller is asked again on the 16th
            // frame.
            check_counter = 15
        }
    }

    private var closed = false
    private var visualReset = false

    private val cont = SKNode()
    private val bg = SKSpriteNode(TexturesController.get("gui_btn_c_options_addon_off_b"))
    private val s = SKSpriteNode(TexturesController.get("gui_icon_sync_s"))

    private var minScale = 0.7f
    private var maxScale = 1f

    var type: Int = 2

    fun prepare(scale: Float) {
        // With scale 1, resScale is 1.25, giving a 37.5 sized-unit background for type 1 and a
        // 31.25 sized-unit icon.
        val resScale = scale * 1.25f
        if (type == 1) {
            bg.size.width = Consts.SIZED_FLOAT(30f) * resScale
            bg.size.height = bg.size.width
            cont.addActor(bg)
        }

        s.size.width = Consts.SIZED_FLOAT(25f) * resScale
        s.size.height = s.size.width
        s.colorBlendFactor = 1f
        s.zPosition = 0.01f

        cont.addActor(s)

        this.addActor(cont)

        reset_visual()
    }

    fun onBtnShow() {
        reset_visual()
    }

    /**
     * Puts the sign back into its hidden start state at minScale and zero alpha, so update fades
     * it in from there.
     */
    fun reset_visual() {
        s.setColor(Visual.set.enemy_color)
        this.setScale(minScale)
        setAlpha(0f)
        visualReset = true
    }

    /**
     * Repeated calls return early, and once closed the sign ignores update.
     */
    fun close() {
        if (closed) {
            return
        }
        Mate.removeAllNodes(this)
        parent?.removeActor(this)
        closed = true
    }

    fun update() {
        if (closed) {
            return
        }

        check()

        if (!shown) {
            // Hiding shrinks by 0.03 and fades by 0.1 per update, clamped to minScale and 0; from
            // full alpha the sign is gone after 10 updates.
            if (getXScale() > minScale) {
                this.setScale(max(minScale, getXScale() - 0.03f))
            }
            if (getAlpha() > 0) {
                setAlpha(max(0.f, getAlpha() - 0.1f))
            }
        } else {
            if (getXScale() < maxScale) {
                this.setScale(min(maxScale, getXScale() + 0.1f))
            }
            if (getAlpha() < 1f) {
                setAlpha(max(0.f, getAlpha() + 0.1f))
            }
        }

        // Rotation runs only while some alpha remains.
        if (getAlpha() > 0) {
            cont.setZRotation((cont.getZRotation() - 0.1f))
        }
    }
}
