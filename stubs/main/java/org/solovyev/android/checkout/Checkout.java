/* Stand-in for the Checkout billing library (not served here): started, it is ready on the main Looper; its requests answer unpaid (see Billing). */
package org.solovyev.android.checkout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Checkout {
    public interface Listener {
        void onReady(BillingRequests requests);
    }

    public abstract static class EmptyListener implements Listener {
        @Override
        public void onReady(BillingRequests requests) {
        }
    }

    final Billing billing;
    final Handler main = new Handler(Looper.getMainLooper());
    private final BillingRequests requests = new BillingRequests();
    private final List<Listener> waiting = new ArrayList<>();
    private boolean started;

    Checkout(Billing billing) {
        this.billing = billing;
    }

    public static ActivityCheckout forActivity(Activity activity, Billing billing) {
        return new ActivityCheckout(activity, billing);
    }

    public void start() {
        started = true;
        for (Listener l : waiting) main.post(() -> l.onReady(requests));
        waiting.clear();
    }

    public void stop() {
        started = false;
        waiting.clear();
    }

    public void whenReady(Listener listener) {
        if (started) main.post(() -> listener.onReady(requests));
        else waiting.add(listener);
    }

    public Inventory makeInventory() {
        return new Inventory(this);
    }
}
