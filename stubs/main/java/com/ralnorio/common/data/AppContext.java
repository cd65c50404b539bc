/* Stand-in for the ad SDK's store handle, data copy (not available): the splash code's records kept in this process, a store of its own made as db.AppContext is. */
package com.ralnorio.common.data;

import android.content.Context;

public final class AppContext extends com.ralnorio.common.db.AppContext {
    private static AppContext instance;

    private AppContext(Context context) {
        super(context);
    }

    public static synchronized AppContext getInstance(Context context) {
        if (instance == null) {
            instance = new AppContext(context);
        }
        return instance;
    }
}
