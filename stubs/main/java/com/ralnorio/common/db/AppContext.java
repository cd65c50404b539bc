/* Stand-in for the ad SDK's store handle (not available): the SDK's own stores (campaigns, reports, tokens, show records) kept in this process. */
package com.ralnorio.common.db;

import android.content.Context;

import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.entity.CampaignReport;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppContext {
    private static volatile AppContext instance;
    private final Context context;

    final Map<String, List<CampaignInfo>> campaigns = new ConcurrentHashMap<>();
    final Map<String, List<CampaignReport>> reports = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, List<CampaignReport>> showRecords = new ConcurrentHashMap<>();
    final Set<String> shown = ConcurrentHashMap.newKeySet();

    protected AppContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AppContext getInstance(Context context) {
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext(context);
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    static <T> List<T> listOf(Map<String, List<T>> map, String key) {
        List<T> list = map.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            map.put(key, list);
        }
        return list;
    }
}
