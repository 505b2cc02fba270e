/*
 * Receives the result of in-app billing setup for FeatureUnlockActivity. On failure it shows an
 * error dialog that includes the result. On success it asks the activity to query products.
 */
package com.prirevio.dcsvirtualcockpit;

import android.util.Log;

import com.prirevio.dcsvirtualcockpit.utilities.billing.BillingResult;
import com.prirevio.dcsvirtualcockpit.utilities.billing.BillingSetupListener;
import com.prirevio.dcsvirtualcockpit.utilities.billing.IabHelper;

/**
 * Handles when setup is finished.
 */
final class FeatureUnlockSetupListener
    implements BillingSetupListener {

    private final FeatureUnlockActivity activity;

    /**
     * ctor
     */
    FeatureUnlockSetupListener(FeatureUnlockActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onSetupFinished(BillingResult result) {

        Log.d("FeatureUnlockActivity", "Setup finished.");

        // The result is joined into the message through its string form, so the dialog shows
        // whatever text BillingResult provides.
        if (result.isSuccess() == false) {

            // oh noes, there was a problem.
            activity.showErrorDialog(
                "Problem setting up in-app billing: " + result,
                null);

        } else {

            // Hooray, IAB is fully set up.

            try {

                activity.queryProducts();

            } catch (IabHelper.IabAsyncInProgressException ex) {

                // If queryProducts throws IabAsyncInProgressException, the billingActionInProgress
                // text is shown instead of continuing.
                activity.showErrorDialog(activity.getString(R.string.billingActionInProgress),
                    null);
            }
        }
    }
}
