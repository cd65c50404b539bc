/* Stand-in for the ad SDK's PlacementSettingManager (not available): one PlacementSetting per placement and ad type, kept for the process. */
package com.ralnorio.common.setting;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlacementSettingManager {
    private static final PlacementSettingManager instance = new PlacementSettingManager();
    private final Map<String, PlacementSetting> settings = new ConcurrentHashMap<>();

    public static PlacementSettingManager getInstance(Context context) {
        return instance;
    }

    public PlacementSetting getSetting(String placementId, int adType) {
        return settings.computeIfAbsent(placementId + "/" + adType, k -> new PlacementSetting());
    }
}
