/* Stand-in for the ad SDK's global config (not available): app id/key and context from SDK.init, a main-thread handler, click records, monitor states. */
package com.ralnorio.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.ralnorio.common.entity.ClickRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SdkConfig {
    public static int downloadMonitorState = StrategyConst.STATE_ON;
    public static int packageMonitorState = StrategyConst.STATE_ON;

    private static volatile SdkConfig instance;
    private static volatile boolean initialized;

    private volatile Context context;
    private volatile String appId;
    private volatile String appKey;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ClickRecord> clickRecords = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> placements = new ConcurrentHashMap<>();

    public static SdkConfig getInstance() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public void init(Context ctx, String appId, String appKey) {
        this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        this.appId = appId;
        this.appKey = appKey;
        initialized = true;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    /** Keeps the ad source a placement was last asked with. */
    public void registerPlacement(String placementId, int adSource) {
        if (placementId != null) {
            placements.put(placementId, adSource);
        }
    }

    public static boolean isInstalled(String packageName) {
        Context ctx = getInstance().context;
        if (ctx == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static List<ClickRecord> getClickRecords() {
        return getInstance().clickRecords;
    }

    public static void addClickRecord(ClickRecord record) {
        getInstance().clickRecords.add(record);
    }

    /** Writes the click records to the SDK's preferences as a JSON array. */
    public void saveClickRecords() {
        if (context == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (ClickRecord r : clickRecords) {
                JSONObject o = new JSONObject();
                o.put("id", r.getId());
                o.put("pkg", r.getPackageName());
                o.put("time", r.getTime());
                array.put(o);
            }
            SharedPreferences sp = context.getSharedPreferences(StrategyConst.SP_NAME, Context.MODE_PRIVATE);
            sp.edit().putString("click_records", array.toString()).apply();
        } catch (Exception e) {
        }
    }
}
