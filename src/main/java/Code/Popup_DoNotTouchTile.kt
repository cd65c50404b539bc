/*
 * Configures a continue-button popup with a header and three localized lines, the last one passed
 * with an extra true flag.
 */
package Code

class Popup_DoNotTouchTile : SimplePopup() {
    override fun prepare() {
        zPosition = 1_000f
        height = Consts.SCENE_HEIGHT * 0.31f
        withContinueButton = true
        headerText = Locals.getText("POPUP_DONT_TOUCH_TILE_header")
        super.prepare()
        addText(Locals.getText("POPUP_DONT_TOUCH_TILE_textA"))
        addText(Locals.getText("POPUP_DONT_TOUCH_TILE_textB"))
        // The empty line leaves a gap before the last text.
        addText("")
        addText(Locals.getText("POPUP_DONT_TOUCH_TILE_textC"), true)
    }

    companion object {
        var counter: Int = 0
    }
}
