/*
 * Confirms a repeat Facebook connection with two texts and no coins. prepare notifies the bonus
 * and booster controllers, logs the connection, resets the interstitial timer and saves. Closing
 * runs the notifications action.
 */
package Code

class Popup_FBConnectedRepeatedly: SimplePopup() {
    override fun prepare() {
        zPosition = 1000f

        setHeight(Consts.SCENE_HEIGHT*0.26f)
        setWithContinueButton(true)
        setHeaderText(Locals.getText("POPUP_FB_CONNECTED_header"))

        callOnClose = { ButtonsController.doAction("popup_notifications_yes") }

        super.prepare()

        addText(Locals.getText("POPUP_FB_CONNECTED_REPEATEDLY_textA"))
        addText(Locals.getText("POPUP_FB_CONNECTED_REPEATEDLY_textB"))

        GameCenterController.rareCheck()

        statistic.facebookConnect(true)
        BonusesController.fbConnectedRepeatedly()
        BoostersController.fbConnectedRepeatedly()
        adsController.interstitialResetTimer()
        Saves.push()
    }
}
