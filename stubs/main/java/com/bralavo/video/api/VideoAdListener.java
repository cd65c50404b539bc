/* Stand-in for the ad SDK's VideoAdListener (not available): rewarded-video callbacks. */
package com.bralavo.video.api;

import com.bralavo.core.api.AdError;
import com.bralavo.video.player.PlaybackResult;

public interface VideoAdListener {
    void onAdVideoStart();

    void onAdVideoComplete();

    void onAdError(AdError error);

    void onADS2SCallback(boolean success);

    void onVideoPause();

    void onVideoResume();

    void onAdClose(PlaybackResult result);

    void onAdClicked();
}
