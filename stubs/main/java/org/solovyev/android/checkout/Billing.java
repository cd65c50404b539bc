/* Stand-in for the Checkout billing library (not served here): Google Play's billing service can't be had, so it answers unpaid. */
package org.solovyev.android.checkout;

import android.content.Context;

public final class Billing {
    private final Context context;
    private final DefaultConfiguration configuration;

    public Billing(Context context, DefaultConfiguration configuration) {
        this.context = context.getApplicationContext();
        this.configuration = configuration;
    }

    public abstract static class DefaultConfiguration {
        public abstract String getPublicKey();
    }
}
