package com.prirevio.dcsvirtualcockpit.utilities.billing;

/**
 * Used to inform the billing callback that the billing library is busy with a request.
 */
public final class BusyResponseRunnable implements Runnable {
    final BillingManager owner;
    final BillingCallback callback;

    public BusyResponseRunnable(BillingManager owner, BillingCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * Reports failure with a fixed busy message and a null control list, so callbacks must accept
     * null controls.
     */
    @Override
    public final void run() {
        callback.onPurchaseResult(new PurchasedControlsResult(owner, false,"IAB request already in progress.  Try again later."), null);
    }
}
