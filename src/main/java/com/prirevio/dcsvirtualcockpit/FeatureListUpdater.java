/*
 * Carries a finished inventory query from the billing thread to
 * FeatureUnlockActivity.showProducts. onInventoryResult posts it with runOnUiThread because
 * showProducts changes views.
 */
package com.prirevio.dcsvirtualcockpit;

import com.prirevio.dcsvirtualcockpit.utilities.billing.BillingResult;
import com.prirevio.dcsvirtualcockpit.utilities.billing.Inventory;

/**
 * Hands a product query's result to the unlock screen on the UI thread.
 */
final class FeatureListUpdater
    implements Runnable {

    private final FeatureUnlockActivity activity;
    private final BillingResult result;
    private final Inventory inventory;

    FeatureListUpdater(FeatureUnlockActivity activity, BillingResult result, Inventory inventory) {

        this.activity = activity;
        this.result = result;
        this.inventory = inventory;
    }

    @Override
    public final void run() {

        activity.showProducts(this.result, this.inventory);
    }
}
