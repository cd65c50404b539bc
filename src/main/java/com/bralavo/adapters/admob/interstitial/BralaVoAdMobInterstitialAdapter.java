/*
 * Adapts an AdMob custom-event interstitial to the SDK's interstitial. requestInterstitialAd reads
 * an optional display type and style config from the custom-event extras, gets the placement from
 * MPSDKHepler, and prepares an InterstitialAd bound to the calling Activity. AdMob is told the ad
 * has loaded right after setup, and showInterstitial displays it later. The SDK's shown, click,
 * close and error callbacks are forwarded to the saved AdMob listener.
 */
package com.bralavo.adapters.admob.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.bralavo.adapters.admob.MPSDKHepler;
import com.bralavo.componentad.interstitial.api.InterstitialAd;
import com.bralavo.componentad.interstitial.api.InterstitialAdListener;
import com.bralavo.componentad.interstitial.api.InterstitialConfig;

import java.io.Serializable;

public class BralaVoAdMobInterstitialAdapter implements
		CustomEventInterstitial, InterstitialAdListener {

	CustomEventInterstitialListener mCustomEventInterstitialListener;
	InterstitialAd mInterstitialAd;
	
	/**
	 * Extras keys a publisher can set: an int display type and a serialized InterstitialAdConfig.
	 */
	public static final String BralaVoInterstitialAdRequestKey_Type = "BralaVoConfigurationExtraKey_Key_Interstitial_type";
	public static final String BralaVoInterstitialAdRequestKey_Config = "BralaVoConfigurationExtraKey_Key_Interstitial_config";
	InterstitialAdConfig mConfig;
	int mType;
	private String placementId;
	InterstitialConfig mMPConfig;

	@Override
	public void onDestroy() {
		// Only drops the reference, so a later showInterstitial does nothing.
		if (mInterstitialAd != null) {
			mInterstitialAd = null;
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener,
			String serverParameter, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
		mCustomEventInterstitialListener = listener;
		
		if(customEventExtras!=null&&customEventExtras.containsKey(BralaVoInterstitialAdRequestKey_Type)){
			mType = customEventExtras.getInt(BralaVoInterstitialAdRequestKey_Type);
		}else {
			// Without the type extra the ad uses type 1.
			mType = 1;
		}
		
		try {
			placementId = MPSDKHepler.initMPSDK(context, serverParameter);
		} catch (Exception e1) {
			if (mCustomEventInterstitialListener != null) {
				mCustomEventInterstitialListener
						.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
			}
			return;
		}
		
		try{
			
			// Config problems are not fatal. A missing, null or differently typed value, or an
			// exception while copying, is skipped and the request carries on.
			if(customEventExtras!=null&&customEventExtras.containsKey(BralaVoInterstitialAdRequestKey_Config)){
				Serializable se = customEventExtras.getSerializable(BralaVoInterstitialAdRequestKey_Config);
				if(se!=null&&se instanceof InterstitialAdConfig){
					mConfig = (InterstitialAdConfig) se;
				}
			}
			initMPConfig();
		}catch (Exception e) {
			e.printStackTrace();
		}
		

		if (TextUtils.isEmpty(placementId)) {
			if (mCustomEventInterstitialListener != null) {
				mCustomEventInterstitialListener
						.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
			}
			Log.e(MPSDKHepler.TAG, "placement is null!");
			return;
		} else {
			// The SDK interstitial is built from an Activity; any other Context fails the request
			// with an internal error.
			if (context instanceof Activity) {
				mInterstitialAd = new InterstitialAd((Activity) context,
						placementId);
				mInterstitialAd.setAdListener(this);
				mInterstitialAd.fill();
				// The type is applied here after fill() and again in showInterstitial.
				mInterstitialAd.setType(mType);
				if(mMPConfig!=null){
					mInterstitialAd.setInterstitialConfig(mMPConfig);
				}
				// report loaded to admob as soon as the ad is set up
				if (mCustomEventInterstitialListener != null) {
					mCustomEventInterstitialListener
							.onAdLoaded();
				}
			} else {
				
				if (mCustomEventInterstitialListener != null) {
					mCustomEventInterstitialListener
					.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
				}
			}
		}
	}
	
	/**
	 * Copies each style field from the publisher's InterstitialAdConfig into the SDK's
	 * InterstitialConfig, with the main background resource taken from getMainBgRes. Does nothing
	 * when no config was supplied.
	 */
	private void initMPConfig(){
		if(mConfig!=null){
			mMPConfig = new InterstitialConfig();
			mMPConfig.setButtonBgColor(mConfig.getButtonBgColor());
			mMPConfig.setAdChoiceSwitch(mConfig.getAdChoiceSwitch());
			mMPConfig.setAppDescColor(mConfig.getAppDescColor());
			mMPConfig.setAppNameColor(mConfig.getAppNameColor());
			mMPConfig.setButtonTextColor(mConfig.getButtonTextColor());
			mMPConfig.setMainBackgroundRes(mConfig.getMainBgRes());
		}
	}

	@Override
	public void onAdLoaded() {
	}

	@Override
	public void onAdShowed() {
		if (mCustomEventInterstitialListener != null) {
			mCustomEventInterstitialListener.onAdOpened();
		}
	}

	@Override
	public void onLoadError(int errorCode) {
		if (mCustomEventInterstitialListener != null) {
			mCustomEventInterstitialListener
					.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
		}
	}

	@Override
	public void onAdClicked() {
		if (mCustomEventInterstitialListener != null) {
			mCustomEventInterstitialListener.onAdClicked();
		}
	}

	@Override
	public void onAdClose() {
		if (mCustomEventInterstitialListener != null) {
			mCustomEventInterstitialListener.onAdClosed();
		}
	}

	@Override
	public void showInterstitial() {
		if (mInterstitialAd != null) {
			mInterstitialAd.setType(mType);
			mInterstitialAd.show();
		}
	}

}
