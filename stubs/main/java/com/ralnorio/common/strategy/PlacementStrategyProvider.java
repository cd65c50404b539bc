/* Stand-in for the ad SDK's PlacementStrategyProvider (not available): one PlacementStrategy per placement and ad type, kept for the process. */
package com.ralnorio.common.strategy;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlacementStrategyProvider {
    private static final PlacementStrategyProvider instance = new PlacementStrategyProvider();
    private final Map<String, PlacementStrategy> strategies = new ConcurrentHashMap<>();

    public static PlacementStrategyProvider getInstance(Context context) {
        return instance;
    }

    public PlacementStrategy getPlacementStrategy(String placementId, int adType) {
        return strategies.computeIfAbsent(placementId + "/" + adType, k -> new PlacementStrategy());
    }
}
