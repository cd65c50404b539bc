/*
 * An arrow badge on the skins shop swiper for one direction. It shows while any attention page
 * lies on that side of curr_page, and closes once no attention pages remain and it has faded out.
 */
package Code

class AttentionSign_Swiper_SkinsShop:Gui_AttentionSign() {
    var toLeft = false
    companion object {
        fun addTo(node:SimpleSwiper,toLeft:Boolean) {
            if (Gui_Fail_MarksShop_Pages.attention_pages.size <= 0) {
                return
            }
            val s = AttentionSign_Swiper_SkinsShop()
            s.name = "AttentionSign_Swiper_SkinsShop"
            s.toLeft = toLeft
            s.addTo(node, toLeft)
        }
    }
    override fun check() {
        if (this.closed) {return}
        if (Gui_Fail_MarksShop_Pages.attention_pages.size <= 0) {
            this.shown = false
            if (this.alpha <= 0) {
                this.close()
                return
            }
        } else {
            // For example, with attention pages {1, 5} and curr_page 3, both arrows show; with
            // curr_page 5, only the left one shows, because 5 is not greater than 5.
            this.shown = false
            if (this.toLeft) {
                for (i in Gui_Fail_MarksShop_Pages.attention_pages) {
                    if (i < Gui_Fail_MarksShop_Pages.curr_page) {
                        this.shown = true
                    }
                }
            } else {
                for (i in Gui_Fail_MarksShop_Pages.attention_pages) {
                    if (i > Gui_Fail_MarksShop_Pages.curr_page) {
                        this.shown = true
                    }
                }
            }
        }
    }
}
