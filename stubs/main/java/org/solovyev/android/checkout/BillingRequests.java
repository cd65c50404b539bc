/* Stand-in for the Checkout billing library (not served here): consuming a purchase; without the store it fails. */
package org.solovyev.android.checkout;

import android.os.Handler;
import android.os.Looper;

public final class BillingRequests {
    private final Handler main = new Handler(Looper.getMainLooper());
    private int lastRequestId;

    BillingRequests() {
    }

    public int consume(String token, RequestListener<Object> listener) {
        boolean consumed = Billing.isPaidForTests() && Billing.consume(token);
        int code = !Billing.isPaidForTests() ? ResponseCodes.BILLING_UNAVAILABLE : consumed ? ResponseCodes.OK : ResponseCodes.ITEM_NOT_OWNED;
        main.post(() -> {
            if (code == ResponseCodes.OK) listener.onSuccess(new Object());
            else listener.onError(code, new BillingException(code));
        });
        return ++lastRequestId;
    }
}
