package com.prirevio.dcsvirtualcockpit.utilities.billing;

/**
 * Used to inform the billing callback that the billing library is busy with a request.
 */
final class SetupBusyRunnable implements Runnable {
    final SetupFinishedListener listener;

    SetupBusyRunnable(SetupFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * Sends the same busy failure as BusyResponseRunnable, with a null control list.
     */
    @Override
    public final void run() {
        listener.callback.onPurchaseResult(new PurchasedControlsResult(listener.owner, false,"IAB request already in progress.  Try again later."), null);
    }
}
