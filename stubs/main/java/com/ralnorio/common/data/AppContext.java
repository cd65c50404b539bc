/* Stand-in for the ad SDK's store handle, data copy (not available): the splash code's records kept in this process. */
package com.ralnorio.common.data;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AppContext {
    private static volatile AppContext instance;
    private final Context context;
    final Set<String> shown = ConcurrentHashMap.newKeySet();

    private AppContext(Context context) {
        this.context = context;
    }

    public static AppContext getInstance(Context context) {
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
