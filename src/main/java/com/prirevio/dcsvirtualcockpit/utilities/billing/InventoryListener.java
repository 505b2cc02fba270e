/*
 * InventoryQueryTask calls this once per query, passing the billing result and the inventory it
 * filled.
 */
package com.prirevio.dcsvirtualcockpit.utilities.billing;

/**
 * Receives the result of an inventory query, on the query's background thread. On failure the
 * inventory is null.
 */
public interface InventoryListener {
    void onInventoryResult(BillingResult result, Inventory inventory);
}
