// Stand-in for the TapTap SDK v4 purchase event (com.taptap.sdk.core.TapTapPurchasedEvent); a plain stand-in.
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapPurchasedEvent {
    public final String orderId;
    public final String productName;
    public final double amount;
    public final String currency;
    public final String paymentMethod;
    public final JSONObject properties;

    public TapTapPurchasedEvent(String orderId, String productName, double amount, String currency,
                                String paymentMethod, JSONObject properties) {
        this.orderId = orderId;
        this.productName = productName;
        this.amount = amount;
        this.currency = currency;
        this.paymentMethod = paymentMethod;
        this.properties = properties;
    }

    @Override
    public String toString() {
        return "orderId=" + orderId + " productName=" + productName + " amount=" + amount
                + " currency=" + currency + " paymentMethod=" + paymentMethod + " properties=" + properties;
    }
}
