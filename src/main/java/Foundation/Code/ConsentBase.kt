/*
 * Subclassable defaults for ad-consent state and hooks; the base itself does nothing and reports
 * an updated, non-EEA, ungranted state.
 */
package Foundation.Code

open class ConsentBase {
    open var playerInEEA = false // false by default
    open var consentInfoIsUpdating = false
    var isGranted = false
        /**
         * The renamed JVM setter avoids a clash with the setGranted function below.
         */
        @JvmName("isGrantedSet") set
    open val consentInfoUpdated = true

    fun setGranted(value: Boolean) { isGranted = value }

    open fun options_for_EEA() = false

    open fun onLevelFailed() {}

    open fun showDialog() {}

    open fun load(nonPersonalizedAds: Boolean) {}

    open fun onSettingsStopTrackingYes() {}
}
