/* Stand-in for Google Mobile Ads (not served here): a full-screen ad loaded from the in-process LocalAdServer; shown, it opens and closes after LocalAdServer.showMillis. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private String adapterClassName;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public AdListener getAdListener() { return adListener; }

    public String getMediationAdapterClassName() { return adapterClassName; }

    public boolean isLoaded() { return loaded; }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        loaded = false;
        LocalAdServer.request(adUnitId, request, code -> {
            if (code == LocalAdServer.FILLED) {
                adapterClassName = LocalAdServer.class.getName();
                loaded = true;
                if (adListener != null) adListener.onAdLoaded();
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(code);
            }
        });
    }

    public void show() {
        if (!loaded) {
            Log.w("Ads", "The interstitial has not loaded.");
            return;
        }
        loaded = false;
        // Nothing is drawn here: opened fires at once and closed fires on its own after
        // LocalAdServer.showMillis, whereas Google Mobile Ads shows a full-screen screen that
        // stays until the user closes it.
        LocalAdServer.post(() -> { if (adListener != null) adListener.onAdOpened(); }, 0);
        LocalAdServer.post(() -> { if (adListener != null) adListener.onAdClosed(); }, LocalAdServer.showMillis);
    }
}
