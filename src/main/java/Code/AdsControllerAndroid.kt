/*
 * Decides when Android banner, native, interstitial and rewarded-video ads appear, and hands the
 * SDK work to AdMobMediation and AdMobNative. prepare must run first: until it sets ready, update,
 * rare_update, the timer reset and the interstitial calls return early. Each update call counts an
 * interstitial timer down by one frame's time and shows or hides the banner, while rare_update
 * refreshes the level count and caps the timer through interstitialResetTimer. That reset picks an
 * interval from a level-keyed table and lengthens it by bonuses earned from purchases and fully
 * watched rewarded videos, which onAppStartOrOpen shrinks for each day that passes. Native-ad work
 * is posted to the Android UI thread, and interstitial callbacks are posted back to the game
 * thread.
 */
package Code

import RenneNor.SKNode

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.TimeUtils
import kotlin.math.pow
import com.melsarix.tapandrelax.ActivityLogic
import com.melsarix.tapandrelax.AdMobNative

class AdsControllerAndroid(private val activityLogic: ActivityLogic) : AdsControllerBase() {
    /**
     * Evaluated while the object is built, before the init block below configures mediation,
     * because Kotlin runs initializers and init blocks in declaration order.
     */
    override val bannerSize: CGSize = AdMobMediation.bannerSize
    override var disabled: Boolean = false
    override var ready: Boolean = false

    /**
     * Seconds subtracted from the interstitial timer on each update call; prepare sets it to the
     * inverse frame rate.
     */
    private var frameTime = 0f
    /**
     * Time left until an interstitial may be shown; a value at or below zero allows one.
     */
    private var interstitialTimer = 0f
    /**
     * Raised when the countdown crosses zero, and cleared by disable or by any reset that leaves
     * the timer positive.
     */
    private var interstitialWaitingForShow = false
    private var totalLevelsComplete = 0
    /**
     * Fail count checked against ADS_INTERSTITIAL_MIN_FAILS; read in prepare and refreshed at each
     * gameplay start.
     */
    private var worldFailsNum = 0

    init {
        AdMobMediation.configure(activityLogic.activity)
    }

    companion object {
        /**
         * JvmStatic lets Java callers use these as static methods without a controller instance.
         */
        @JvmStatic
        fun onPause() {
            if (Consts.ADS_DISABLED) return
            AdMobMediation.onPause()
        }

        @JvmStatic
        fun onResume() {
            if (Consts.ADS_DISABLED) return
            AdMobMediation.onResume()
        }
    }

    /**
     * Configures mediation again, as on construction; OSFactoryInit runs it each time the app comes
     * to the foreground.
     */
    fun configure() {
        AdMobMediation.configure(activityLogic.activity)
    }

    override val nativeAdsWillBeShown: Boolean
        get() = AdMobNative.getWillBeShown()

    override fun isShowingAd(): Boolean {
        return AdMobMediation.isShowingAd
    }

    override fun prepare() {
        if (logginLevel >= 2) println("#ADS CONTROLLER: prepare")
        if (Consts.ADS_DISABLED) return

        // Decays the daily bonuses before any timer reset reads them.
        onAppStartOrOpen()

        frameTime = Consts.GAME_FPS_INV
        // Starts the countdown at the initial interval, so the "ini" reset below keeps this value,
        // since it takes the minimum with the same constant.
        interstitialTimer = Consts.ADS_INTERSTITIAL_INITIAL_INTERVAL

        AdMobMediation.prepare()

        totalLevelsComplete = Vars.totalLevelsComplete()

        // From here the guarded methods stop returning early; interstitialResetTimer checks ready
        // itself, so the reset must come after this line.
        ready = true

        interstitialResetTimer("ini")
        // When push ads are off and ads are available, a disabled flag that is already set is
        // applied through disable(); otherwise the flag is cleared.
        if (!Consts.PUSH_ADS_ENABLED && Consts.ADS_AVAILABLE) {
            if (disabled || Consts.ADS_DISABLED) disable()
        } else
            disabled = false
        worldFailsNum = Stats.getFailsInWorld(0)
    }

    fun onAppStartOrOpen() {
        // days since epoch
        val currentDay = TimeUtils.millis().div(1000).toInt().div(60).div(60).div(24)
        // A stored day of zero counts as no earlier record, so both bonuses start at zero.
        if (day == 0) {
            interstitialTimeBonus_IAP = 0f
            interstitialTimeBonus_RewardedVideo = 0f
        }
        // Each elapsed day multiplies a bonus by its daily factor once: with a factor of 0.5 and
        // three days gone, a bonus of 40 becomes 40 × 0.125 = 5.
        if (day < currentDay) {
            val f = (currentDay - day).f
            interstitialTimeBonus_IAP *= Consts.ADS_INTERSTITIAL_BONUS_DAY_F_IAP.pow(f)
            interstitialTimeBonus_RewardedVideo *= Consts.ADS_INTERSTITIAL_BONUS_DAY_F_REWARDEDVIDEO.pow(f)
        }
        day = currentDay
    }

    fun onRewardedVideoFullyWatched() {
        // Adds one increment per fully watched video but never goes past the rewarded-video cap;
        // onIAPPurchased below does the same for purchases with its own constants.
        interstitialTimeBonus_RewardedVideo = Math.min(
            interstitialTimeBonus_RewardedVideo + Consts.ADS_INTERSTITIAL_BONUS_INCREMENT_REWARDEDVIDEO,
            Consts.ADS_INTERSTITIAL_BONUS_MAX_REWARDEDVIDEO
        )
    }

    override fun onIAPPurchased() {
        interstitialTimeBonus_IAP = Math.min(
            interstitialTimeBonus_IAP + Consts.ADS_INTERSTITIAL_BONUS_INCREMENT_IAP,
            Consts.ADS_INTERSTITIAL_BONUS_MAX_IAP
        )
    }

    override fun disable() {
        // With push ads enabled, ads cannot be turned off and nothing changes.
        if (Consts.PUSH_ADS_ENABLED) return

        if (!AdMobMediation.bannerIsHidden) AdMobMediation.bannerHide()
        // AdMobNative is touched only on the Android UI thread, as in the other native-ad methods.
        activityLogic.activity.runOnUiThread {
            AdMobNative.disable()
        }

        interstitialWaitingForShow = false
        // Pushes the countdown far from zero; update also returns early once disabled is set.
        interstitialTimer = 1000f

        disabled = true

        // Asks the remove-ads button to check its state again now that ads are off.
        Btn_RemAds.needCheck = true
    }

    override fun rare_update() {
        if (!ready) return
        if (logginLevel >= 2) println("#ADS CONTROLLER: rare_update")

        // Rewarded videos are checked before the disabled test, so they stay available after
        // interstitials and banners are turned off.
        AdMobMediation.rewardBasedVideoCheck()

        if (disabled || Consts.ADS_DISABLED) return

        totalLevelsComplete = Vars.totalLevelsComplete()

        AdMobMediation.interstitialCheck()

        // "min" can only shorten the current wait to the interval for the latest level count,
        // never lengthen it.
        interstitialResetTimer("min")
    }

    override fun update() {
        if (disabled || Consts.ADS_DISABLED) return
        if (!ready) return

        // The countdown moves only once enough levels are complete and enough fails are recorded,
        // and it pauses while any ad is on screen.
        if (totalLevelsComplete >= Consts.ADS_INTERSTITIAL_MIN_LEVEL
            && worldFailsNum >= Consts.ADS_INTERSTITIAL_MIN_FAILS
        ) if (!isShowingAd()) {
            interstitialTimer -= frameTime
            // True only on the call where the timer crosses zero: with frameTime 0.0167 and timer
            // 0.01 it becomes -0.0067, and -0.0067 + 0.0167 > 0; on the next call -0.0234 + 0.0167
            // is negative, so the flag is set once.
            if (interstitialTimer <= 0 && interstitialTimer + frameTime > 0) {
                if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL TIME GONE WAITS FOR AD")
                interstitialWaitingForShow = true
            }
        }

        // The banner needs the level threshold, no native ad hiding it (unless native ads don't
        // hide banners) and an inactive emergency-shield popup, plus a running game with no marks
        // shop on the fail screen. The bannerIsHidden checks stop show or hide from being called
        // again every frame.
        if (totalLevelsComplete >= Consts.ADS_BANNER_MIN_LEVEL
            && (!AdMobNative.isShown || !Consts.ADS_NATIVE_HIDE_BANNER)
        &&!Popup_EmergencyShield.isActive()
        ) {
            if (Index.game != null && Index.gui.fail.marks_shop == null) {
                if (AdMobMediation.bannerIsHidden) AdMobMediation.bannerShow()
            } else {
                if (!AdMobMediation.bannerIsHidden) AdMobMediation.bannerHide()
            }
        } else {
            if (!AdMobMediation.bannerIsHidden) AdMobMediation.bannerHide()
        }

        AdMobMediation.update()
    }

    override fun showNativeAd() {
        if (Consts.ADS_DISABLED) return
        activityLogic.activity.runOnUiThread {
            // Exceptions from the native ad are caught and logged so they do not escape the
            // UI-thread runnable.
            try {
                AdMobNative.showAd()
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
        }
    }

    override fun hideNativeAd() {
        if (Consts.ADS_DISABLED) return
        activityLogic.activity.runOnUiThread {
            try {
                AdMobNative.hideAd()
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
        }
    }

    override fun loadNativeAd() {
        activityLogic.activity.runOnUiThread {
            AdMobNative.loadAd()
        }
    }

    override fun onGamePlayStart() {
        // Refreshes the fail count so the checks in update, interstitialWillBeShown and
        // interstitialShow use the current value.
        worldFailsNum = Stats.getFailsInWorld()
    }

    /**
     * Runs the same checks as interstitialShow without showing anything, in this order: readiness,
     * disabled state, fail count, time left and a loaded ad. The first check that fails decides
     * the answer.
     */
    override fun interstitialWillBeShown(): Boolean {
        if (!ready) {
            if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL WILL BE SHOWN :: NO - CONTROLLER NOT READY")
            return false
        }
        if (disabled || Consts.ADS_DISABLED) {
            if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL WILL BE SHOWN :: NO - ADS DISABLED")
            return false
        }
        if (worldFailsNum < Consts.ADS_INTERSTITIAL_MIN_FAILS) {
            println("#ADS CONTROLLER: INTERSTITIAL WILL BE SHOWN :: NO - ADS DISABLED")
            return false
        }
        if (interstitialTimer > 0) {
            if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL WILL BE SHOWN :: NO - NEED TO WAIT FOR TIME - $interstitialTimer")
            return false
        }
        if (!AdMobMediation.interstitialIsReady) {
            if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL WILL BE SHOWN :: NO - AD NOT NOT READY")
            return false
        }
        if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL WILL BE SHOWN :: YES !!!")
        return true
    }

    override fun interstitialShow(force: Boolean) {
        if (disabled || Consts.ADS_DISABLED) return
        if (!ready) return
        if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL SHOW")
        // force skips only the timer and fail-count checks; a disabled or not-ready controller
        // still blocks the show.
        if ((interstitialTimer > 0 || worldFailsNum < Consts.ADS_INTERSTITIAL_MIN_FAILS) && !force) {
            if (logginLevel >= 2)
                println("#ADS CONTROLLER: INTERSTITIAL TIME FOR AD UNIT = " + MathUtils.floor(interstitialTimer).toFloat() + "s")
            return
        }

        // When no interstitial is loaded, asks mediation to check for one instead of showing.
        if (AdMobMediation.interstitialIsReady) {
            AdMobMediation.interstitialShow(
                {
                    // The first callback restarts the full interval with rule "any". Both
                    // callbacks post their work to the libGDX application thread through
                    // Gdx.app.postRunnable rather than running it where mediation calls them.
                    Gdx.app.postRunnable(
                        object : Runnable {
                            override fun run() {
                                interstitialResetTimer("any")
                            }
                        }
                    )
                }
            ) {
                // The second callback closes the current popup.
                Gdx.app.postRunnable(
                    object : Runnable {
                        override fun run() {
                            Index.gui.hidePopup(true)
                        }
                    }
                )
            }
        } else
            AdMobMediation.interstitialCheck()
    }

    override fun interstitialResetTimer(rule: String) {
        if (disabled || Consts.ADS_DISABLED) return
        if (!ready) return

        // Reads the level total fresh instead of using the field, which only updates in prepare
        // and rare_update.
        val totalLevelsComplete = Vars.totalLevelsComplete()

        var found = -1
        var newInterval = 0f
        val iter: Iterator<Any> = Consts.ADS_INTERSTITIAL_INTERVALS.keys.iterator()
        while (iter.hasNext()) {
            val level = (iter.next() as Number).toInt()

            if (logginLevel >= 2) println("Vars.level = " + Vars.level)

            // Keeps the largest table key not above the level count: with keys 0 and 10 and 12
            // levels done, it picks key 10 and adds both bonuses to its interval. If no key
            // qualifies, newInterval stays 0.
            if (level <= totalLevelsComplete && level > found) {
                newInterval = Consts.ADS_INTERSTITIAL_INTERVALS[level]!!.toFloat()
                newInterval += interstitialTimeBonus_IAP + interstitialTimeBonus_RewardedVideo
                found = level
            }
        }
        if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL NEW TIMER INTERVAL FOUND " + newInterval + " :: CURRENT " + interstitialTimer)

        // "good_event" raises the timer to at least the good-event interval and clears the fail
        // screen's interstitial wait. "min" and "max" clamp toward newInterval, "any" and unknown
        // rules set it outright, and "ini" only lowers it to the initial interval.
        when (rule) {
            "good_event" -> {
                if (interstitialTimer < Consts.ADS_INTERSTITIAL_GOODEVENT_INTERVAL) interstitialTimer = Math.max(
                    interstitialTimer,
                    Consts.ADS_INTERSTITIAL_GOODEVENT_INTERVAL
                )
                Gui_Fail.waiting_for_interstitial = false
            }

            "min" -> interstitialTimer = Math.min(interstitialTimer, newInterval)
            "max" -> interstitialTimer = Math.max(interstitialTimer, newInterval)
            "any" -> interstitialTimer = newInterval
            "ini" -> interstitialTimer = Math.min(
                interstitialTimer, Consts.ADS_INTERSTITIAL_INITIAL_INTERVAL
            )

            else -> interstitialTimer = newInterval
        }

        // A positive timer after any reset cancels a pending show.
        if (interstitialTimer > 0) interstitialWaitingForShow = false

        if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL TIMER SET TO $interstitialTimer :: RULE <$rule>")
    }

    override fun rewardBasedVideoIsReady(): Boolean {
        return AdMobMediation.rewardBasedVideoIsReady
    }

    override fun rewardBasedVideoPrepared(): Boolean {
        return AdMobMediation.rewardBasedVideoIsPrepared
    }

    override fun rewardBasedVideoShow(
        popup: SimplePopup?,
        onReward: (() -> Unit)?,
        onUnavailable: (() -> Unit)?
    ) {
        if (Consts.ADS_DISABLED) return
        // With video ads ignored, the reward, the watched bonus and onUnavailable all run at once
        // without an ad.
        if (Consts.IGNORE_VIDEO_ADS) {
            onReward?.invoke()
            onRewardedVideoFullyWatched()
            onUnavailable?.invoke()
            return
        }

        // When offline, the no-internet popup opens and the caller's popup, if any, is added after
        // it.
        if (!Mate.isConnectedToNetwork()) {
            Index.gui.addPopup(Popup_NoInternet(), hide_current = true)
            if (popup != null) Index.gui.addPopup(popup, hide_current = true)
            return
        }

        // A false return means no video started, so the not-ready popup opens instead; the reward
        // callback also adds to the rewarded-video bonus.
        if (!AdMobMediation.rewardBasedVideoShow(
                {
                    onReward?.invoke()
                    onRewardedVideoFullyWatched()
                }, onUnavailable
            )
        ) {
            Index.gui.addPopup(Popup_VideoNotReady(), hide_current = true)
            if (popup != null) Index.gui.addPopup(popup, hide_current = true)
        }
    }

    override fun onInterstitialTimeout() {
        // Clears the showing flag so that the countdown in update, which pauses while an ad shows,
        // starts again.
        AdMobMediation.isShowingAd = false
        if (logginLevel >= 2) println("#ADS CONTROLLER: INTERSTITIAL TIMEOUT")
    }

    override fun setNativeAd_linked_node(node: SKNode) {
        // The node is assigned on the UI thread, in order with the other native-ad calls posted
        // there.
        activityLogic.activity.runOnUiThread {
            if (logginLevel >= 2) println("Ads: AdMobNative.linked_node")
            AdMobNative.linked_node = node
        }
    }
}
