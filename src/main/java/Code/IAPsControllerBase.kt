package Code

open class IAPsControllerBase {

    val IAP_ID_REMOVEADS = "com.melsarix.tapandrelax.removeads"
    val IAP_ID_CRYSTALSPACK = mapOf(
        "p1" to "com.melsarix.tapandrelax.crystalpack1",
        "p2" to "com.melsarix.tapandrelax.crystalpack2",
        "p3" to "com.melsarix.tapandrelax.crystalpack3",
        "p4" to "com.melsarix.tapandrelax.crystalpack4"
    )
    val IAP_ID_PETSKINS_PREFIX = "com.melsarix.tapandrelax.petskin_"
    /**
     * Stays null until something assigns it.
     */
    var IAP_ID_SKINS: Set<String>? = null

    /**
     * The base class has no store prices and returns an empty string.
     */
    open fun getLocalizedPrice(productId: String): String {
        return ""
    }

    open fun restore() {}
    open fun update() {}
    /**
     * The base class only handles the remove-ads product: it turns ads off and shows a
     * confirmation. Other ids and onComplete are ignored here.
     */
    open fun buyProduct(productId: String, popup: SimplePopup? = null, onComplete: (() -> Unit)? = null) {
        if (productId == IAP_ID_REMOVEADS) {
            adsController.disable()
            AudioController.playSound("reward_1")
            Index.gui.addPopup(Popup_AdsRemoved(), false, true)

            adsController.onIAPPurchased()
            Index.gui.fail.on_ads_removed()
            return
        }
    }
}
