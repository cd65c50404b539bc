/* Stand-in for the ad SDK's SettingManager (not available): the unit's settings, the same ones PlacementSettingManager keeps. */
package com.ralnorio.common.setting;

import android.content.Context;

public final class SettingManager {
    private static final SettingManager instance = new SettingManager();

    public static SettingManager getInstance(Context context) {
        return instance;
    }

    public PlacementSetting getUnitSetting(String unitId, int adType) {
        return PlacementSettingManager.getInstance(null).getSetting(unitId, adType);
    }
}
