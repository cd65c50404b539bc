/* Stand-in for the Checkout billing library (not served here): a request's answer. */
package org.solovyev.android.checkout;

public interface RequestListener<R> {
    void onSuccess(R result);

    void onError(int response, Exception e);
}
