/*
 * Manages banner, interstitial and rewarded-video ads through Google Mobile Ads mediation, with an
 * optional Unity Ads path for rewarded video, all as shared state in one companion object.
 * configure must run first because it sets the activity that every other member reads and
 * initializes the SDK; prepare then picks the ad unit IDs before any format is created. Each
 * format follows a prepare, check, show cycle, in which flags like interstitialIsLoaded or
 * rewardedOnLoading are updated by SDK listeners and read by the check and show methods. The
 * caller's callbacks are stored until the ad's close event fires and are then cleared. Most view
 * and SDK work is posted to the UI thread, while flags are often set on the caller's thread before
 * that work runs.
 */
package Code

import android.content.res.Configuration
import android.os.Bundle
import android.widget.RelativeLayout

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.ads.mediationtestsuite.MediationTestSuite
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.ironsource.mediationsdk.IronSource
import com.mintegral.demo.mintegraladmobdemo.rewardadapter.MTGToAdmobRewardVideoAdapter
import com.mintegral.demo.mintegraladmobdemo.rewardadapter.MintegralExtrasBuilder
import com.bralavo.adapters.admob.video.BralaVoAdMobRewardedVideoAdapter
import com.bralavo.adapters.admob.video.RewardedConfig
import com.melsarix.tapandrelax.AdMobNative
import com.melsarix.tapandrelax.AndroidLauncher
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds

/**
 * Every member lives in the companion, so the ad state is process-wide and needs no instance.
 */
class AdMobMediation {
    companion object {
        val ID_APP = "YOUR_ADMOB_ID_1"
        /**
         * This is a var so prepare can swap in the test unit; interstitialPrepare reads it once
         * when it creates the ad.
         */
        var ID_AD_INTERSTITIAL = "YOUR_ADMOB_ID_2"
        val ID_AD_BANNER = "YOUR_ADMOB_ID_2"
        /**
         * This is a var for the same reason, but loadRewardedVideoAd reads it on every load.
         */
        var ID_AD_REWARDVIDEO = "YOUR_ADMOB_ID_3"
        val ID_AD_NATIVE = "YOUR_ADMOB_ID_1"
        val ID_AD_REWARDVIDEO_TEST = "YOUR_ADMOB_ID_4"
        val ID_AD_INTERSTITIAL_TEST = "YOUR_ADMOB_ID_1"
        /**
         * While this array is empty, the test-device loops in the load methods add nothing.
         */
        val TEST_DEVICES = arrayOf<String>()
        private val ID_APP_INNERACTIVE = "YOUR_INNERACTIVE_APP_ID"

        /**
         * Any member that touches activity before configure runs throws
         * UninitializedPropertyAccessException.
         */
        lateinit var activity:AndroidLauncher

        /**
         * Change this through set_privacy_granted_personal_ads, which also reloads existing ads;
         * assigning it directly affects only later requests.
         */
        var privacy_granted_personal_ads = false
        /**
         * Show methods set this to true, and the interstitial and rewarded close handlers set it
         * back to false.
         */
        var isShowingAd = false
        var UNITYADS_PRIORITY = false
            /**
             * The private setter means only code in this object can change it; when true, rewarded
             * video goes to Unity Ads first.
             */
            private set

        /**
         * configure fills this with the smart banner's size in pixels for the current screen.
         */
        val bannerSize = CGSize()

        /**
         * If the value is unchanged, nothing reloads. Otherwise, only the formats that already
         * exist are re-requested, so their next fill carries the new consent extras. Native ads
         * are reloaded through AdMobNative.
         */
        fun set_privacy_granted_personal_ads(value: Boolean) {
            if (privacy_granted_personal_ads == value){
                return
            }
            privacy_granted_personal_ads = value

            // A local copy lets the null check smart-cast, because banner is a mutable property.
            val bannerLocal = banner
            if (bannerLocal != null) {
                loadBanner(bannerLocal)
            }

            if (interstitial != null) {
                // requestNewInterstitial also returns early if the interstitial was never
                // prepared.
                requestNewInterstitial()
            }
            if (rewardedVideoAd != null) {
                loadRewardedVideoAd()
            }
            AdMobNative.forceReload()
        }

        // Without consent only non-personalized ads are requested
        fun registerAdMobRequestExtras(builder: AdRequest.Builder, type: String) {
            // With consent granted, the builder is left untouched and no extras bundle is added.
            if (!privacy_granted_personal_ads) {
                val extras = Bundle()
                extras.putString("npa", "1")
                builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
        }

        fun configure(activity:AndroidLauncher){
            // This is stored first, because initUnity and every later method read the activity.
            AdMobMediation.activity = activity

            if (UNITYADS_PRIORITY){
                initUnity()
            }

            MobileAds.initialize(activity.applicationContext, ID_APP)
            MobileAds.setAppVolume(0.8f)

            // The smart banner size depends on the activity's display, which is why it is measured
            // only after the activity is known.
            bannerSize.width = AdSize.SMART_BANNER.getWidthInPixels(activity).toFloat()
            bannerSize.height = AdSize.SMART_BANNER.getHeightInPixels(activity).toFloat()

            // This ties destroy to the app logic's destroy event, so the banner and rewarded
            // instance are released with the activity.
            activity.logic.onDestroyEvent += {destroy()}
        }

        private fun initUnity(){
            UnityAds.initialize(activity,"YOUR_UNITY_GAME_ID", object : IUnityAdsListener{
                // This maps Unity's result onto the same callback fields the AdMob rewarded
                // listener uses. The close callback runs for any finish state, but the reward
                // callback runs only on COMPLETED. Both fields are cleared so a later show cannot
                // fire them again, and rewardBasedVideoCheck then starts the next fill.
                override fun onUnityAdsFinish(p0: String?, p1: UnityAds.FinishState?) {
                    if (rewardBasedVideo_callOnClose != null) {
                        rewardBasedVideo_callOnClose!!()
                    }
                    rewardBasedVideo_callOnClose = null

                    if (p1 == UnityAds.FinishState.COMPLETED) {
                        if (rewardBasedVideo_callOnReward != null){
                            rewardBasedVideo_callOnReward!!()
                        }
                        rewardBasedVideo_rewardReceived = true
                    }
                    rewardBasedVideo_callOnReward = null

                    rewardBasedVideoCheck()
                    isShowingAd = false
                }

                override fun onUnityAdsReady(p0: String?) {
                    // The placement argument is not checked, so any ready report ends loading and
                    // marks the rewarded slot as loaded.
                    rewardedOnLoading = false
                    rewardBasedVideoIsLoaded = true
                }

                override fun onUnityAdsError(p0: UnityAds.UnityAdsError?, p1: String?) {}
                override fun onUnityAdsStart(p0: String?) {}
            })
        }

        /**
         * Call this before interstitialPrepare. The interstitial copies ID_AD_INTERSTITIAL only
         * when it is created, so a later swap would not reach it.
         */
        fun prepare() {
            AdMobNative.prepare()

            if (Consts.ADS_TEST_ID) {
                ID_AD_REWARDVIDEO = ID_AD_REWARDVIDEO_TEST
                ID_AD_INTERSTITIAL = ID_AD_INTERSTITIAL_TEST
            }
            if (Consts.ADS_TEST_SUIT) {
                // With the test-suite flag on, each back press opens the mediation test suite.
                activity.logic.onBackPressedEvent += {
                    MediationTestSuite.launch(activity, "YOUR_ADMOB_ID_2")
                }
            }
        }

        fun update(){
            AdMobNative.update()
        }

        /**
         * Each SDK is in its own try block, so an error pausing the ads still lets
         * IronSource.onPause run. A banner that is hidden is not paused here.
         */
        fun onPause() {
            try {
                if (banner != null && !bannerIsHidden) banner!!.pause()
                if (rewardedVideoAd != null) rewardedVideoAd!!.pause(activity)
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
            try {
                IronSource.onPause(activity)
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
        }

        /**
         * This mirrors onPause, again keeping the IronSource call separate from the ad calls.
         */
        fun onResume() {
            try {
                if (banner != null && !bannerIsHidden) banner!!.resume()
                if (rewardedVideoAd != null) rewardedVideoAd!!.resume(activity)
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
            try {
                IronSource.onResume(activity)
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
        }


        /**
         * Safe calls make this a no-op for formats that were never created.
         */
        fun destroy() {
            banner?.destroy()
            rewardedVideoAd?.destroy(activity)
        }

        var banner: AdView? = null
        /**
         * This starts as true, so a banner that finishes loading before bannerShow is called stays
         * off screen.
         */
        var bannerIsHidden = true

        /**
         * The null check runs inside the UI-thread block, so several queued calls still create
         * only one AdView.
         */
        fun bannerPrepare() {
            activity.runOnUiThread {
                if (banner == null) {
                    banner = AdView(activity)
                    // This local val shadows the property so the following lines can use it
                    // without !!.
                    val banner = banner
                    if (banner != null) {
                        banner.setAdSize(AdSize.SMART_BANNER)
                        banner.adUnitId = ID_AD_BANNER
                        loadBanner(banner)

                        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT)

                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        banner.layoutParams = params
                        // The banner is paused until it is attached; both bannerShow and
                        // onAdLoaded resume it right after addView.
                        banner.pause()

                        banner.adListener = object : AdListener() {
                            override fun onAdClosed() {
                                super.onAdClosed();println("Ads: Banner closed")
                            }
                            override fun onAdFailedToLoad(p0: Int) {
                                super.onAdFailedToLoad(p0);println("Ads: Banner failed to load: $p0")
                            }
                            override fun onAdLoaded(){
                                super.onAdLoaded()
                                // A banner load can finish after the property was cleared, so the
                                // listener re-reads the property and checks it.
                                if (AdMobMediation.banner == null) return
                                println("Ads: Banner loaded: ${AdMobMediation.banner!!.mediationAdapterClassName}")

                                // The parent check avoids adding a view that already has a parent,
                                // which Android rejects. The hidden check keeps a late load from
                                // showing a banner the game has hidden.
                                if (AdMobMediation.banner!!.parent == null && !bannerIsHidden) {
                                    activity.baseLayout.addView(AdMobMediation.banner)
                                    AdMobMediation.banner!!.resume()
                                }
                            }
                            override fun onAdOpened() {
                                super.onAdOpened()
                                println("Ads: Banner opened")
                            }
                            override fun onAdLeftApplication(){
                                super.onAdLeftApplication()
                                println("Ads: Banner left applicatin")
                            }
                        }
                    }
                }
            }
        }

        /**
         * The request options and the load are in separate try blocks, so a failure while adding
         * test devices or consent extras still sends the request.
         */
        private fun loadBanner(banner: AdView){
            val builder = AdRequest.Builder()
            try {
                if (Companion.TEST_DEVICES.isNotEmpty()) {
                    for (ID in Companion.TEST_DEVICES) {
                        builder.addTestDevice(ID)
                    }
                }
                registerAdMobRequestExtras(builder, "b")
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
            try {
                banner.loadAd(builder.build())
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
        }

        /**
         * On the first call the banner does not exist yet, so this only starts creating and
         * loading it. bannerIsHidden is set to false right away, so when onAdLoaded fires later it
         * attaches the view. On later calls the existing view is re-attached and resumed if it was
         * removed.
         */
        fun bannerShow() {
            if (banner == null) bannerPrepare() else {
                activity.runOnUiThread {
                    if (banner != null) {
                        if (banner!!.parent == null) {
                            activity.baseLayout.addView(banner)
                            banner!!.resume()
                        }
                    }
                }
            }
            bannerIsHidden = false
        }

        /**
         * The view is removed but not paused or destroyed, so bannerShow can re-attach it without
         * a new load. The flag also stops a pending onAdLoaded from attaching it.
         */
        fun bannerHide() {
            if (banner != null) {
                activity.runOnUiThread {
                    if (banner != null) {
                        if (banner!!.parent != null) {
                            activity.baseLayout.removeView(banner)
                        }
                    }
                }
            }
            bannerIsHidden = true
        }

        var interstitial: InterstitialAd? = null
        /**
         * This is set by the listener and reset at the start of every request, so it tracks the
         * current load only.
         */
        var interstitialIsLoaded = false
        /**
         * onAdFailedToLoad sets this, and interstitialCheck consumes it to retry; nothing retries
         * on its own.
         */
        var interstitialNeedToLoad = false
        /**
         * This is set once and never reset, so the interstitial is created at most once per
         * process.
         */
        var insterstitial_prepared = false

        /**
         * This reports the listener-driven flag rather than asking the SDK, so it reads false
         * between a request and onAdLoaded.
         */
        val interstitialIsReady:Boolean get(){
            if (interstitial == null) return false
            return interstitialIsLoaded
        }

        /**
         * The flag is set on the caller's thread before the UI block runs, so repeated calls made
         * before it runs still create only one ad.
         */
        fun interstitialPrepare() {
            if (insterstitial_prepared) return
            insterstitial_prepared = true
            activity.runOnUiThread {
                interstitial = InterstitialAd(activity)
                if (interstitial != null) {
                    interstitial!!.adUnitId = ID_AD_INTERSTITIAL
                    interstitial!!.adListener = object : AdListener() {
                        // The next interstitial is requested before the callbacks run, so a
                        // callback that immediately checks readiness sees a load in progress.
                        // Close runs before complete, and both are then cleared.
                        override fun onAdClosed(){
                            super.onAdClosed()
                            requestNewInterstitial()
                            if (interstitial_callOnClose != null) interstitial_callOnClose!!()
                            if (interstitial_callOnComplete != null) interstitial_callOnComplete!!()
                            interstitial_callOnClose = null
                            interstitial_callOnComplete = null
                            isShowingAd = false
                        }

                        // Failures do not retry here; interstitialCheck re-requests later because
                        // of interstitialNeedToLoad.
                        override fun onAdFailedToLoad(p0:Int) {
                            super.onAdFailedToLoad(p0);println("Ads: Interstitial error to load: $p0")
                            interstitialNeedToLoad = true
                            interstitialIsLoaded = false
                        }

                        override fun onAdLoaded(){
                            super.onAdLoaded()
                            println("Ads: Interstitial loaded")
                            interstitialIsLoaded = true
                        }

                        override fun onAdOpened(){
                            super.onAdOpened()
                            println("Ads: Interstitial opened")
                        }

                        // When a click leaves the app, onComplete fires early and is cleared so
                        // onAdClosed will not call it a second time, while onClose still waits for
                        // the close.
                        override fun onAdLeftApplication(){
                            super.onAdLeftApplication()
                            println("Ads: Interstitial left applicatin")
                            if (interstitial_callOnComplete != null) interstitial_callOnComplete!!()
                            interstitial_callOnComplete = null
                        }
                    }

                    requestNewInterstitial()
                }
            }
            println("Ads: STATIC : PREPARE")
        }

        /**
         * The flags are reset on the calling thread even when the method then returns unprepared,
         * so a failed-load marker is always consumed.
         */
        private fun requestNewInterstitial(){
            interstitialNeedToLoad = false
            interstitialIsLoaded = false

            if (!insterstitial_prepared) return

            activity.runOnUiThread{
                val builder = AdRequest.Builder()
                try {
                    addNetworksSpecificData(builder)
                    val extraBundle = Bundle()
                    extraBundle.putInt("BralaVoConfigurationExtraKey_Key_Interstitial_type", 1)
                } catch (e: Exception) {
                    printError("safetyRun error", e)
                }
                try {
                    if (Companion.TEST_DEVICES.isNotEmpty()) {
                        for (ID in Companion.TEST_DEVICES) {
                            builder.addTestDevice(ID)
                        }
                    }
                    registerAdMobRequestExtras(builder, "i")
                } catch (e: Exception) {
                    printError("safetyRun error", e)
                }
                try {
                    interstitial?.loadAd(builder.build())
                } catch (e: Exception) {
                    printError("safetyRun error", e)
                }
            }
        }

        /**
         * The first call only prepares, which includes the first request. Later calls re-request
         * only after a failed load, so a loaded or loading ad is left alone.
         */
        fun interstitialCheck(){
            println("Ads: STATIC : CHECK")
            if (!insterstitial_prepared) {
                activity.runOnUiThread {
                    if (interstitial == null) {
                        interstitialPrepare()
                    }
                }
                return
            }
            if (interstitialNeedToLoad) {
                requestNewInterstitial()
            }
        }

        var interstitial_callOnClose:(()->Unit)? = null
        var interstitial_callOnComplete:(()->Unit)? = null

        /**
         * The caller always gets onComplete, even when nothing is shown, so game flow can
         * continue. If not prepared, it runs at once on the caller's thread. If prepared but not
         * loaded, or if show throws, it runs on the UI thread. onClose is kept and run only after
         * a shown ad closes.
         */
        fun interstitialShow(onClose:(()->Unit)?, onComplete:(()->Unit)?){
            if (!insterstitial_prepared){
                if (onComplete != null) onComplete()
                return
            }

            activity.runOnUiThread {
                // If the UI block that creates the ad has not run yet, neither callback is called
                // here.
                if (interstitial == null) return@runOnUiThread

                if (interstitial!!.isLoaded) {
                    println("Ads: STATIC : SHOW - DONE")
                    // The callbacks are stored before show so the listener's close and leave
                    // events can find them.
                    interstitial_callOnClose = onClose
                    interstitial_callOnComplete = onComplete
                    isShowingAd = true
                    try{
                        println("Ads: STATIC NETWORK: ${interstitial!!.mediationAdapterClassName}")
                        interstitial!!.show()
                    }catch(e:Exception){
                        printError(e)
                        if (onComplete != null) onComplete()
                    }
                } else {
                    println("Ads: STATIC : SHOW - NOT READY - WTF")
                    if (onComplete != null) onComplete()
                }
            }
        }

        var rewardedVideoAd: RewardedVideoAd? = null
        /**
         * This is set once, on the first rewardBasedVideoPrepare call, and never reset.
         */
        var rewardBasedVideoIsPrepared = false
        var rewardBasedVideoIsLoaded = false
        /**
         * This is true from the moment a load starts until a loaded or failed event arrives.
         * rewardBasedVideoCheck and rewardBasedVideoShow use it to avoid starting overlapping
         * loads.
         */
        var rewardedOnLoading = false

        /**
         * This requires both the one-time preparation and a successful load reported by a
         * listener.
         */
        val rewardBasedVideoIsReady:Boolean get(){
            if (rewardedVideoAd == null) return false
            return rewardBasedVideoIsPrepared && rewardBasedVideoIsLoaded
        }

        /**
         * The flags change on the caller's thread before the request is posted, so checks made in
         * between already see a load in progress.
         */
        private fun loadRewardedVideoAd(){
            rewardedOnLoading = true
            rewardBasedVideoIsLoaded = false

            activity.runOnUiThread {
                val builder = AdRequest.Builder()
                if (UNITYADS_PRIORITY) {
                    try {
                        // When Unity already has a video ready, the slot is marked loaded and no
                        // AdMob request is sent.
                        if (isUnityAdsReady()) {
                            println("UnityAds: not need to request. I'm ready")
                            rewardBasedVideoIsLoaded = true
                            return@runOnUiThread
                        }
                    } catch (e: Exception) {
                        printError("safetyRun error", e)
                    }
                }

                try {
                    if (Companion.TEST_DEVICES.isNotEmpty()) {
                        for (ID in Companion.TEST_DEVICES) {
                            builder.addTestDevice(ID)
                        }
                    }
                    // The order is: BralaVo config, then Mintegral extras, then consent extras;
                    // all are attached to the same request.
                    addBralaVoData(builder)
                    addNetworksSpecificData(builder)
                    registerAdMobRequestExtras(builder, "r")
                } catch (e: Exception) {
                    printError("safetyRun error", e)
                }
                try {
                    // The unit ID is read on every load, so the test ID set by prepare applies to
                    // every request that follows it.
                    rewardedVideoAd?.loadAd(
                        ID_AD_REWARDVIDEO,
                        builder.build()
                    )
                } catch (e: Exception) {
                    printError("safetyRun error", e)
                }
            }
        }

        /**
         * The flag is set before the UI block runs, so later calls return early even while
         * creation is still pending.
         */
        fun rewardBasedVideoPrepare() {
            if (rewardBasedVideoIsPrepared) return
            rewardBasedVideoIsPrepared = true

            activity.runOnUiThread {
                try {
                    if (rewardedVideoAd == null) {
                        // The SDK hands out one shared rewarded instance per context. The listener
                        // is attached before the first load so that no events are missed.
                        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity)
                        if (rewardedVideoAd != null) {
                            rewardedVideoAd!!.rewardedVideoAdListener = object : RewardedVideoAdListener {
                                override fun onRewardedVideoAdLoaded() {
                                    println("Ads: Rewarded ad loaded")
                                    rewardedOnLoading = false
                                    rewardBasedVideoIsLoaded = true
                                }

                                override fun onRewardedVideoAdOpened() {
                                    println("Ads: Rewarded opened")
                                }

                                override fun onRewarded(p0: RewardItem?) {
                                    println("Ads: Rewarded success: type=${p0?.type} amount=${p0?.amount}")
                                    // This only records the reward; the reward callback runs
                                    // later, in onRewardedVideoAdClosed.
                                    rewardBasedVideo_rewardReceived = true
                                }

                                override fun onRewardedVideoStarted() { println("Ads: Rewarded started") }
                                override fun onRewardedVideoAdFailedToLoad(p0: Int) {
                                    println("Ads: Rewarded failed to load $p0")
                                    // No retry happens here; rewardBasedVideoCheck or
                                    // rewardBasedVideoShow starts the next load.
                                    rewardedOnLoading = false
                                    rewardBasedVideoIsLoaded = false
                                }

                                // Close runs first, then the reward callback if onRewarded fired
                                // during this show. Each callback has its own try block, so an
                                // exception in close does not cancel the reward. Both fields are
                                // cleared, and the check starts the next fill.
                                override fun onRewardedVideoAdClosed() {
                                    println("Ads: Rewarded closed")

                                    try {
                                        if (rewardBasedVideo_callOnClose != null) rewardBasedVideo_callOnClose!!()
                                    } catch (e: Exception) {
                                        printError("safetyRun error", e)
                                    }
                                    rewardBasedVideo_callOnClose = null

                                    if (rewardBasedVideo_rewardReceived) {
                                        try {
                                            if (rewardBasedVideo_callOnReward != null) rewardBasedVideo_callOnReward!!()
                                        } catch (e: Exception) {
                                            printError("safetyRun error", e)
                                        }
                                    }
                                    rewardBasedVideo_callOnReward = null

                                    rewardBasedVideoCheck()
                                    isShowingAd = false
                                }

                                override fun onRewardedVideoCompleted() { println("Ads: Rewarded completed") }
                                override fun onRewardedVideoAdLeftApplication() { println("Ads: Rewarded left application") }
                            }
                            loadRewardedVideoAd();
                        }
                    }
                } catch (e: Exception) {
                    printError("safetyRun error", e)
                }
            }
            println("Ads: REWARD VIDEO : PREPARE")
        }

        private fun addBralaVoData(builder: AdRequest.Builder) {
            val config = RewardedConfig()
            // BralaVo rewarded config: not silent, orientation left undefined. It is passed
            // through the adapter's network extras under its configuration key.
            config.setSilent(false)
            config.setmOrientation(Configuration.ORIENTATION_UNDEFINED)
            val config_extras = Bundle()
            config_extras.putSerializable("BralaVoConfiguration_Key", config)
            builder.addNetworkExtrasBundle(
                BralaVoAdMobRewardedVideoAdapter::class.java,
                config_extras
            )
        }

        /**
         * Interstitial and rewarded requests use this; banner requests do not.
         */
        private fun addNetworksSpecificData(builder: AdRequest.Builder) {
            // Необходимо для Mintegral
            builder.addNetworkExtrasBundle(
                MTGToAdmobRewardVideoAdapter::class.java,
                MintegralExtrasBuilder()
                    .setPackageName(activity.applicationContext.packageName).build()
            ).build()
        }


        var rewardBasedVideo_callOnReward:(()->Unit)? = null
        /**
         * rewardBasedVideoShow resets this before each show, and onRewarded or a completed Unity
         * finish sets it.
         */
        var rewardBasedVideo_rewardReceived = false
        var rewardBasedVideo_callOnClose:(()->Unit)? = null

        /**
         * Before preparation, this prepares only once more than four levels are complete: at 4 it
         * does nothing, and at 5 it prepares and loads. After preparation, it starts a load only
         * when none is in progress, Unity is not ready, and the AdMob ad is not already loaded.
         */
        fun rewardBasedVideoCheck() {
            println("Ads: REWARD VIDEO : CHECK")
            if (!rewardBasedVideoIsPrepared){
                if (Vars.totalLevelsComplete() > 4) rewardBasedVideoPrepare()
                return
            }

            activity.runOnUiThread {
                if (rewardedOnLoading) return@runOnUiThread
                val rewardedVideoAd = rewardedVideoAd
                if (rewardedVideoAd != null) {
                    try {
                        if (UNITYADS_PRIORITY && isUnityAdsReady()){ return@runOnUiThread }
                        if (rewardedVideoAd.isLoaded) { return@runOnUiThread }
                        loadRewardedVideoAd()
                    } catch (e: Exception) {
                        printError("safetyRun error", e)
                    }
                }
            }
        }

        /**
         * This returns true only when a show was posted. A first call on an unprepared slot
         * prepares it and returns false, without the level gate used by rewardBasedVideoCheck. A
         * call while a load is running returns false without starting a new one. A call after a
         * failed load starts a new load and returns false.
         */
        fun rewardBasedVideoShow(onReward: (() -> Unit)?,onClose: (() -> Unit)?):Boolean{
            if (!rewardBasedVideoIsPrepared || rewardedVideoAd == null) {
                rewardBasedVideoPrepare()
                return false
            }
            if (!rewardBasedVideoIsLoaded) {
                if (!rewardedOnLoading) loadRewardedVideoAd()
                return false
            }

            val rewardedVideoAd = rewardedVideoAd
            if (rewardedVideoAd != null) {
                println("Ads: REWARD VIDEO : SHOW - DONE")
                rewardBasedVideo_callOnReward = onReward
                rewardBasedVideo_callOnClose = onClose
                // This clears any reward left from an earlier show, so the reward callback needs a
                // fresh onRewarded event.
                rewardBasedVideo_rewardReceived = false
                isShowingAd = true

                activity.runOnUiThread {
                    try {
                        // Unity is preferred only when the priority flag is on and its placement
                        // is ready at the moment of showing; otherwise AdMob shows its loaded ad.
                        if ((UNITYADS_PRIORITY && isUnityAdsReady())){
                            println("UnityAds: showing...")
                            showUnityAds()
                            return@runOnUiThread
                        }

                        println("Ads: REWARDED NETWORK: ${rewardedVideoAd.mediationAdapterClassName}")
                        rewardedVideoAd.show()
                    } catch (e: Exception) {
                        printError("safetyRun error", e)
                    }
                }

                return true
            }

            return false
        }

        /**
         * This uses the same placement name as showUnityAds, so readiness and playback refer to
         * one placement.
         */
        private fun isUnityAdsReady():Boolean{
            return UnityAds.isReady("rewardedVideoA")
        }

        private fun showUnityAds(){
            UnityAds.show(activity,"rewardedVideoA")
        }
    }
}
