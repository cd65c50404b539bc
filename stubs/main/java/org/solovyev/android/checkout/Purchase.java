/* Stand-in for the Checkout billing library (not served here): a purchase. */
package org.solovyev.android.checkout;

public final class Purchase {
    public enum State { PURCHASED, CANCELLED, REFUNDED, EXPIRED }

    public final String sku;
    public final String token;
    public final State state;
    public final String data;
    public final String signature;

    Purchase(String sku, String token, State state, String data, String signature) {
        this.sku = sku;
        this.token = token;
        this.state = state;
        this.data = data;
        this.signature = signature;
    }
}
