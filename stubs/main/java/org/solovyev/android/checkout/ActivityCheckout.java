/* Stand-in for the Checkout billing library (not served here): purchase flows; without the store they fail BILLING_UNAVAILABLE. */
package org.solovyev.android.checkout;

import android.app.Activity;
import android.content.Intent;

public class ActivityCheckout extends Checkout {
    private final Activity activity;

    ActivityCheckout(Activity activity, Billing billing) {
        super(billing);
        this.activity = activity;
    }

    /** No store activity is ever started here, so no result is ours. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void startPurchaseFlow(String product, String sku, String payload, RequestListener<Purchase> listener) {
        main.post(() -> listener.onError(ResponseCodes.BILLING_UNAVAILABLE, new BillingException(ResponseCodes.BILLING_UNAVAILABLE)));
    }
}
