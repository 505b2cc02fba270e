/*
 * Reports a failed billing setup to the listener's callback on the handler thread, passing a false
 * result and null controls. When the response code is 3, it replaces the library message with a
 * sign-in hint.
 */
package com.prirevio.dcsvirtualcockpit.utilities.billing;

/**
 * Used to inform the billing callback that billing setup has failed.
 */
final class SetupFailureRunnable implements Runnable {
    final SetupFinishedListener listener;
    final BillingResult result;

    SetupFailureRunnable(SetupFinishedListener listener, BillingResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        String text = result.message;
        // 3: billing unavailable
        if(result.response == 3)
            text = "Billing is unavailable. Make sure you're signed into the Google Play store on this device.";
        listener.callback.onPurchaseResult(new PurchasedControlsResult(listener.owner, false,text), null);
    }
}
