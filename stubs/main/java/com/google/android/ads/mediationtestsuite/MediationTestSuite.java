/* Stand-in for the Google Mobile Ads Mediation Test Suite (not served here): its screen can't be had; launching records the app id it was opened for. */
package com.google.android.ads.mediationtestsuite;

import android.content.Context;
import android.util.Log;

public class MediationTestSuite {
    private static String launchedForAppId;

    private MediationTestSuite() {
    }

    public static void launch(Context context, String appId) {
        launchedForAppId = appId;
        Log.i("MediationTestSuite", "launched for " + appId);
    }

    public static String getLaunchedForAppId() { return launchedForAppId; }
}
