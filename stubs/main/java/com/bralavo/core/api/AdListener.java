/* Stand-in for the ad SDK's AdListener (not available): loader and click callbacks. */
package com.bralavo.core.api;

import java.util.List;

public interface AdListener {
    void onLoadError(AdError adError);

    void onAdLoaded(List<Ad> ads);

    void onAdClicked(Ad ad);

    void onAdClickStart(Ad ad);

    void onAdClickEnd(Ad ad);

    void onAdfilled();
}
