/*
 * Runs the ad consent flow. init first turns personalized ads off and registers an ads controller,
 * then calls load, which asks ConsentInformation for the stored status and whether the request
 * comes from the EEA or an unknown location. Outside the EEA, analytics start and personal ads are
 * enabled. Inside it, a stored PERSONALIZED or NON_PERSONALIZED status goes straight to onGranted
 * or onNonGranted. Any other status opens the consent form at once or sets isWaitingForDialog, and
 * the form's result goes through the same two methods, which call setGranted and pass the choice
 * to every ad network through setAdsPersonal.
 */
package com.melsarix.tapandrelax

import Code.AdMobMediation
import Code.AdsControllerAndroid
import Code.OSFactory
import Code.printError
import Foundation.Code.ConsentBase
import com.applovin.sdk.AppLovinPrivacySettings
import com.crashlytics.android.Crashlytics
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.firebase.analytics.FirebaseAnalytics
import com.ironsource.mediationsdk.IronSource
import com.bralavo.core.api.SDK
import com.onesignal.OneSignal
import com.tapjoy.Tapjoy
import com.unity3d.ads.metadata.MetaData
import io.fabric.sdk.android.Fabric
import java.net.MalformedURLException
import java.net.URL

class GoogleConsentImpl (private val activity: AndroidLauncher): ConsentBase() {
    override var consentInfoIsUpdating = false
    override var consentInfoUpdated = false

    /**
     * Starts as true, so the player counts as inside the EEA until a consent response says
     * otherwise.
     */
    override var playerInEEA = true

    var isWaitingForDialog = false
    var isLoadFailed = false
    /**
     * Stays null until the first call, so the first setAdsPersonal always reaches the networks,
     * while later calls with the same value return early.
     */
    private var adsPersonalLastSetValue : Boolean? = null

    /**
     * Is true only after a response placed the player in the EEA and a consent outcome was
     * recorded; load resets it to false while a new request runs.
     */
    override fun options_for_EEA() = playerInEEA && consentInfoUpdated

    /**
     * Retries the consent request only when no outcome is recorded and no request is running, for
     * example after an earlier request failed.
     */
    override fun onLevelFailed() {
        if (consentInfoUpdated)
            return // Consent info already updated
        if (consentInfoIsUpdating)
            return // Updating now
        // load(true) is posted to the UI thread because, when the status is not yet known, it
        // builds and shows the consent form right away.
        activity.runOnUiThread {
            load(true)
        }
    }

    /**
     * Changes only the status stored by the consent SDK; the ad networks and setGranted are not
     * told here.
     */
    override fun onSettingsStopTrackingYes() {
        val consentInformation = ConsentInformation.getInstance(activity)
        consentInformation.consentStatus = ConsentStatus.NON_PERSONALIZED
    }

    fun on_country_update() {
        Tapjoy.subjectToGDPR(playerInEEA)
    }

    /**
     * Sends one consent value to Unity metadata, AppLovin, Tapjoy ("1" or "0"), AdMob mediation,
     * IronSource and SDK, so every network gets the same choice.
     */
    fun setAdsPersonal(personalAds: Boolean) {
        if (adsPersonalLastSetValue == personalAds) {
            return
        }
        log("Set personal ads: " + personalAds)
        adsPersonalLastSetValue = personalAds
        val metaData = MetaData(activity)
        metaData["gdpr.consent"] = personalAds
        metaData.commit()
        val hasUserConsentBool = personalAds
        AppLovinPrivacySettings.setHasUserConsent(hasUserConsentBool, activity)
        Tapjoy.setUserConsent(if (hasUserConsentBool) "1" else "0")
        AdMobMediation.set_privacy_granted_personal_ads(personalAds)
        IronSource.setConsent(personalAds)

        // Personal ads map to upload level 1; otherwise the level is 3.
        if (personalAds)
            SDK.setUploadDataLevel(activity, 1)
        else
            SDK.setUploadDataLevel(activity, 3)
    }

    /**
     * Clears both flags before the request, so any earlier outcome or failure is dropped until the
     * new answer arrives.
     */
    override fun load(showDialogImmediately: Boolean) {
        consentInfoUpdated = false
        isLoadFailed = false
        startConsentRequest(showDialogImmediately)
    }

    override fun showDialog() {
        var privacyUrlObj: URL?
        try {
            privacyUrlObj = URL("https://privacy.example/policy.txt")
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            privacyUrlObj = null
        }


        // The form is declared before it is built so that the listener can refer to it: once load
        // (below) finishes, onConsentFormLoaded shows this same form.
        var form: ConsentForm? = null
        form = ConsentForm.Builder(activity, privacyUrlObj)
                .withListener(object : ConsentFormListener() {
                    override fun onConsentFormLoaded() {
                        log("Form loaded")
                        form?.show()
                    }

                    override fun onConsentFormOpened() {
                        log("Form opened")
                    }

                    override fun onConsentFormClosed(
                            consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {
                        log("onConsentFormClosed")
                        // Only a PERSONALIZED or NON_PERSONALIZED result changes the consent
                        // state; UNKNOWN or null is only logged and leaves the flags as they were.
                        when(consentStatus) {
                            ConsentStatus.PERSONALIZED -> onGranted()
                            ConsentStatus.NON_PERSONALIZED -> onNonGranted()
                            ConsentStatus.UNKNOWN -> {
                                log("ConsentStatus.UNKNOWN from form. Why?")
                            }
                            else -> log("consentStatus is Null")
                        }
                    }

                    override fun onConsentFormError(errorDescription: String?) {
                        log("Form failed: $errorDescription")
                        isLoadFailed = false
                        consentInfoUpdated = false
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build()
        log("Loading form")
        form?.load()
    }

    fun onGranted() {
        log("Granted")
        consentInfoUpdated = true
        setGranted(true)
        setAdsPersonal(true)
    }

    fun onNonGranted() {
        log("Non granted")
        setGranted(false)
        consentInfoUpdated = true
        setAdsPersonal(false)
    }

    /**
     * Marks a request as running. Each of the four callbacks clears that mark and records its own
     * outcome.
     */
    fun startConsentRequest(showDialogImmediately: Boolean) {
        log("Start consent request")
        consentInfoIsUpdating = true
        requestConsentStatus(
            {
                consentInfoIsUpdating = false
                onGranted()
            }, {
                consentInfoIsUpdating = false
                onNonGranted()
            }, {
                // The user has not chosen yet, so consent is set to not granted and the outcome is
                // counted as updated before any form is shown.
                log("Not asked")
                consentInfoIsUpdating = false
                setGranted(false)
                consentInfoUpdated = true
                if (showDialogImmediately) {
                    showDialog()
                } else {
                    isWaitingForDialog = true
                }
            }, {
                // consentInfoUpdated stays false from load, so onLevelFailed can start another
                // request.
                log("Request failed")
                consentInfoIsUpdating = false
                isLoadFailed = true
            })
    }

    fun requestConsentStatus(onGranted: () -> Unit, onNonGranted: () -> Unit, onNotAsked: () -> Unit, onFailed: () -> Unit)
    {
        val consentInformation = ConsentInformation.getInstance(activity)
        val publisherIds = arrayOf("pub-0000000000000000")
        consentInformation.requestConsentInfoUpdate(publisherIds, object: ConsentInfoUpdateListener {

            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                // User's consent status successfully updated.
                if (consentInformation.isRequestLocationInEeaOrUnknown) {
                    playerInEEA = true
                    on_country_update()
                    when(consentStatus) {
                        ConsentStatus.PERSONALIZED -> onGranted()
                        ConsentStatus.NON_PERSONALIZED -> onNonGranted()
                        else -> onNotAsked()
                    }
                } else {
                    playerInEEA = false
                    on_country_update()
                    start_non_EEA()
                }
            }

            override fun onFailedToUpdateConsentInfo(errorDescription: String?) {
                // User's consent status failed to update.
                onFailed()
            }
        })
    }

    /**
     * Outside the EEA no consent form is used: analytics start and personal ads are enabled
     * directly.
     */
    fun start_non_EEA(){
        log("Non eea")
        startAnalytics()
        setAdsPersonal(true)
    }

    /**
     * Each service starts in its own try block, so one that throws does not stop the rest from
     * starting.
     */
    fun startAnalytics() {
        log("Start Analytics")
        try {
            Fabric.with(Fabric.Builder(activity).kits(Crashlytics()).debuggable(false).build())
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
        try {
            OneSignal.provideUserConsent(true)
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
        try {
            OSFactory.setStatistic(StatisticAndroid(activity))
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
        try {
            FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(true)
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
        try {
            remoteConfig = RemoteConfiguration(activity.logic)
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    /**
     * Set only by startAnalytics, so it stays null inside the EEA.
     */
    private var remoteConfig: RemoteConfiguration? = null

    /**
     * Turning personal ads off before the ads controller is registered means the networks start
     * out non-personalized until a consent answer arrives.
     */
    fun init(){
        setAdsPersonal(false)

        val ads = AdsControllerAndroid(activity.logic)
        OSFactory.setAdsController(ads)

        load(true)
    }

    fun log(text: String) {
        println("GDPR: $text")
    }
}
