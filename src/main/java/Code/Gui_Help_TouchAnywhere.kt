/*
 * Shows a tap-anywhere hint. After 30 updates it eases up from below, pulses, tilts and bobs, then
 * eases back down once the pet runs or the standing tile is above 0, and closes itself when it
 * arrives.
 */
package Code

import Code.Consts.Companion.SCENE_HEIGHT
import Code.Consts.Companion.SCREEN_CENTER_Y
import Code.Consts.Companion.SCREEN_HEIGHT
import Code.Consts.Companion.SCREEN_PADDING_TOP
import Code.Consts.Companion.SCREEN_WIDTH
import com.badlogic.gdx.math.MathUtils
import java.util.Locale
import kotlin.math.abs

class Gui_Help_TouchAnywhere() : UpdateNode() {



    private var anim_counter = 0f
    private val hintLabel = Mate.getNewLabelNode(0xffffff, 40f, alignment_v = 1, font_name = Consts.FONT_L, text = Locals.getText("COMMON_helpTapAnywhere").uppercase(Locale.getDefault()))



    private val show_pos = -SCREEN_HEIGHT * 0.225f - SCREEN_PADDING_TOP
    private val hide_pos = -SCREEN_CENTER_Y * 1.5f
    private var on_show = true
    private var show_delay = 30




    override fun prepare() {
        addActor(hintLabel)
        position.y = hide_pos
        val s = hintLabel.calculateAccumulatedFrame().width
        // Caps the label at 80% of screen width, so a label as wide as the screen gets scale 0.8.
        if (s > SCREEN_WIDTH * 0.8f) hintLabel.setScale(SCREEN_WIDTH * 0.8f / s)
        super.prepare()
    }


    override fun update() {

        if (closed) return

        if (show_delay > 0) {
            show_delay--
            return
        }


        anim_counter += 0.2f
        hintLabel.setAlpha(   0.9f + 0.1f * MathUtils.sin(anim_counter * 0.07f)   )
        hintLabel.setZRotation(               0.02f * MathUtils.sin(anim_counter * 0.1f)   )
        hintLabel.position.y = SCENE_HEIGHT * 0.01f * MathUtils.sin(anim_counter * 0.0583f)


        if (on_show) {
            // Equals y + (show_pos − y)·0.05, which covers 5% of the remaining distance per
            // update.
            position.y = (position.y * 19f + show_pos) * 0.05f
            if (Pet.onRun || Vars.standTile > 0) {
                // on_show never turns back on, so the hint shows only once.
                on_show = false
            }
        } else {
            position.y = (position.y * 19f + hide_pos) * 0.05f
            // Closes within 1% of screen height of hide_pos, because this easing never lands
            // exactly on the target.
            if (abs(position.y - hide_pos) < SCREEN_HEIGHT * 0.01f) {
                close()
                if (logginLevel >= 2) println("Gui_Help_TouchAnywhere -> CLOSED")
            }
        }


    }






}
