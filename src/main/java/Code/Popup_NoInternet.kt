/*
 * Shows a no-internet notice at z 1000 with a header, three localized text lines and the base
 * popup's continue button.
 */
package Code

class Popup_NoInternet : SimplePopup() {
    override fun prepare() {
        zPosition = 1000f
        height = Consts.SCENE_HEIGHT * 0.29f
        withContinueButton = true
        headerText = Locals.getText("POPUP_NO_INTERNET_header")
        super.prepare()
        addText(Locals.getText("POPUP_NO_INTERNET_textA"))
        addText(Locals.getText("POPUP_NO_INTERNET_textB"))
        addText(Locals.getText("POPUP_NO_INTERNET_textC"))
    }
}
