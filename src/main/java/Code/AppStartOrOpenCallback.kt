/*
 * Forwards each invocation to the controller's onAppStartOrOpen, which decays interstitial bonuses
 * by the days elapsed.
 */
package Code

class AppStartOrOpenCallback : () -> Unit {
    var controller: AdsControllerAndroid

    constructor(controller: AdsControllerAndroid) {
        this.controller = controller
    }

    override fun invoke() {
        controller.onAppStartOrOpen()
    }
}
