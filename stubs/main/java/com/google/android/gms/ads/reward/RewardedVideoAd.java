/* Stand-in for Google Mobile Ads (not served here): a rewarded video loaded from the in-process LocalAdServer; shown, it plays for LocalAdServer.showMillis, rewards, then closes. */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LocalAdServer;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private String adapterClassName;
    private boolean loaded;
    private boolean paused;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) { this.listener = listener; }

    public RewardedVideoAdListener getRewardedVideoAdListener() { return listener; }

    public String getMediationAdapterClassName() { return adapterClassName; }

    public boolean isLoaded() { return loaded; }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = false;
        LocalAdServer.request(adUnitId, request, code -> {
            if (code == LocalAdServer.FILLED) {
                adapterClassName = LocalAdServer.class.getName();
                loaded = true;
                if (listener != null) listener.onRewardedVideoAdLoaded();
            } else if (listener != null) {
                listener.onRewardedVideoAdFailedToLoad(code);
            }
        });
    }

    public void show() {
        if (!loaded) {
            Log.w("Ads", "The rewarded video has not loaded.");
            return;
        }
        loaded = false;
        RewardItem reward = new RewardItem(LocalAdServer.rewardType, LocalAdServer.rewardAmount);
        LocalAdServer.post(() -> {
            if (listener == null) return;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
        }, 0);
        // Completed, rewarded and closed all fire together after LocalAdServer.showMillis, with
        // the reward fixed at show time; Google Mobile Ads plays a real video and rewards only
        // when it is watched to the end.
        LocalAdServer.post(() -> {
            if (listener == null) return;
            listener.onRewardedVideoCompleted();
            listener.onRewarded(reward);
            listener.onRewardedVideoAdClosed();
        }, LocalAdServer.showMillis);
    }

    public void pause(Context context) { paused = true; }

    public void resume(Context context) { paused = false; }

    public boolean isPaused() { return paused; }

    public void destroy(Context context) { listener = null; loaded = false; }
}
