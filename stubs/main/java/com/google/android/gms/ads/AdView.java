/* Stand-in for Google Mobile Ads (not served here): a banner view that loads from the in-process LocalAdServer. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private String adapterClassName;
    private boolean paused;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public AdListener getAdListener() { return adListener; }

    public String getMediationAdapterClassName() { return adapterClassName; }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null)
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        LocalAdServer.request(adUnitId, request, code -> {
            // A filled banner adds no child view here; only the minimum height is set, whereas
            // Google Mobile Ads places the ad's creative inside the view.
            if (code == LocalAdServer.FILLED) {
                adapterClassName = LocalAdServer.class.getName();
                setMinimumHeight(adSize.getHeightInPixels(getContext()));
                if (adListener != null) adListener.onAdLoaded();
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(code);
            }
        });
    }

    public void pause() { paused = true; }

    public void resume() { paused = false; }

    public boolean isPaused() { return paused; }

    public void destroy() { adListener = null; paused = true; }
}
