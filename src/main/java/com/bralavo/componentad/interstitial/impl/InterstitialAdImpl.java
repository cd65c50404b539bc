/*
 * Wraps a CampaignAdLoader for one placement to fill an ad cache and later show a cached ad in
 * InterstitialAdActivity. fill and show stop early when the SDK is not initialized or data upload
 * is not allowed, and show also stops when there is no network; each of these cases is reported to
 * the listener's onLoadError. show hands the ad to the activity by putting an AdSession into
 * AdSession.sessions under a timestamp key and passing that key in the intent. viewKey and
 * needsDismiss carry state from one show to the next, and destroy uses the same key.
 */
package com.bralavo.componentad.interstitial.impl;

import android.content.Context;
import android.content.Intent;

import com.bralavo.componentad.campaign.CampaignAdLoader;
import com.bralavo.componentad.interstitial.api.InterstitialAd;
import com.bralavo.componentad.interstitial.api.InterstitialAdActivity;
import com.bralavo.componentad.interstitial.api.InterstitialAdListener;
import com.bralavo.componentad.interstitial.api.InterstitialConfig;
import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.AdListener;
import com.ralnorio.common.config.DataLevelChecker;
import com.ralnorio.common.config.SdkConfig;
import com.ralnorio.common.utils.Logger;
import com.ralnorio.common.utils.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class InterstitialAdImpl {
	private final static String TAG = "a";

	private InterstitialAdListener listener;
	/**
	 * Holds the context weakly so this object does not keep it alive; if the context has been
	 * collected, show registers a session but launches nothing.
	 */
	private WeakReference<Context> contextRef;
	private CampaignAdLoader loader;
	private String placementId;
	private InterstitialConfig config;
	private Ad ad;
	/**
	 * DIALOG is the default when setType is never called; the value is copied into the session
	 * only when show's runnable runs.
	 */
	private int type = InterstitialAd.Type.DIALOG;
	/**
	 * Key of the most recent session in AdSession.sessions; it stays null until a show runnable
	 * has run.
	 */
	private String viewKey;
	private int category;
	/**
	 * Set true by each show runnable, so the next show finishes the previous activity and waits
	 * 200 ms before launching a new one.
	 */
	private boolean needsDismiss;




	public InterstitialAdImpl(Context context, String placementId) {
		this.contextRef = new WeakReference<Context>(context);
		this.placementId = placementId;
		this.loader = new CampaignAdLoader(context, this.placementId);
		loader.setRequestType(279);
		needsDismiss = false;
	}


	public final void setAdListener(InterstitialAdListener pListener) {
		Logger.log(TAG, "InterstitialAdListener " + (pListener == null) + this);
		this.listener = pListener;
	}

	public final void setType(int mType) {
		this.type = mType;
	}

	public final void setCategory(int mCategory) {
		this.category = mCategory;
		// The category is passed to the loader as its ad source, so it only affects requests made
		// after this call.
		this.loader.setAdSource(category);
	}
	
	public final void setConfig(InterstitialConfig pConfig) {
		this.config = pConfig;
	}

	public final void fill() {
		Logger.log(TAG, "fill----" + this);
		if(!SdkConfig.isInitialized()){
			if (listener!=null){
				listener.onLoadError(InterstitialAd.ERROR.INIT_ERROR);	
			}
			return;
		}
		
		if(!DataLevelChecker.getInstance(SdkConfig.getInstance().getContext()).canUploadData()){
			if (listener!=null){
				listener.onLoadError(InterstitialAd.ERROR.UPLOAD_DATA_LEVEL_NONE);
			}
			return;
		}
		
		// A new listener replaces the previous one on every fill; onAdLoaded and onAdfilled both
		// report onAdLoaded, and click events are only logged.
		loader.setFillListener(new AdListener() {
			@Override
			public void onAdLoaded(List<Ad> ads) {
				Logger.log(TAG, "fill-->onAdLoaded ");						
				if(null != listener) listener.onAdLoaded();
			}
			
			@Override
			public void onLoadError(AdError error) {
				Logger.log(TAG, "fill-->onLoadError");									
				// Forwards the loader's numeric error code, so callers can receive codes beyond
				// the ERROR constants.
				if(null != listener) listener.onLoadError(error.getCode());
			}

			@Override
			public void onAdClicked(Ad ad) {
				Logger.log(TAG, "fill-->onAdClicked");				
			}

			@Override
			public void onAdClickStart(Ad ad) {
				Logger.log(TAG, "fill-->onAdClickStart");	
			}

			@Override
			public void onAdClickEnd(Ad ad) {
				Logger.log(TAG, "fill-->onAdClickEnd");	
			}

			@Override
			public void onAdfilled() {
				Logger.log(TAG, "fill-->onAdfilled");			
				if(null != listener) listener.onAdLoaded();
			}
		});
		loader.loadAds();
	}


	/**
	 * Reflects only the loader cache; show can still fail its own checks afterwards.
	 */
	public final boolean isAvailable() {
		return loader.hasCachedAds();
	}

	public final void show() {
		try {
			if(!SdkConfig.isInitialized()){
				if (listener!=null){
					listener.onLoadError(InterstitialAd.ERROR.INIT_ERROR);					
				}
				return;
			}
			if (!NetworkUtil.isNetworkAvailable(contextRef.get())) {
				if (listener!=null){
					listener.onLoadError(InterstitialAd.ERROR.NETWORK_ERROR);
				}
				return;
			}
			
			if(!DataLevelChecker.getInstance(SdkConfig.getInstance().getContext()).canUploadData()){
				if (listener!=null){
					listener.onLoadError(InterstitialAd.ERROR.UPLOAD_DATA_LEVEL_NONE);
				}
				return;
			}
			// Zero on the first show, so the activity is launched on the next posted turn.
			long delay = 0;



				if (needsDismiss) {

					if (AdSession.sessions.containsKey(viewKey)) {
						AdSession session = AdSession.sessions.get(viewKey);
						if (null != session && null != session.activity) {
							session.activity.finish();
						}
					}
				// give the previous ad activity time to close
				delay = 200;
				needsDismiss = false;
			}	

			SdkConfig.getInstance().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Fields are read when the runnable runs, not when show was called, so setters
					// called in between take effect.
					needsDismiss = true;
					// Millisecond timestamp used as the session key; the activity looks the
					// session up through the interstitialAdViewKey extra.
					viewKey = System.currentTimeMillis() + "";
					AdSession session = new AdSession();
					ad = loader.getCachedAd();
					session.ad = ad;
					session.listener = listener;
					session.config = config;
					session.type = type;
					session.placementId = placementId;
					AdSession.sessions.put(viewKey, session);
					if (contextRef.get() != null) {
						final Intent intent = new Intent(contextRef.get(), InterstitialAdActivity.class);
						intent.putExtra("interstitialAdViewKey", viewKey);
						// NEW_TASK lets the activity start from a context that may not be an
						// Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						contextRef.get().startActivity(intent);
					}					
				}
			}, delay);	
		} catch (Exception e) {
		}
	}
	
	/**
	 * Finishes only the activity for the latest viewKey and does nothing if no show has run; any
	 * error is ignored.
	 */
	public final void destroy() {
		try {
			if (AdSession.sessions.containsKey(viewKey)) {
				AdSession session = AdSession.sessions.get(viewKey);
				if (null != session && null != session.activity) {
					session.activity.finish();
				}
			}
		}catch (Throwable e){
		}
	}
}
