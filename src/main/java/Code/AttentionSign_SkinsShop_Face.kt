/*
 * A badge on the skins shop face of one page, shown while that page is in
 * Gui_Fail_MarksShop_Pages.attention_pages. Once hidden and faded to zero alpha, it closes itself
 * from update.
 */
package Code

import RenneNor.SKNode

class AttentionSign_SkinsShop_Face:Gui_AttentionSign() {
    var page = 0
    override fun check() {
        if (this.closed) {return}
        this.shown = Gui_Fail_MarksShop_Pages.attention_pages.contains(this.page)
    }

    override fun update() {
        if (this.closed) {return}
        super.update()
        if (this.shown == false && this.alpha <= 0) {
            this.close()
            return
        }
    }
    companion object {
        fun addTo(node:SKNode,page:Int):AttentionSign_SkinsShop_Face {
            val face = AttentionSign_SkinsShop_Face()
            face.name = "AttentionSign_SkinsShop_Face"
            face.position.x = -Consts.SIZED_FLOAT(110f,false,false,true)
            // y mirrors x, so the badge sits on the diagonal at equal distance left and up.
            face.position.y = -face.position.x
            face.max_scale = 1.48148f
            node.addActor(face)
            // The page is set before prepare, and shown is forced to true after it; check() alone
            // later decides from attention_pages.
            face.page = page
            face.prepare()
            face.shown = true
            return face
        }
    }
}
