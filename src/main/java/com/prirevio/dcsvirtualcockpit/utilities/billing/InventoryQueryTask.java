/*
 * Fills a fresh Inventory through IabHelper.queryInventory, then calls flagEndAsync before it
 * notifies the listener. Because of that order, a listener can start another helper operation
 * straight away.
 */
package com.prirevio.dcsvirtualcockpit.utilities.billing;

import java.util.ArrayList;

/**
 * Runs one inventory query off the main thread, frees the helper for the next one and hands the
 * result on; the inventory is null when the query failed.
 */
final class InventoryQueryTask implements Runnable {
    final IabHelper helper;
    final ArrayList<String> skus;
    final InventoryListener listener;

    InventoryQueryTask(IabHelper helper, ArrayList<String> skus, InventoryListener listener) {
        this.helper = helper;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Inventory inventory = new Inventory();
        BillingResult result = helper.queryInventory(skus, inventory);
        // Runs on success and on a failed result alike, so an ordinary failure does not leave the
        // helper marked busy.
        helper.flagEndAsync();
        // A failed query passes null rather than a partly filled inventory.
        listener.onInventoryResult(result, result.isSuccess() ? inventory : null);
    }
}
