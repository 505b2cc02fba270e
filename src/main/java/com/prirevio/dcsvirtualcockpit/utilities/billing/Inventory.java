/*
 * Holds what one inventory query found: owned purchases in a hash map, and store details in a tree
 * map so that they iterate in SKU order.
 */
package com.prirevio.dcsvirtualcockpit.utilities.billing;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * The owned purchases, keyed by SKU, and the store's details of every SKU the app sells, sorted
 * by SKU.
 */
public final class Inventory {
    public final HashMap<String, PurchaseInfo> purchaseMap = new HashMap<>();
    public final TreeMap<String, SkuDetails> skuDetails = new TreeMap<>();

    /**
     * A SKU with store details but no recorded purchase returns false.
     */
    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }
}
