package com.bralavo.componentad.interstitial.api;

import android.content.Context;

import com.bralavo.componentad.interstitial.impl.InterstitialAdImpl;
import com.ralnorio.common.utils.Logger;

/**
 *  this is a interstitial ad api
 *
 */
public class InterstitialAd {
	/**
	 * Every public call is forwarded to this single implementation, which is created in the
	 * constructor.
	 */
	private InterstitialAdImpl mInterstitialAdImpl;

	/**
	 * interstitial ad errors
	 *
	 */
	public class ERROR {
		/**
		 * Codes given to InterstitialAdListener.onLoadError. fill() also passes through the
		 * loader's own AdError codes.
		 */
		public static final int NETWORK_ERROR = 1;
		public static final int SERVER_ERROR = 2;
		public static final int INIT_ERROR = 3;
		public static final int ACTIVITY_ERROR = 4;
		public static final int UPLOAD_DATA_LEVEL_NONE = 5;
	}

	/**
	 * Values for setType; DIALOG is used when setType is never called.
	 */
	public class Type {
		public static final int FULLSCREEN = 1;
		public static final int DIALOG = 2;
		public static final int HALFSCREEN = 3;
	}

	public InterstitialAd(Context pContext, String pPlacementId) {
		mInterstitialAdImpl = new InterstitialAdImpl(pContext, pPlacementId);

	}

	public void setType(int pType) {
		mInterstitialAdImpl.setType(pType);
	}

	public void setCategory(int pCategory) {
		mInterstitialAdImpl.setCategory(pCategory);
	}



	/**
	 * set the ad listener,here will give you an callback
	 */
	public void setAdListener(InterstitialAdListener pListener) {
		Logger.log("InterstitialAdImpl", " setAdListener" + (pListener == null));
		mInterstitialAdImpl.setAdListener(pListener);
	}

	/**
	 * set the config used when the interstitial ad is shown
	 */
	public void setInterstitialConfig(InterstitialConfig pConfig) {
		mInterstitialAdImpl.setConfig(pConfig);
	}

	public void fill() {
		mInterstitialAdImpl.fill();
	}

	public boolean isAvailable() {
		return mInterstitialAdImpl.isAvailable();
	}

	public void show() {
		mInterstitialAdImpl.show();
	}

	/**
	 * Closes the interstitial ad activity if it is showing.
	 */

	public void destory() {
		mInterstitialAdImpl.destroy();
	}


}
