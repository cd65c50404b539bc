/*
 * A small header-and-text popup that starts the Facebook read login once it is shown.
 */
package Code

class Popup_FBStartConnect: SimplePopup() {
    override fun prepare() {
        zPosition = 1000f

        setHeight(Consts.SCENE_HEIGHT*0.077f)
        setHeaderText(Locals.getText("POPUP_FB_START_CONNECT_header"))

        callOnShown = {
            facebookController.logInRead()
        }

        super.prepare()
        addText(Locals.getText("POPUP_FB_START_CONNECT_textA"))

        adsController.interstitialResetTimer()
    }
}
