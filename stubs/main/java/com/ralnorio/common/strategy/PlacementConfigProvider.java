/* Stand-in for the ad SDK's PlacementConfigProvider (not available): one PlacementConfig per placement and ad type, kept for the process. */
package com.ralnorio.common.strategy;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlacementConfigProvider {
    private static final PlacementConfigProvider instance = new PlacementConfigProvider();
    private final Map<String, PlacementConfig> configs = new ConcurrentHashMap<>();

    public static PlacementConfigProvider getInstance(Context context) {
        return instance;
    }

    public PlacementConfig getConfig(String placementId, int adType) {
        return configs.computeIfAbsent(placementId + "/" + adType, k -> new PlacementConfig());
    }
}
