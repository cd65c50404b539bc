/*
 * Bridges an AdMob custom-event banner request to the SDK's banner view. requestBannerAd gets a
 * placement id from MPSDKHepler, builds and loads a BannerAdView, and registers this adapter as
 * that view's listener. The SDK's callbacks are then forwarded to the AdMob listener saved from
 * the request, which is stored first so every failure path can reach it.
 */
package com.bralavo.adapters.admob.banner;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.bralavo.adapters.admob.MPSDKHepler;
import com.bralavo.componentad.banner.api.BannerAdListener;
import com.bralavo.componentad.banner.api.BannerAdView;

public class BralaVoAdMobBannerAdapter implements CustomEventBanner,BannerAdListener {

	
	/**
	 * Created per request and handed to AdMob in onAdLoaded, so it is assigned before load() is
	 * called.
	 */
	BannerAdView mBannerAdView;
	CustomEventBannerListener mCustomEventBannerListener;
	private String placementId;
	
	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void requestBannerAd(Context context,
			CustomEventBannerListener listener, String serverParameter,
			AdSize size, MediationAdRequest mediationAdRequest,
			Bundle customEventExtras) {
		mCustomEventBannerListener = listener;
		try{
			placementId = MPSDKHepler.initMPSDK(context, serverParameter);
		}catch (Exception e) {
			e.printStackTrace();
			if(mCustomEventBannerListener != null){
				mCustomEventBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
			}
			return;
		}
		
		// An empty id covers every MPSDKHepler failure, for example a parameter without
		// placement_id.
		if(TextUtils.isEmpty(placementId)){
			if(mCustomEventBannerListener != null){
				mCustomEventBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
			}
			Log.e(MPSDKHepler.TAG, "placement is null!");
			return;
		}else {
			try{
				mBannerAdView = new BannerAdView(context, placementId);
				// The listener is attached before load() so the load result comes back to this
				// adapter.
				mBannerAdView.setAdListener(this);
				mBannerAdView.load();
			}catch (Exception e) {
				e.printStackTrace();
				if(mCustomEventBannerListener != null){
					mCustomEventBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
				}
				
			}
		}
	}

	@Override
	public void onLoadError(int errorCode) {
		
		if(mCustomEventBannerListener != null){
			mCustomEventBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}

	@Override
	public void onAdLoaded() {
		if(mCustomEventBannerListener != null){
			mCustomEventBannerListener.onAdLoaded(mBannerAdView);
		}
	}

	@Override
	public void onAdClicked() {
		if(mCustomEventBannerListener != null){
			mCustomEventBannerListener.onAdClicked();
		}
	}

	@Override
	public void onAdShowed() {
		if(mCustomEventBannerListener != null){
			mCustomEventBannerListener.onAdOpened();
		}
	}

	@Override
	public void onAdClose() {
		if(mCustomEventBannerListener != null){
			mCustomEventBannerListener.onAdClosed();
		}
	}

}
