/* Stand-in for the ad SDK's SdkConfig, core copy (not available): the video code's view of config.SdkConfig. */
package com.ralnorio.common.core;

import android.content.Context;

import com.ralnorio.common.entity.ClickRecord;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();
    /** Requests made per placement: placement id -> last ad type asked for. */
    private final Map<String, Integer> adRequests = new ConcurrentHashMap<>();

    public static SdkConfig getInstance() {
        return instance;
    }

    public Context getContext() {
        return com.ralnorio.common.config.SdkConfig.getInstance().getContext();
    }

    public String getAppId() {
        return com.ralnorio.common.config.SdkConfig.getInstance().getAppId();
    }

    public void recordAdRequest(String placementId, int adType) {
        if (placementId != null) {
            adRequests.put(placementId, adType);
        }
    }

    public void post(Runnable r) {
        com.ralnorio.common.config.SdkConfig.getInstance().post(r);
    }

    public void post(Runnable r, long delayMillis) {
        com.ralnorio.common.config.SdkConfig.getInstance().postDelayed(r, delayMillis);
    }

    public void flushClickRecords() {
        com.ralnorio.common.config.SdkConfig.getInstance().saveClickRecords();
    }

    public static boolean isInstalled(String packageName) {
        return com.ralnorio.common.config.SdkConfig.isInstalled(packageName);
    }

    public static List<ClickRecord> getClickRecordCache() {
        return com.ralnorio.common.config.SdkConfig.getClickRecords();
    }

    public static void addClickRecord(ClickRecord record) {
        com.ralnorio.common.config.SdkConfig.addClickRecord(record);
    }
}
