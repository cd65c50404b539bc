/* Stand-in for the ad SDK's FileUtil (not available): the SDK's file and cache folders, ending in "/". */
package com.ralnorio.common.utils;

import android.content.Context;

import com.ralnorio.common.config.SdkConfig;

import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    public static String getRootPath(Context context) {
        File dir = new File(context.getFilesDir(), "ralnorio");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** Under the initialised SDK's cache folder. */
    public static String getCachePath() {
        Context context = SdkConfig.getInstance().getContext();
        File dir = new File(context.getCacheDir(), "ralnorio");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
