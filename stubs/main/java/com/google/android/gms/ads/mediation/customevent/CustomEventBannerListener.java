/* Stand-in for Google Mobile Ads' CustomEventBannerListener (not served here): banner results back to AdMob. */
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener extends CustomEventListener {
    void onAdLoaded(View view);
}
