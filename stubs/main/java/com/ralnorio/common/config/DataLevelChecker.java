/* Stand-in for the ad SDK's consent gate (not available): keeps the level SDK.setUploadDataLevel gave; 0 = none given, nothing may be sent. */
package com.ralnorio.common.config;

import android.content.Context;
import android.content.SharedPreferences;

public final class DataLevelChecker {
    private static final String KEY = "upload_data_level";
    private static volatile DataLevelChecker instance;
    private final Context context;

    private DataLevelChecker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DataLevelChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (DataLevelChecker.class) {
                if (instance == null) {
                    instance = new DataLevelChecker(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(StrategyConst.SP_NAME, Context.MODE_PRIVATE);
    }

    public void setLevel(int level) {
        prefs().edit().putInt(KEY, level).apply();
    }

    public int getLevel() {
        return prefs().getInt(KEY, 0);
    }

    public boolean isAllowed() {
        return getLevel() > 0;
    }

    public boolean canUploadData() {
        return getLevel() > 0;
    }

    public boolean canLoad() {
        return getLevel() > 0;
    }
}
