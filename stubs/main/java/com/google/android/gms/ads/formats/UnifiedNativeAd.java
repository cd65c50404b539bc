/* Stand-in for Google Mobile Ads (not served here): a native ad's assets, as put on offer in LocalAdServer.nativeAds. */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Google Mobile Ads, where this class is abstract and only the SDK creates it, this stub is
 * built directly from its assets.
 */
public class UnifiedNativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final NativeAd.Image icon;
    private final List<NativeAd.Image> images;
    private final VideoController videoController = new VideoController(false);

    public UnifiedNativeAd(String headline, String body, String callToAction, NativeAd.Image icon, List<NativeAd.Image> images) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.images = images == null ? new ArrayList<>() : new ArrayList<>(images);
    }

    public String getHeadline() { return headline; }

    public String getBody() { return body; }

    public String getCallToAction() { return callToAction; }

    public NativeAd.Image getIcon() { return icon; }

    public List<NativeAd.Image> getImages() { return images; }

    public VideoController getVideoController() { return videoController; }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
