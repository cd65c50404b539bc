/* Stand-in for Mintegral's logger h (not available): writes to android.util.Log. */
package com.mintegral.msdk.base.utils;

import android.util.Log;

public final class h {
    private h() {
    }

    public static void a(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void d(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
