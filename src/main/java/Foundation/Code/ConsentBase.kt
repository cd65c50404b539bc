package Foundation.Code

/**
 * Base with no-op hooks and fixed defaults; subclasses override the consent events they handle.
 */
open class ConsentBase {
    var playerInEEA = false // false by default
    var consentInfoIsUpdating = false
        private set
    var isGranted = false
    val consentInfoUpdated = true

    open fun options_for_EEA() = false

    open fun onLevelFailed() {}

    open fun showDialog() {}

    open fun load(nonPersonalizedAds: Boolean) {}

    open fun onSettingsStopTrackingYes() {}
}
