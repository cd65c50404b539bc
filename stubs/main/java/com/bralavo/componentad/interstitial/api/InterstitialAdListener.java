/* Stand-in for the ad SDK's InterstitialAdListener (not available): interstitial callbacks. */
package com.bralavo.componentad.interstitial.api;

public interface InterstitialAdListener {
    void onLoadError(int errorCode);

    void onAdLoaded();

    void onAdShowed();

    void onAdClicked();

    void onAdClose();
}
