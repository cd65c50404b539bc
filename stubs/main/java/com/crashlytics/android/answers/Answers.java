/* Stand-in for Fabric Answers (not served here): keeps the events it is given; there is none before Crashlytics is started. */
package com.crashlytics.android.answers;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    public final List<AnswersEvent<?>> events = new ArrayList<>();

    public static Answers getInstance() {
        Crashlytics kit = Crashlytics.getInstance();
        return kit == null ? null : kit.answers;
    }

    public synchronized void logShare(ShareEvent event) { events.add(event); }

    public synchronized void logPurchase(PurchaseEvent event) { events.add(event); }
}
