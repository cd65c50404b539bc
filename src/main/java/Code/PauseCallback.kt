/*
 * Invoked as a function, it calls the companion onPause, which pauses mediation unless ads are
 * disabled.
 */
package Code

class PauseCallback : () -> Unit {
    var controller: AdsControllerAndroid

    constructor(controller: AdsControllerAndroid) {
        this.controller = controller
    }

    override fun invoke() {
        AdsControllerAndroid.onPause()
    }
}
