/*
 * Shows a fixed-height popup with a continue button, a localized header and two localized text
 * lines added after the base setup.
 */
package Code

class Popup_VideoNotReady : SimplePopup() {
    override fun prepare() {
        zPosition = 1000f
        setHeight(Consts.SCENE_HEIGHT * 0.26f)
        setWithContinueButton(true)

        val headerTxt: String = Locals.getText("POPUP_VIDEO_NOT_READY_header")
        setHeaderText(headerTxt)
        super.prepare()

        var text: String = Locals.getText("POPUP_VIDEO_NOT_READY_textA")
        addText(text)
        text = Locals.getText("POPUP_VIDEO_NOT_READY_textB")
        addText(text)
    }
}
