/*
 * Immutable record of one purchase: its SKU, order id, item type and token. toString shows only
 * the SKU and the order, so log lines never include the token.
 */
package com.prirevio.dcsvirtualcockpit.utilities.billing;

/**
 * One owned purchase as the store reports it.
 */
public final class PurchaseInfo {
    public final String sku;
    public final String orderId;
    public final String itemType;
    public final String token;

    public PurchaseInfo(String sku, String orderId, String itemType, String token) {
        this.sku = sku;
        this.orderId = orderId;
        this.itemType = itemType;
        this.token = token;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(sku: " + sku + ", order: " + orderId + ")";
    }
}
