package com.prirevio.dcsvirtualcockpit.utilities.billing;

/**
 * Used to inform the billing callback that the inventory query has failed.
 */
final class InventoryFailureRunnable implements Runnable {
    final InventoryQueryListener2 outer;
    final BillingResult result;

    InventoryFailureRunnable(InventoryQueryListener2 outer, BillingResult result) {
        this.outer = outer;
        this.result = result;
    }

    /**
     * Passes on the query's own message as a failure, with a null control list.
     */
    @Override
    public final void run() {
        outer.callback.onPurchaseResult(new BillingResult2(outer.owner, false, result.message), null);
    }
}
