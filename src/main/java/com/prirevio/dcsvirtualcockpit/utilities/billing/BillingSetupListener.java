/*
 * One callback that carries the setup result from IabHelper or BillingManager.
 */
package com.prirevio.dcsvirtualcockpit.utilities.billing;

/**
 * Told once when billing setup has finished, successfully or not.
 */
public interface BillingSetupListener {
    void onSetupFinished(BillingResult result);
}
