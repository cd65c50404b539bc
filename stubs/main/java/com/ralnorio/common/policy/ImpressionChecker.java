/* Stand-in for the ad SDK's ImpressionChecker (not available): counts an impression once per campaign and placement. */
package com.ralnorio.common.policy;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ImpressionChecker {
    private static final ImpressionChecker instance = new ImpressionChecker();
    private final Set<String> counted = ConcurrentHashMap.newKeySet();

    public static ImpressionChecker getInstance(Context context) {
        return instance;
    }

    /** True the first time this campaign is seen for this placement and ad type. */
    public boolean check(String placementId, int adType, String campaignId) {
        return counted.add(placementId + "/" + adType + "/" + campaignId);
    }
}
