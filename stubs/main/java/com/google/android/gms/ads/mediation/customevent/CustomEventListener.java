/* Stand-in for Google Mobile Ads' custom-event listener base (not served here): the calls shared by banner and interstitial listeners. */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventListener {
    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();
}
