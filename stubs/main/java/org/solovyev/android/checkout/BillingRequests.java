/* Stand-in for the Checkout billing library (not served here): consuming a purchase; without the store it fails. */
package org.solovyev.android.checkout;

import android.os.Handler;
import android.os.Looper;

public final class BillingRequests {
    final Handler main = new Handler(Looper.getMainLooper());
    private int lastRequestId;

    BillingRequests() {
    }

    public int consume(String token, RequestListener<Object> listener) {
        main.post(() -> listener.onError(ResponseCodes.BILLING_UNAVAILABLE, new BillingException(ResponseCodes.BILLING_UNAVAILABLE)));
        return ++lastRequestId;
    }
}
