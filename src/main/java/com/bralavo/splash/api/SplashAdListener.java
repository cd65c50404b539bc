/*
 * Callbacks a splash ad host receives for click, close, show and load failure.
 */
package com.bralavo.splash.api;

public interface SplashAdListener {
    void onAdClicked();

    void onAdClose();

    void onAdShowed();

    void onLoadError(int i);
}
