/*
 * A badge on the marks shop button that shows while MarksController.shop_have_badge() is true. It
 * is checked again when onBtnClick runs, so it can hide right after the click.
 */
package Code

class AttentionSign_Btn_MarksShop:Gui_AttentionSign() {


    override fun onBtnClick() {
        this.check()
    }

    override fun check() {
        if (this.closed) {return}
        val have_feature_to_show = MarksController.shop_have_badge()
        this.shown = have_feature_to_show
    }
    companion object {
        fun addTo(node:SimpleButton) {
            var ao = AttentionSign_Btn_MarksShop()
            ao.name = "AttentionSign_Btn_MarksShop"
            val o = Consts.SIZED_FLOAT(45f)
            ao.addTo(node, -o * 0.95f, o)
        }
    }
}
