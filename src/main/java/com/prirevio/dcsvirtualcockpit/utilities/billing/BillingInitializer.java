/*
 * Setup listener that consumes all owned purchases through its BillingManager when setup succeeds,
 * and otherwise only logs the failure, so a failed setup leaves purchases untouched.
 */
package com.prirevio.dcsvirtualcockpit.utilities.billing;

import android.util.Log;

/**
 * Finishes a purchase reset that had to set billing up first: once setup succeeds, every owned
 * purchase is consumed.
 */
public final class BillingInitializer implements BillingSetupListener {
    final BillingManager owner;

    public BillingInitializer(BillingManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onSetupFinished(BillingResult result) {
        if (result.isSuccess()) {
            owner.consumeAllPurchases();
        } else {
            Log.e("PurchasedControlRepo", "Billing setup failed, purchases not reset. " + result.message);
        }
    }
}
