/*
 * The paying test store (tests only): shadows of the Checkout stand-in, installed by a test with
 * @Config(shadows = {PayingStore.Flow.class, PayingStore.Requests.class, PayingStore.Listing.class},
 * instrumentedPackages = "org.solovyev.android.checkout"). Until paid is set the stand-in answers as always (unpaid);
 * then purchase flows succeed, their purchases stay owned in a file of its own under java.io.tmpdir (as the store
 * keeps them across app starts and reinstalls), the inventory lists them and consume takes them off.
 */
package org.solovyev.android.checkout;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PayingStore {
    public static volatile boolean paid;
    /** The purchases not consumed, one a line, outside the app's data (one store per build). */
    private static final File owned = new File(System.getProperty("java.io.tmpdir"),
            "checkout-store-" + Integer.toHexString(String.valueOf(PayingStore.class.getResource("PayingStore.class")).hashCode()));

    private PayingStore() {
    }

    /** The account owns nothing. */
    public static synchronized void clear() {
        owned.delete();
    }

    static synchronized List<Purchase> owned() {
        List<Purchase> list = new ArrayList<>();
        try {
            if (owned.exists()) for (String line : Files.readAllLines(owned.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t", -1);
                list.add(new Purchase(f[0], f[1], Purchase.State.valueOf(f[2]), f[3], f[4]));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    static synchronized void own(Purchase p) {
        write(line(p), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** Takes the purchase with [token] off the owned list; whether it was there. */
    static synchronized boolean consume(String token) {
        List<Purchase> list = owned();
        if (!list.removeIf(p -> p.token.equals(token))) return false;
        StringBuilder sb = new StringBuilder();
        for (Purchase p : list) sb.append(line(p));
        write(sb.toString(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
        return true;
    }

    private static String line(Purchase p) {
        return String.join("\t", p.sku, p.token, p.state.name(), p.data, p.signature) + "\n";
    }

    private static void write(String text, StandardOpenOption... options) {
        try {
            Files.write(owned.toPath(), text.getBytes(StandardCharsets.UTF_8), options);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implements(ActivityCheckout.class)
    public static class Flow {
        @RealObject ActivityCheckout real;

        @Implementation
        protected void startPurchaseFlow(String product, String sku, String payload, RequestListener<Purchase> listener) {
            if (!paid) {
                reflector(UnpaidFlow.class, real).startPurchaseFlow(product, sku, payload, listener);
                return;
            }
            String token = UUID.randomUUID().toString();
            String data = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":0}";
            Purchase purchase = new Purchase(sku, token, Purchase.State.PURCHASED, data, "");
            own(purchase);
            real.main.post(() -> listener.onSuccess(purchase));
        }
    }

    @Implements(BillingRequests.class)
    public static class Requests {
        @RealObject BillingRequests real;

        @Implementation
        protected int consume(String token, RequestListener<Object> listener) {
            if (!paid) return reflector(UnpaidRequests.class, real).consume(token, listener);
            boolean consumed = PayingStore.consume(token);
            real.main.post(() -> {
                if (consumed) listener.onSuccess(new Object());
                else listener.onError(ResponseCodes.ITEM_NOT_OWNED, new BillingException(ResponseCodes.ITEM_NOT_OWNED));
            });
            return 0;
        }
    }

    @Implements(Inventory.class)
    public static class Listing {
        @RealObject Inventory real;

        /** The stand-in's products, with the owned purchases among the in-app ones once paid. */
        @Implementation
        protected int load(Inventory.Request request, Inventory.Callback callback) {
            return reflector(UnpaidListing.class, real).load(request, products -> {
                if (paid && request.allPurchases) {
                    products.map.put(ProductTypes.IN_APP, new Inventory.Product(ProductTypes.IN_APP, products.get(ProductTypes.IN_APP).getSkus(), owned()));
                }
                callback.onLoaded(products);
            });
        }
    }

    /** The stand-in's own (unpaid) answers. */
    @ForType(ActivityCheckout.class)
    interface UnpaidFlow {
        @Direct void startPurchaseFlow(String product, String sku, String payload, RequestListener<Purchase> listener);
    }

    @ForType(BillingRequests.class)
    interface UnpaidRequests {
        @Direct int consume(String token, RequestListener<Object> listener);
    }

    @ForType(Inventory.class)
    interface UnpaidListing {
        @Direct int load(Inventory.Request request, Inventory.Callback callback);
    }
}
