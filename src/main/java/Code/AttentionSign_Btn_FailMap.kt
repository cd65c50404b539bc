/*
 * A badge for the fail-screen map button. It is not created once all worlds were seen, and it
 * closes itself when that becomes true; otherwise it shows while aimAtWorldWithAttention returns a
 * positive world.
 */
package Code

class AttentionSign_Btn_FailMap:Gui_AttentionSign() {
    override fun check() {
        if (this.closed) {return}
        if (Vars.allWorldsWasSeen()) {
            this.close()
        } else {
            var have_attention = Vars.aimAtWorldWithAttention() > 0
            this.shown = have_attention
        }

    }
    companion object {
        fun addTo(node:SimpleButton) {
            if (Vars.allWorldsWasSeen()) {
                return
            }
            var ao = AttentionSign_Btn_FailMap()
            ao.name = "AttentionSign_Btn_FailMap"
            val o = Consts.SIZED_FLOAT(45f)
            ao.addTo(node, -o * 0.95f, o)
        }
    }
}
