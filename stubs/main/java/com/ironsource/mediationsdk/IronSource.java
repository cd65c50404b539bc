/* Stand-in for the ironSource SDK (not served here): keeps the consent given and whether the app is paused. */
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    private static Boolean consent;
    private static boolean paused;

    private IronSource() {
    }

    public static void setConsent(boolean consent) { IronSource.consent = consent; }

    public static Boolean getConsent() { return consent; }

    public static void onPause(Activity activity) { paused = true; }

    public static void onResume(Activity activity) { paused = false; }

    public static boolean isPaused() { return paused; }
}
