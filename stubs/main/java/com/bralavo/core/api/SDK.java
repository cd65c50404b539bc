/* Stand-in for the ad SDK's SDK entry point (not available): registers the app id/key and keeps the upload data level. */
package com.bralavo.core.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralnorio.common.config.DataLevelChecker;
import com.ralnorio.common.config.SdkConfig;

public final class SDK {
    private SDK() {
    }

    /** Registers app id and key; an empty id or key fails the init. */
    public static void init(Context context, String appId, String appKey, SDKInitListener listener) {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            if (listener != null) {
                listener.initFail("app id or app key is empty");
            }
            return;
        }
        SdkConfig.getInstance().init(context, appId, appKey);
        if (listener != null) {
            listener.initSuccess();
        }
    }

    /** 1 = personal data allowed, 3 = restricted (GoogleConsentImpl). */
    public static void setUploadDataLevel(Context context, int level) {
        DataLevelChecker.getInstance(context).setLevel(level);
    }
}
