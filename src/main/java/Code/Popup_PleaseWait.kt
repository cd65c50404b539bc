/*
 * Shows a small blocking please-wait header that registers a back-press handler while open and can
 * hide itself after a timeout set through setTimout.
 */
package Code

import PelmeRio.MutableWrapper

class Popup_PleaseWait : SimplePopup() {
    
    /**
     * Sentinel meaning no timeout; update skips the countdown while timeout equals it.
     */
    private val timeoutInfinity = -10000f
    private var timeout: Float = timeoutInfinity

    companion object {
    
        /**
         * A single shared instance, so the -= in close removes exactly the handler that prepare
         * added.
         */
        private val onBackPressed = { unhandled: MutableWrapper<Boolean> ->
            unhandled.value = true
        }
    }


    override fun prepare() {
        zPosition = 1000f
        
        height = Consts.SCENE_HEIGHT * 0.04f
        withContinueButton = false
        isBlocker = true
        headerText = Locals.getText("POPUP_PLEASE_WAIT_textA")
        Index.onBackPressedEvent += onBackPressed
        super.prepare()
    }
    
    override fun close() {
        super.close()
        Index.onBackPressedEvent -= onBackPressed
    }

    fun setTimout(timeout: Float): Popup_PleaseWait {
        this.timeout = timeout
        return this
    }

    override fun update() {
        super.update()
        if (timeout == timeoutInfinity) return
        // one frame at 60 fps
        timeout -= 1f / 60f
        // For example, setTimout(2f) hides the popup after about 120 updates.
        if (timeout <= 0f) {
            hide()
        }
    }
}
