/*
 * Counts activities between their started and stopped callbacks, so each hook fires only when the
 * count crosses zero rather than once per activity. Moving from one activity to another starts the
 * new one before the old one stops, so the count stays above zero and neither hook runs. Both
 * hooks are read from the application when the count crosses zero, and either may be null.
 */
package com.melsarix.tapandrelax;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Runs OrbiaApplication's foreground hook when the first activity starts and its background hook when the last one stops. */
public final class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private final OrbiaApplication application;
    private int startedActivities = 0;

    public AppLifecycleTracker(OrbiaApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        // Only the step from 0 to 1 runs the hook; later starts while one activity is visible do
        // nothing.
        if (startedActivities == 1 && application.onApplicationForeground != null) {
            application.onApplicationForeground.run();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        if (startedActivities == 0 && application.onApplicationBackground != null) {
            application.onApplicationBackground.run();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
