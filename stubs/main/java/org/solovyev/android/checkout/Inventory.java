/* Stand-in for the Checkout billing library (not served here): the products' details and owned purchases; without the store there are none. */
package org.solovyev.android.checkout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Inventory {
    private final Checkout checkout;
    private int lastRequestId;

    Inventory(Checkout checkout) {
        this.checkout = checkout;
    }

    public interface Callback {
        void onLoaded(Products products);
    }

    public static final class Request {
        final Set<String> products = new LinkedHashSet<>();
        final Map<String, List<String>> skus = new HashMap<>();
        boolean allPurchases;

        public static Request create() {
            return new Request();
        }

        public Request loadAllPurchases() {
            allPurchases = true;
            products.add(ProductTypes.IN_APP);
            products.add(ProductTypes.SUBSCRIPTION);
            return this;
        }

        public Request loadSkus(String product, List<String> skus) {
            products.add(product);
            this.skus.put(product, new ArrayList<>(skus));
            return this;
        }
    }

    public static final class Product {
        private final List<Sku> skus;
        private final List<Purchase> purchases;

        Product(String id, List<Sku> skus, List<Purchase> purchases) {
            this.skus = Collections.unmodifiableList(skus);
            this.purchases = Collections.unmodifiableList(purchases);
        }

        public List<Sku> getSkus() { return skus; }

        public List<Purchase> getPurchases() { return purchases; }
    }

    public static final class Products {
        final Map<String, Product> map = new HashMap<>();

        public Product get(String product) {
            Product p = map.get(product);
            return p != null ? p : new Product(product, new ArrayList<>(), new ArrayList<>());
        }
    }

    /**
     * Every requested product comes back with no SKUs and no purchases, whatever SKU lists were
     * asked for, whereas the Checkout library loads them from Google Play.
     */
    public int load(Request request, Callback callback) {
        Products products = new Products();
        for (String product : request.products) {
            products.map.put(product, new Product(product, new ArrayList<>(), new ArrayList<>()));
        }
        checkout.main.post(() -> callback.onLoaded(products));
        return ++lastRequestId;
    }
}
