/* Stand-in for the Checkout billing library (not served here): a product's store details (the store that gives them can't be had here). */
package org.solovyev.android.checkout;

public final class Sku {
    public static final class Id {
        public final String product;
        public final String code;

        Id(String product, String code) {
            this.product = product;
            this.code = code;
        }
    }

    public static final class Price {
        public final long amount;
        public final String currency;

        Price(long amount, String currency) {
            this.amount = amount;
            this.currency = currency;
        }
    }

    public final Id id;
    public final String price;
    public final Price detailedPrice;

    Sku(Id id, String price, Price detailedPrice) {
        this.id = id;
        this.price = price;
        this.detailedPrice = detailedPrice;
    }
}
