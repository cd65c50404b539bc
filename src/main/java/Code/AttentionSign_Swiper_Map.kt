/*
 * A badge on the map swiper that points at the world returned by aimAtWorldWithAttention. It is
 * created only when that world is positive and is not the current world. update runs check every
 * frame, so the badge hides once the target world is seen and closes after it fades out.
 */
package Code

class AttentionSign_Swiper_Map:Gui_AttentionSign() {
    var target_world = -1
    companion object {
        fun addTo(node:SimpleSwiper) {
            if (Vars.allWorldsWasSeen()) {
                return
            }
            val imp_w = Vars.aimAtWorldWithAttention()
            if (imp_w > 0  && imp_w != Vars.world) {
                val ao = AttentionSign_Swiper_Map()
                ao.target_world = imp_w
                ao.name = "AttentionSign_Swiper_Map"
                ao.addTo(node, false)
            }
        }
    }

    override fun check() {
        if (this.closed) {return}
        this.shown = Vars.map_seen_worlds.contains(this.target_world) == false
        if (this.shown) {
            // The sign of x picks the side: for a target of 2 with the current world 4, x is made
            // negative (left); for a target above the current world, x is made positive.
            if (this.target_world <= Vars.world) {
                if (this.position.x > 0) {
                    this.position.x = -this.position.x
                }
            } else {
                if (this.position.x < 0) {
                    this.position.x = -this.position.x
                }
            }
        } else {
            if (this.alpha <= 0) {
                this.close()
                return
            }
        }
    }

    override fun update() {
        if (this.closed) {return}
        this.check()
        super.update()
    }
}
