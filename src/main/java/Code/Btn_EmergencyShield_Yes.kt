/*
 * On a focus change, switches the "text_0" label and the "tp" label inside "info_8" between FONT_B
 * and FONT_L, and sets "text_0" and "info_8" fully opaque when focused and to half alpha
 * otherwise.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode

class Btn_EmergencyShield_Yes : SimpleButton() {
    override fun setFocus(isFocused: Boolean) {
        super.setFocus(isFocused)

        val n = findActor("text_0") as? SKLabelNode
        if (n != null) {
            n.fontName = if (isFocused) Consts.FONT_B else Consts.FONT_L
            n.alpha = if (isFocused) 1f else 0.5f
        }

        val g = findActor("info_8") as SKNode?
        if (g != null) {
            val tp = g.findActor("tp") as? SKLabelNode
            if (tp != null) {
                tp.fontName = if (isFocused) Consts.FONT_B else Consts.FONT_L
            }
            g.alpha = if (isFocused) 1f else 0.5f

        }

    }
}
