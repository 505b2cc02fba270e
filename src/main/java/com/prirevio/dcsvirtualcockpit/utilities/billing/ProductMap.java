package com.prirevio.dcsvirtualcockpit.utilities.billing;

import java.util.HashMap;

/**
 * Holds the shared, lazily created SKU mapping object.
 */
public final class ProductMap {
    /**
     * Null until BillingManager.queryProducts or InventoryQueryListener2 first creates a
     * ControlSkuMap, then reused by every later query.
     */
    static HashMap<String, String[]> skuMap;
}
