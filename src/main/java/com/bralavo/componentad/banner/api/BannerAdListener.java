/*
 * Callbacks a banner view raises for loading, load errors, clicks, display and closing.
 */
package com.bralavo.componentad.banner.api;

public interface BannerAdListener {
    void onLoadError(int errorCode);

    void onAdLoaded();

    void onAdClicked();

    void onAdShowed();

    void onAdClose();
}
