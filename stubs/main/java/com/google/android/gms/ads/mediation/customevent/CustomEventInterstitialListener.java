/* Stand-in for Google Mobile Ads' CustomEventInterstitialListener (not served here): interstitial results back to AdMob. */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener extends CustomEventListener {
    void onAdLoaded();
}
