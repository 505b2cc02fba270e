/*
 * Handles the end of billing setup. On success it starts the inventory query by calling
 * owner.getPurchasedControls with the same handler and callback. On failure it posts
 * SetupFailureRunnable instead.
 */
package com.prirevio.dcsvirtualcockpit.utilities.billing;

import android.os.Handler;
import android.util.Log;

/**
 * Listener class responsible handling the completion of the initial billing setup.
 */
public final class SetupFinishedListener implements BillingSetupListener {
    final BillingManager owner;
    final Handler handler;
    final BillingCallback callback;

    public SetupFinishedListener(BillingManager owner, Handler handler, BillingCallback callback) {
        this.owner = owner;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final void onSetupFinished(BillingResult result) {
        Log.v("PurchasedControlRepo", "IAB completed, success: " + result.isSuccess() + " response: " + result.response + " message: " + result.message);
        // A failed setup with response -1 posts nothing, so the callback is never called in that
        // case.
        if(!result.isSuccess() && result.response != -1)
            handler.post(new SetupFailureRunnable(this, result));

        if(result.isSuccess()) {
            Log.v("PurchasedControlRepo", "IAB setup.  Querying inventory.");
            try {
                owner.getPurchasedControls(handler, callback);
            } catch (IabHelper.IabAsyncInProgressException e) {
                // If another async request is already in progress, the callback receives the busy
                // message instead of an inventory result.
                handler.post(new SetupBusyRunnable(this));
            }
        }
    }
}
