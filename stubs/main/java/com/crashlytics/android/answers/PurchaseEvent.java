/* Stand-in for Fabric Answers (not served here): a purchase event. */
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class PurchaseEvent extends AnswersEvent<PurchaseEvent> {
    public PurchaseEvent putItemName(String itemName) { return put("itemName", itemName); }

    public PurchaseEvent putItemId(String itemId) { return put("itemId", itemId); }

    public PurchaseEvent putSuccess(boolean success) { return put("success", success); }

    public PurchaseEvent putItemPrice(BigDecimal price) { return put("itemPrice", price); }

    public PurchaseEvent putCurrency(Currency currency) { return put("currency", currency); }
}
