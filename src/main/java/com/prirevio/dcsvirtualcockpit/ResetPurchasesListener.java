/*
 * Final step of the purchase-reset chain. The Nuke. button consumes all purchases through the
 * BillingManager singleton, or first starts billing setup if that is not already done.
 */
package com.prirevio.dcsvirtualcockpit;

import android.content.DialogInterface;

import com.prirevio.dcsvirtualcockpit.utilities.billing.BillingInitializer;
import com.prirevio.dcsvirtualcockpit.utilities.billing.BillingManager;

/**
 * Handles clicks on the "Nuke." button associated with purchase reset.
 */
final class ResetPurchasesListener
    implements DialogInterface.OnClickListener {

    private final FinalResetConfirmListener parent;

    /**
     * ctor
     * @param parent The parent FinalResetConfirmListener.
     */
    ResetPurchasesListener(FinalResetConfirmListener parent) {

        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // if the BillingManager isn't set up at this point, start it;
        // otherwise consume the purchases right away
        BillingManager billing = BillingManager.getInstance();

        // Consuming needs a helper whose setup has finished, so both the helper's presence and its
        // setupDone flag are checked.
        if (billing.helper != null && billing.helper.setupDone) {

            billing.consumeAllPurchases();

        } else {

            // In this branch consumeAllPurchases is not called directly; what happens once setup
            // ends is left to BillingInitializer.
            billing.startSetup(new BillingInitializer(billing));
        }
    }
}
