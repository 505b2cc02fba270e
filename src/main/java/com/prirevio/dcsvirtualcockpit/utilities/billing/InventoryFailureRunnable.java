package com.prirevio.dcsvirtualcockpit.utilities.billing;

/**
 * Used to inform the billing callback that the inventory query has failed.
 */
final class InventoryFailureRunnable implements Runnable {
    final InventoryQueryListener2 listener;
    final BillingResult result;

    InventoryFailureRunnable(InventoryQueryListener2 listener, BillingResult result) {
        this.listener = listener;
        this.result = result;
    }

    /**
     * Passes on the query's own message as a failure, with a null control list.
     */
    @Override
    public final void run() {
        listener.callback.onPurchaseResult(new PurchasedControlsResult(listener.owner, false, result.message), null);
    }
}
