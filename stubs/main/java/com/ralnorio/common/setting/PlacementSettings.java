/* Stand-in for the ad SDK's PlacementSettings (not available): counts an impression once per campaign and placement, as ImpressionChecker does. */
package com.ralnorio.common.setting;

import android.content.Context;

import com.ralnorio.common.policy.ImpressionChecker;

public final class PlacementSettings extends ImpressionChecker {
    private static final PlacementSettings instance = new PlacementSettings();

    public static PlacementSettings getInstance(Context context) {
        return instance;
    }

    /** True the first time this campaign is seen for this placement and ad type. */
    public boolean isAllowed(String placementId, int adType, String campaignId) {
        return check(placementId, adType, campaignId);
    }
}
