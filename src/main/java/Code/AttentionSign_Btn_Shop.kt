/*
 * A badge that, until closed, is always shown; addTo places it at x = -o, y = o.
 */
package Code

class AttentionSign_Btn_Shop:Gui_AttentionSign() {
    override fun check() {
        if (this.closed) {return}
        this.shown = true
    }

    companion object {
        fun addTo(node:SimpleButton) {
            val o = Consts.SIZED_FLOAT(35f)
            AttentionSign_Btn_Shop().addTo(node, -o, o)
        }
    }
}
