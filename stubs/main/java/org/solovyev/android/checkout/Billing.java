/* Stand-in for the Checkout billing library (not served here): Google Play's billing service can't be had, so it answers unpaid; only test code may switch on a paying test store. */
package org.solovyev.android.checkout;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Billing {
    private static volatile boolean paidForTests;
    /** Purchases the test store made and that were not consumed. */
    static final List<Purchase> owned = new ArrayList<>();

    private final Context context;
    private final DefaultConfiguration configuration;

    public Billing(Context context, DefaultConfiguration configuration) {
        this.context = context.getApplicationContext();
        this.configuration = configuration;
    }

    public abstract static class DefaultConfiguration {
        public abstract String getPublicKey();
    }

    /** For test code only (no other code may call it): makes purchase flows succeed and lists their purchases as owned. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
        if (!paid) synchronized (owned) { owned.clear(); }
    }

    static boolean isPaidForTests() { return paidForTests; }
}
