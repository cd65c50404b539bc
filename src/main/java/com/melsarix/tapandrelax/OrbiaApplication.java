/*
 * An application class with multidex support that registers an AppLifecycleTracker for every
 * activity's lifecycle callbacks at startup.
 */
package com.melsarix.tapandrelax;

import android.support.multidex.MultiDexApplication;

public final class OrbiaApplication  extends  MultiDexApplication {

    @Override
    public final void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(new AppLifecycleTracker(this));
    }

    public Runnable onApplicationForeground;
    public Runnable onApplicationBackground;

}
