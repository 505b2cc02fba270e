package com.prirevio.dcsvirtualcockpit.utilities.billing;

/**
 * Used to inform the billing callback that the billing library is busy with a request.
 */
final class SetupBusyRunnable implements Runnable {
    final SetupFinishedListener outer;

    SetupBusyRunnable(SetupFinishedListener outer) {
        this.outer = outer;
    }

    /**
     * Sends the same busy failure as BusyResponseRunnable, with a null control list.
     */
    @Override
    public final void run() {
        outer.callback.onPurchaseResult(new BillingResult2(outer.owner, false,"IAB request already in progress.  Try again later."), null);
    }
}
