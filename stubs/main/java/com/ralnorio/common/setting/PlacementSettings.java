/* Stand-in for the ad SDK's PlacementSettings (not available): counts an impression once per campaign and placement. */
package com.ralnorio.common.setting;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PlacementSettings {
    private static final PlacementSettings instance = new PlacementSettings();
    private final Set<String> counted = ConcurrentHashMap.newKeySet();

    public static PlacementSettings getInstance(Context context) {
        return instance;
    }

    /** True the first time this campaign is seen for this placement and ad type. */
    public boolean isAllowed(String placementId, int adType, String campaignId) {
        return counted.add(placementId + "/" + adType + "/" + campaignId);
    }
}
