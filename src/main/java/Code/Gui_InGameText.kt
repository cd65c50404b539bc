/*
 * Shows a brief centred message that fades in, holds and fades out. It attaches itself to
 * Index.gui while showing and detaches once fully faded.
 */
package Code

import Code.Consts.Companion.SCREEN_CENTER_Y
import Code.Consts.Companion.SIZED_FLOAT
import RenneNor.SKNode
import kotlin.math.max
import kotlin.math.min

class Gui_InGameText() : SKNode() {

    private val header = Mate.getNewLabelNode(0xffffff, 40f, font_name = Consts.FONT_R)


    fun prepare() {

        position.y = SCREEN_CENTER_Y

        header.position.x = 0f
        header.position.y = SIZED_FLOAT(454f, true)
        addActor(header)

    }

    private var header_hide_counter = 0
    /**
     * Restarts the cycle. prepare must already have added the header.
     */
    fun showText(text:String) {
        header.setText(text)
        header_hide_counter = 30
        header.setAlpha(0f)
    }




    fun update() {

        // Alpha rises 0.25 per update and is full after 4 of the 30 held updates. Afterwards it
        // drops 0.05 per update, which takes 20 updates.
        if (header_hide_counter > 0) {
            if (parent == null) Index.gui.addActor(this)
            header.setAlpha(min(1f,header.getAlpha() + 0.25f))
            header_hide_counter--
            return
        }

        header.setAlpha(max(0f,header.getAlpha() - 0.05f))
        if (header.getAlpha() <= 0f) {
            parent?.removeActor(this)
        }

    }





}
