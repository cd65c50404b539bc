/*
 * Exposes as isReady whether ShareController has a screenshot, checked on each read.
 */
package Code

class ScreenShot {
    companion object {
        val isReady
            get() = ShareController.hasScreenshot()
    }
}
