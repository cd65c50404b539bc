/* Stand-in for Crashlytics (not served here): once started by Fabric, keeps the log lines and exceptions it is given (and its Answers). */
package com.crashlytics.android;

import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics extends Kit {
    private static Crashlytics started;

    public final List<String> logs = new ArrayList<>();
    public final List<Throwable> exceptions = new ArrayList<>();
    public final Answers answers = new Answers();

    @Override
    protected void onStarted(Fabric fabric) {
        started = this;
    }

    /** The kit Fabric started, or null before Fabric.with. */
    public static Crashlytics getInstance() { return started; }

    public static void log(String message) {
        Crashlytics kit = started;
        if (kit != null) synchronized (kit) { kit.logs.add(message); }
    }

    public static void logException(Throwable throwable) {
        Crashlytics kit = started;
        if (kit != null && throwable != null) synchronized (kit) { kit.exceptions.add(throwable); }
    }
}
