/* Stand-in for the ad SDK's SdkConfig, sdk copy (not available): the splash code's view of config.SdkConfig, under its own names for what core.SdkConfig does. */
package com.ralnorio.common.sdk;

import com.ralnorio.common.entity.ClickRecord;

import java.util.List;

public final class SdkConfig extends com.ralnorio.common.core.SdkConfig {
    private static final SdkConfig instance = new SdkConfig();

    public static SdkConfig getInstance() {
        return instance;
    }

    public void registerPlacement(String placementId, int adSource) {
        com.ralnorio.common.config.SdkConfig.getInstance().registerPlacement(placementId, adSource);
    }

    public void saveClickRecords() {
        flushClickRecords();
    }

    public static boolean isAppInstalled(String packageName) {
        return isInstalled(packageName);
    }

    public static List<ClickRecord> getClickRecords() {
        return getClickRecordCache();
    }
}
