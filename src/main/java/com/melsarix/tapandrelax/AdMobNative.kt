/*
 * Shows one native ad from the Google Mobile Ads SDK over the game scene and keeps it positioned
 * on a scene node, with all state held in the companion object. prepare inflates the ad view and
 * starts the first request. loadAd keeps at most one request in flight and stores the result in
 * nextAd. showAd passes nextAd to pushAd, which binds it into the view, attaches the placeholder
 * to the activity's base layout and starts loading the next ad. update turns the linked node's
 * scene position into the nodeX/nodeY atomics, and updateUIThread, reposted with postOnAnimation,
 * reads them each frame to set the placeholder's margins.
 */
package com.melsarix.tapandrelax

import Code.AdMobMediation
import Code.CGPoint
import Code.Consts
import Code.Gui_Fail
import Code.Index
import Code.Vars
import Code.adsController
import Code.logginLevel
import Code.printError

import RenneNor.SKNode

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.badlogic.gdx.math.MathUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

import java.util.concurrent.atomic.AtomicInteger

class AdMobNative {

    companion object {

        /**
         * The message lambda runs only when logginLevel is at least 2, so callers pay for building
         * the string only when it is printed with the "Ads: " prefix.
         */
        fun log( function : () -> String ) {
            if (logginLevel >= 2) {
                if (logginLevel >= 2) {
                    var str = "Ads: " + function()
                    println(str)
                }
            }
        }

        /**
         * Most entry points check this flag first and return early while it is true; the init
         * block below also uses it to decide whether to create the placeholder.
         */
        var nativeDisabled = true
            private set
        /**
         * Set by prepare once the ad view exists; loadAd and both show paths do nothing until it
         * is true.
         */
        var prepared = false
        /**
         * Set just before a request is sent and cleared by both adLoader callbacks, so a second
         * loadAd call cannot start an overlapping request.
         */
        var isLoadingAd = false
        private var adLoader: AdLoader? = null

        val isReady: Boolean
            get() = nextAd != null

        /**
         * True from a successful showAd until hideAd; updateUIThread repositions the placeholder
         * only while it is set.
         */
        var isShown = false
        var nextAd: UnifiedNativeAd? = null
        /**
         * Node whose position the ad follows; while it is null, update leaves nodeX and nodeY
         * unchanged.
         */
        var linked_node: SKNode? = null
        var nativeAdView: UnifiedNativeAdView? = null

        init{
            nativeDisabled = true
        }

        var adUnitID : String = "ca-app-pub-0000000000000000/0000000000" //default value
            private set
        /**
         * Companion initializers run in text order, so this replaces the default before any
         * request passes adUnitID to AdLoader.Builder.
         */
        init {
            adUnitID = AdMobMediation.ID_AD_NATIVE
        }

        /**
         * Ad center in screen pixels, with y measured up from the bottom. update writes it and the
         * UI-thread loop reads it, and the atomics give each reader a whole written value.
         */
        val nodeX = AtomicInteger()
        val nodeY = AtomicInteger()

        /**
         * Each run calls updateUIThread, which posts this same Runnable again, so it repeats once
         * per animation frame.
         */
        val loop = Runnable {
            updateUIThread()
        }

        var nativeAdPlaceholder: RelativeLayout? = null
            private set

        init {
            // nativeDisabled has already been set to true by the earlier init block, so the
            // placeholder and frame loop exist only if that flag is false at this point.
            if (!nativeDisabled) {
                nativeAdPlaceholder = RelativeLayout(AdMobMediation.activity)
                nativeAdPlaceholder!!.postOnAnimation(loop)
            }
        }

        /**
         * Runs the same checks in the same order as showAd but with no side effects, and returns
         * true only when showAd would go on to call pushAd.
         */
        fun getWillBeShown(): Boolean {
            if (adsController.disabled || nativeDisabled) {
                return false
            }

            if (Consts.ADS_DISABLED) {
                return false
            }
            if (!prepared) {
                return false
            }
            if (adsController.interstitialWillBeShown()) {
                log { "#AdMobNative: waiting Interstitials" }
                return false
            }

            if (isShown) {
                log { "#AdMobNative: already shown" }
                return false
            }

            if (!isReady) {
                log { "#AdMobNative: not ready" }
                return false
            }

            if (Vars.totalLevelsComplete() < Consts.ADS_NATIVE_MIN_LEVEL) {
                log { "#AdMobNative: not enough completed levels" }
                return false
            }

            return true
        }

        var layoutParams : RelativeLayout.LayoutParams? = null

        /**
         * Each failed check in showAd starts a step toward showing: an unprepared ad calls
         * prepare, a pending interstitial hides this ad, a missing ad calls loadAd. A caller can
         * therefore keep calling showAd until the ad appears.
         */
        fun showAd(node: SKNode? = null) {
            log{"#AdMobNative: show ad"}
            if (adsController.disabled || nativeDisabled) {
                return
            }

            if (Consts.ADS_DISABLED) {
                return
            }
            if (!prepared) {
                prepare()
                return
            }
            if (adsController.interstitialWillBeShown()) {
                log { "#AdMobNative: waiting Interstitials" }
                hideAd()
                return
            }

            // When the ad is already visible, only the followed node changes, so the ad moves to
            // the new node without being bound again.
            if (isShown) {
                log { "#AdMobNative: already shown" }
                linked_node = node
                return
            }

            if (!isReady) {
                log { "#AdMobNative: not ready" }
                loadAd()
                return
            }

            if (Vars.totalLevelsComplete() < Consts.ADS_NATIVE_MIN_LEVEL) {
                log { "#AdMobNative: not enough completed levels" }
                return
            }

            // The ad is attached only when pushAd binds it. It then fades from alpha 0 to 1 over
            // 500 ms after a 1000 ms delay.
            if (pushAd(nextAd)) {
                linked_node = node
                AdMobMediation.activity.baseLayout.addView(nativeAdPlaceholder)
                nativeAdPlaceholder?.setVisibility(View.VISIBLE)
                nativeAdPlaceholder?.setAlpha(0.0f)
                try {
                    nativeAdPlaceholder?.animate()
                            ?.setStartDelay(1000)
                            ?.setDuration(500)
                            ?.alpha(1.0f)
                            ?.start()
                } catch (e: Exception) {
                    printError("safetyRun error", e)
                }

                // Off screen until update() computes the real position
                nodeX.set(5000)
                nodeY.set(5000)

                isShown = true
                // Cleared so that the next popup pushes the ad off screen again in update.
                ad_was_hidden_with_update = false
            }
        }

        /**
         * The placeholder is removed only when it has a parent, so calling hideAd again, or before
         * any show, makes no layout change.
         */
        fun hideAd() {
            if (nativeDisabled) {
                return
            }
            log { "#AdMobNative: hide" }

            if (!isShown) {
                return
            }

            isShown = false
            linked_node = null
            nativeAdPlaceholder?.visibility = View.GONE
            if (nativeAdPlaceholder?.parent != null) {
                AdMobMediation.activity.baseLayout.removeView(nativeAdPlaceholder)
            }
        }

        /**
         * Makes update write the off-screen position only once while a popup is open.
         */
        var ad_was_hidden_with_update = false
        /**
         * While a popup is open, the center moves to y = 5 × SCREEN_HEIGHT. For example, with a
         * height of 1080 the center is at 5400, and setCenter gives a topMargin of 1080 - (5400 +
         * h/2), which puts the ad above the top of the screen.
         */
        fun update() {
            if (Index.gui.atPopup()) {
                if (!ad_was_hidden_with_update) {
                    ad_was_hidden_with_update = true
                    nodeX.set(0)
                    nodeY.set(Consts.SCREEN_HEIGHT.toInt()*5)
                }
                return
            }
            if (linked_node != null) {
                var node: SKNode? = linked_node!!
                var pt = CGPoint.zero
                val root = Vars.gameScene!!
                if (node != null) {
                    // Accumulate the transforms of the linked node and all its parents
                    while (node != null) {
                        // Walking from the node up through its parents, each step scales the
                        // point, rotates it by the node's rotation and adds the node's position.
                        // For example, a node at (10,20) inside an unrotated, unscaled parent at
                        // (100,0) gives (10,20) and then (110,20).
                        val radians = -node.getRotation()
                        val scaleX = node.scaleX
                        val scaleY = node.scaleY
                        val x = node.position.x
                        val y = node.position.y
                        // The rotation-free branches skip the trigonometry, and unit scale also
                        // skips the multiplications, while giving the same result as the general
                        // branch.
                        if (radians == 0f) {
                            if (scaleX == 1f && scaleY == 1f) {
                                pt.x += x
                                pt.y += y
                            } else {
                                pt.x = pt.x * scaleX + x
                                pt.y = pt.y * scaleY + y
                            }
                        } else {
                            val cosR = MathUtils.cos(radians)
                            val sinR = MathUtils.sin(radians)
                            val ux = pt.x * scaleX
                            val uy = pt.y * scaleY
                            // Because radians is the negated rotation, these lines work out to
                            // x·cos r − y·sin r and x·sin r + y·cos r for the node's rotation r,
                            // which is a counterclockwise rotation.
                            pt.x = ux * cosR + uy * sinR + x
                            pt.y = ux * -sinR + uy * cosR + y
                        }
                        node = node.parentNode
                    }
                    // The accumulated point goes through the game scene's sceneToLocal before it
                    // is stored.
                    root.sceneToLocal(pt)
                }
                // toInt truncates toward zero, so the center moves in whole pixels.
                nodeX.set(pt.x.toInt())
                nodeY.set(pt.y.toInt())
            }
        }

        /**
         * The loop is reposted even while the ad is hidden, so it keeps running for as long as the
         * placeholder exists.
         */
        fun updateUIThread() {
            if (isShown) {
                setCenter(nodeX.get(), nodeY.get())
            }
            if (nativeAdPlaceholder != null) {
                nativeAdPlaceholder!!.postOnAnimation(loop)
            }
        }

        /**
         * The margins place the top-left corner, so this subtracts half the size and flips y. For
         * example, with a 400×300 ad, SCREEN_HEIGHT 1080 and center (600,500), leftMargin is 400
         * and topMargin is 1080 - (500 + 150) = 430.
         */
        private fun setCenter(x: Int, y: Int) {
            if (layoutParams != null) {
                val layoutParams = layoutParams
                layoutParams!!.leftMargin = x - layoutParams.width / 2
                layoutParams.topMargin = Consts.SCREEN_HEIGHT.toInt() - (y + layoutParams.height / 2)
                if (nativeAdPlaceholder != null) {
                    nativeAdPlaceholder!!.layoutParams = layoutParams
                }
            }
        }

        /**
         * Drops the cached ad and the followed node. A response that is already in flight can
         * still store a new ad through the adLoader callback.
         */
        fun disable() {
            if (nativeDisabled) {
                return
            }
            log { "#AdMobNative: disable" }
            hideAd()
            nextAd = null
            linked_node = null
            isLoadingAd = false
        }

        /**
         * prepared has to be set before loadAd runs, or loadAd returns at once.
         */
        fun prepare() {
            if (nativeDisabled) {
                return
            }
            log { "#AdMobNative: prepare" }
            setAdView(AdMobMediation.activity.layoutInflater.inflate(R.layout.ad_unified, null) as UnifiedNativeAdView)

            prepared = true

            loadAd()
        }

        /**
         * The ad width is this fraction of SCENE_HEIGHT; for example, a height of 1080 gives (0.37
         * × 1080).toInt() = 399. The height comes from Gui_Fail.blured_bg_height.
         */
        private const val NATIVE_WIDTH_RATIO = 0.37f
        fun setAdView(nativeAdView: UnifiedNativeAdView?) {
            log { "#AdMobNative: " }
            this.nativeAdView = nativeAdView
            val nativeW = (Consts.SCENE_HEIGHT * NATIVE_WIDTH_RATIO).toInt()
            val nativeH = Gui_Fail.blured_bg_height.toInt()
            layoutParams = RelativeLayout.LayoutParams(nativeW, nativeH)
            // The placeholder and setCenter share this one LayoutParams object, and setCenter
            // changes its margins on every frame.
            this.nativeAdPlaceholder?.layoutParams = layoutParams
            nativeAdPlaceholder?.addView(this.nativeAdView)
        }

        /**
         * nextAd is cleared first because otherwise loadAd would return early while an ad is
         * cached.
         */
        fun forceReload() {
            if (nativeDisabled) {
                return
            }
            log { "#AdMobNative: " }
            hideAd()
            nextAd = null
            loadAd()
        }

        /**
         * Returns early when ads are disabled, when prepare has not run, while a request is in
         * flight, or when an ad is already cached. Otherwise it builds a request with the test
         * devices and mediation extras and sends it; the result arrives through the adLoader
         * overloads.
         */
        fun loadAd() {
            if (adsController.disabled) {
                return
            }

            if (!prepared) {
                return
            }
            log { "#AdMobNative: " }

            if (isLoadingAd) {
                return
            }

            if (nextAd != null) {
                log { "#AdMobNative:  - nextAd ready" }
                return
            }

            if (isLoadingAd) {
                log { "#AdMobNative:  - nextAd isLoading" }
                return
            }
            isLoadingAd = true

            val adRequest = AdRequest.Builder()
            if (AdMobMediation.TEST_DEVICES.isNotEmpty()) {
                for (device in AdMobMediation.TEST_DEVICES) {
                    adRequest.addTestDevice(device)
                }
            }

            AdMobMediation.registerAdMobRequestExtras(adRequest, "n")

            val builder = AdLoader.Builder(AdMobMediation.activity, adUnitID)

            // A loaded ad goes to adLoader(UnifiedNativeAd) and a failure goes to adLoader(Int).
            // Both clear isLoadingAd so that a later request can start.
            builder.forUnifiedNativeAd { unifiedNativeAd ->
                // OnUnifiedNativeAdLoadedListener implementation.
                adLoader(unifiedNativeAd)
            }

            val adListener = object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    adLoader(errorCode)
                }
            }

            // Video ads start muted.
            val videoOptions = VideoOptions.Builder().setStartMuted(true).build()

            val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

            builder.withAdListener(adListener).withNativeAdOptions(adOptions)

            val adLoader = builder.build()

            adLoader.loadAd(adRequest.build())
        }

        /**
         * Returns false when there is no view or no ad, after clearing nextAd and requesting a new
         * ad, so that showAd does not attach an empty placeholder. On success it uses up nextAd
         * and starts loading the next ad at once.
         */
        fun pushAd(nativeAd: UnifiedNativeAd?): Boolean {
            if (nativeDisabled) {
                return false
            }
            log { "#AdMobNative: " }

            if (nativeAdView == null || nativeAd == null) {
                nextAd = null
                loadAd()
                return false
            }

            // setupAdview must run first because the headline, body and call-to-action views stay
            // null until it registers them, and the casts below would then fail.
            setupAdview(nativeAdView!!, nativeAd)
            nativeAdView!!.setNativeAd(nativeAd)
            (nativeAdView!!.headlineView as TextView).text = nativeAd.headline
            (nativeAdView!!.bodyView as TextView).text = nativeAd.body
            (nativeAdView!!.callToActionView as Button).text = nativeAd.callToAction

            val mediaContent = nativeAd.videoController

            // Shows the media view for video ads. Otherwise it shows the first image, and hides
            // the image view when the ad has no image.
            if (mediaContent != null && mediaContent.hasVideoContent()) {
                val mediaView = nativeAdView?.mediaView
                if (mediaView != null) {
                    mediaView.visibility = View.VISIBLE
                    nativeAdView?.imageView?.visibility = View.GONE
                }
            } else {
                nativeAdView?.mediaView?.visibility = View.GONE
                nativeAdView?.imageView?.visibility = View.VISIBLE

                val adImage = nativeAd.images?.firstOrNull()

                if (adImage != null) {
                    (nativeAdView!!.imageView as? ImageView)?.setImageDrawable(adImage.drawable)
                } else {
                    nativeAdView?.imageView?.visibility = View.GONE
                }
            }

            (nativeAdView!!.iconView as? ImageView)?.setImageDrawable(nativeAd.icon?.drawable)

            // The icon view is visible only when the ad has an icon.
            if (nativeAd.icon != null) {
                nativeAdView!!.iconView?.visibility = View.VISIBLE
            } else {
                nativeAdView!!.iconView?.visibility = View.GONE
            }

            nextAd = null
            loadAd()
            return true
        }

        /**
         * Looks up the layout's views by id and registers either the media view or the image view,
         * depending on whether the ad has video, hiding the other one. The !! calls throw if the
         * inflated layout lacks those ids.
         */
        fun setupAdview(view: UnifiedNativeAdView, nativeAd: UnifiedNativeAd) {

            val mediaContent = nativeAd.videoController

            val mediaView = view.findViewById<MediaView>(R.id.ad_media)!!

            val imageView = view.findViewById<ImageView>(R.id.ad_image)!!

            if (mediaContent.hasVideoContent()) {
                view.mediaView = mediaView
                imageView.visibility = View.GONE
            } else {
                view.imageView = imageView
                mediaView.visibility = View.GONE
                val images = nativeAd.images

                if (images.size > 0) {
                    imageView.setImageDrawable(images[0].drawable)
                }
            }

            view.headlineView = view.findViewById(R.id.ad_headline)
            view.bodyView = view.findViewById(R.id.ad_body)
            view.callToActionView = view.findViewById(R.id.ad_call_to_action)
            view.iconView = view.findViewById(R.id.ad_app_icon)

        }

        /**
         * Only stores the ad; a later showAd or getWillBeShown call finds it through isReady.
         */
        fun adLoader(unifiedNativeAd: UnifiedNativeAd) {
            log { "#AdMobNative: Native Ad Loaded" }
            nextAd = unifiedNativeAd
            isLoadingAd = false
            adLoader = null
        }

        /**
         * nextAd stays null here, so the next showAd or loadAd call sends a new request.
         */
        fun adLoader(errorCode: Int) {
            log { "#AdMobNative: Failed with error: $errorCode" }
            isLoadingAd = false
            adLoader = null
        }

    } // companion
} // class AdMobNative
