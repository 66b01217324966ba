/*
 * Carries a store purchase's order id, package name, product id and token as read-only values;
 * nothing in the class assigns them, so each stays null until filled from outside.
 */
package com.galbeto.party.model.pay;

/**
 * A purchase as the store reports it (INAPP_PURCHASE_DATA).
 */
public class PayModel {
    private String orderId;
    private String packageName;
    private String productId;
    private String purchaseToken;

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
