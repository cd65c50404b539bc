/* Stand-in for the ad SDK's SdkConfig, sdk copy (not available): the splash code's view of config.SdkConfig. */
package com.ralnorio.common.sdk;

import android.content.Context;

import com.ralnorio.common.entity.ClickRecord;

import java.util.List;

public final class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();

    public static SdkConfig getInstance() {
        return instance;
    }

    public Context getContext() {
        return com.ralnorio.common.config.SdkConfig.getInstance().getContext();
    }

    public String getAppId() {
        return com.ralnorio.common.config.SdkConfig.getInstance().getAppId();
    }

    public void registerPlacement(String placementId, int adSource) {
        com.ralnorio.common.config.SdkConfig.getInstance().registerPlacement(placementId, adSource);
    }

    public void saveClickRecords() {
        com.ralnorio.common.config.SdkConfig.getInstance().saveClickRecords();
    }

    public static boolean isAppInstalled(String packageName) {
        return com.ralnorio.common.config.SdkConfig.isInstalled(packageName);
    }

    public static List<ClickRecord> getClickRecords() {
        return com.ralnorio.common.config.SdkConfig.getClickRecords();
    }

    public static void addClickRecord(ClickRecord record) {
        com.ralnorio.common.config.SdkConfig.addClickRecord(record);
    }
}
