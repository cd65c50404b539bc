/*
 * An ad controller base whose open members default to doing nothing: flags report false,
 * bannerSize is zero and the show, load and prepare calls are empty, so subclasses override only
 * what they support. It also holds plain state shared across subclasses: the day counter, the two
 * interstitial time bonuses and the node a native ad is linked to.
 */
package Code

import RenneNor.SKNode

open class AdsControllerBase {

    open val bannerSize = CGSize.zero
    open var ready = false
    open fun isShowingAd(): Boolean {return false}
    open var disabled = false
    open fun disable() {}

    var day = 0

	open fun update() {}
    open fun prepare() {}
    open fun rare_update() {}
    open fun onIAPPurchased() {}
    open fun onInterstitialTimeout() {}

    open fun interstitialResetTimer(event: String = "good_event") {}
    var interstitialTimeBonus_IAP = 0f
    var interstitialTimeBonus_RewardedVideo = 0f
    open fun interstitialShow(calledFromCheater: Boolean = false) {}
	open fun		interstitialWillBeShown		():Boolean		{return false}
	open val		nativeAdsWillBeShown		= false
	var		nativeAd_linked_node: SKNode?	= null
		/**
		 * The setter gets its own JVM name because its generated name would clash with
		 * setNativeAd_linked_node below, since SKNode and SKNode? erase to the same JVM type.
		 */
		@JvmName("nativeAd_linked_nodeSet") set
	open fun		setNativeAd_linked_node		(node: SKNode)		{ nativeAd_linked_node = node }
	open fun		loadNativeAd				()					{}
	open fun		showNativeAd				()					{}
	open fun		hideNativeAd				()					{}



    open fun onGamePlayStart() {}

	 open fun rewardBasedVideoIsReady				()										:Boolean	{return false}
	 open fun rewardBasedVideoPrepared				()										:Boolean	{return false}
	 /**
	  * The default does nothing, so neither onReward nor onClose is ever invoked here.
	  */
	 open fun rewardBasedVideoShow					(popup:SimplePopup? = null, onReward:(()->Unit)? = null, onClose:(()->Unit)? = null)								{}

}
