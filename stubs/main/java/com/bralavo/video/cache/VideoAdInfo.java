/* Stand-in for the ad SDK's VideoAdInfo (not available): the current show of a video ad (placement, config, listener, ad key, packages that failed to play). */
package com.bralavo.video.cache;

import com.bralavo.video.api.VideoAdListener;
import com.bralavo.video.api.VideoConfig;

import java.util.ArrayList;
import java.util.List;

public class VideoAdInfo {
    private final String placementId;
    private final VideoConfig config;
    private final VideoAdListener listener;
    private final String adKey;
    private final List<String> failedPackages = new ArrayList<>();

    public VideoAdInfo(String placementId, VideoConfig config, VideoAdListener listener, String adKey) {
        this.placementId = placementId;
        this.config = config;
        this.listener = listener;
        this.adKey = adKey;
    }

    public String getPlacementId() {
        return placementId;
    }

    public VideoConfig getConfig() {
        return config;
    }

    public VideoAdListener getListener() {
        return listener;
    }

    public String getAdKey() {
        return adKey;
    }

    public synchronized void addFailedPackage(String packageName) {
        failedPackages.add(packageName);
    }

    public synchronized List<String> getFailedPackages() {
        return new ArrayList<>(failedPackages);
    }
}
