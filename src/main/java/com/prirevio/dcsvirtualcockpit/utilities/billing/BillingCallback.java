package com.prirevio.dcsvirtualcockpit.utilities.billing;

import com.prirevio.dcsvirtualcockpit.data.AvailableControl;

/**
 * Represents the callback listener that is triggered when billing actions complete.
 */
public interface BillingCallback {
    /**
     * On failure, purchasedControls is null. Success carries the controls found for owned SKUs.
     */
    void onPurchaseResult(PurchasedControlsResult result, AvailableControl[] purchasedControls);
}
