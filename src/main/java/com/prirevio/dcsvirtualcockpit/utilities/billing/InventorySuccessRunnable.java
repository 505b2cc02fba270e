/*
 * Delivers a successful inventory result on the handler thread, calling the listener's callback
 * with a true result, the message "Success." and the purchased controls array, which may be empty.
 */
package com.prirevio.dcsvirtualcockpit.utilities.billing;

import com.prirevio.dcsvirtualcockpit.data.AvailableControl;

final class InventorySuccessRunnable implements Runnable {
    final InventoryQueryListener2 listener;
    final AvailableControl[] purchasedControls;

    InventorySuccessRunnable(InventoryQueryListener2 listener, AvailableControl[] purchasedControls) {
        this.listener = listener;
        this.purchasedControls = purchasedControls;
    }

    @Override
    public final void run() {
        listener.callback.onPurchaseResult(new PurchasedControlsResult(listener.owner, true, "Success."), purchasedControls);
    }
}
