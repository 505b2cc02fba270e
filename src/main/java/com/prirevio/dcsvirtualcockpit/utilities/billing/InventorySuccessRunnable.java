package com.prirevio.dcsvirtualcockpit.utilities.billing;

import com.prirevio.dcsvirtualcockpit.data.AvailableControl;

/**
 * Delivers the purchased controls with success set to true. The array may be empty but is never
 * null.
 */
final class InventorySuccessRunnable implements Runnable {
    final InventoryQueryListener2 outer;
    final AvailableControl[] skus;

    InventorySuccessRunnable(InventoryQueryListener2 outer, AvailableControl[] skus) {
        this.outer = outer;
        this.skus = skus;
    }

    @Override
    public final void run() {
        outer.callback.onPurchaseResult(new BillingResult2(outer.owner, true, "Success."), skus);
    }
}
