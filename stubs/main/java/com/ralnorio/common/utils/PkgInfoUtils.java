/* Stand-in for the ad SDK's PkgInfoUtils (not available): which SDK components the host app declares, and APK links. */
package com.ralnorio.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ralnorio.common.config.SdkConfig;

public final class PkgInfoUtils {
    private PkgInfoUtils() {
    }

    /** True when the host app declares the SDK's PowerService. */
    public static boolean isJobSchedulerEnabled() {
        return declares("com.teltator.PowerService", false);
    }

    /** True when the host app declares the SDK's PowerReceiver. */
    public static boolean isPackageMonitorEnabled() {
        return declares("com.teltator.PowerReceiver", true);
    }

    private static boolean declares(String className, boolean receiver) {
        Context context = SdkConfig.getInstance().getContext();
        if (context == null) {
            return false;
        }
        try {
            ComponentName cn = new ComponentName(context, className);
            if (receiver) {
                context.getPackageManager().getReceiverInfo(cn, 0);
            } else {
                context.getPackageManager().getServiceInfo(cn, 0);
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static final class Apk {
        private Apk() {
        }

        /** A URL whose path ends in ".apk". */
        public static boolean isApk(String url) {
            if (url == null) {
                return false;
            }
            String path = Uri.parse(url).getPath();
            return path != null && path.toLowerCase().endsWith(".apk");
        }

        /** Hands the APK URL to whatever app views it; false when none can. */
        public static boolean openApk(Context context, String url) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
