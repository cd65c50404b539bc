/* Stand-in for the Checkout billing library (not served here): billing response codes. */
package org.solovyev.android.checkout;

public final class ResponseCodes {
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_NOT_OWNED = 8;

    private ResponseCodes() {
    }
}
