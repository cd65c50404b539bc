/* Stand-in for the ad SDK's PreferenceUtil (not available): int values in a named SharedPreferences file. */
package com.ralnorio.common.utils;

import android.content.Context;

public class PreferenceUtil {
    protected PreferenceUtil() {
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putInt(Context context, String file, String key, int value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
