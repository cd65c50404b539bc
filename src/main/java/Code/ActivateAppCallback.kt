/*
 * Invoked as a function, it resumes ad mediation unless ads are disabled, and logs activation once
 * the controller is ready.
 */
package Code

class ActivateAppCallback : () -> Unit {
    var controller: AdsControllerAndroid

    constructor(controller: AdsControllerAndroid) {
        this.controller = controller
    }

    override fun invoke() {
        if (Consts.ADS_DISABLED) return
        AdMobMediation.onResume()
        if (controller.ready) {
            if (logginLevel >= 2) println("#ADS CONTROLLER: activateApp")
        }
    }
}
