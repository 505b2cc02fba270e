/*
 * Starts billing setup on creation. queryProducts asks for the owned purchases and the details of
 * the SKU map, and the result arrives on a background thread. It is moved to the UI thread and
 * turned into one FeatureItem per SKU detail, each with this activity as the callback its unlock
 * button reports to. A reported SKU launches the store purchase under request code 10001, and a
 * completed purchase triggers a fresh query so the list shows the new state.
 */
package com.prirevio.dcsvirtualcockpit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.prirevio.dcsvirtualcockpit.display.FeatureItem;
import com.prirevio.dcsvirtualcockpit.utilities.billing.BillingManager;
import com.prirevio.dcsvirtualcockpit.utilities.billing.BillingResult;
import com.prirevio.dcsvirtualcockpit.utilities.billing.IabHelper;
import com.prirevio.dcsvirtualcockpit.utilities.billing.Inventory;
import com.prirevio.dcsvirtualcockpit.utilities.billing.InventoryListener;
import com.prirevio.dcsvirtualcockpit.utilities.billing.SkuDetails;

import java.util.ArrayList;

/**
 * Lists every SKU with its title, price and whether it is unlocked; Unlock starts the store's
 * purchase of that SKU. Billing problems are shown in a dialog.
 */
public final class FeatureUnlockActivity extends Activity implements InventoryListener, StringCallback {
    /**
     * Request code passed to launchPurchaseFlow and matched in onActivityResult, so results of
     * other requests are ignored.
     */
    private static final int purchaseRequest = 10001;

    private ListView featureList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_unlock);
        featureList = findViewById(R.id.featureList);
        BillingManager.getInstance().startSetup(new FeatureUnlockSetupListener(this));
    }

    /**
     * Throws IabAsyncInProgressException when another billing query is running; a helper not yet
     * set up throws IllegalStateException instead.
     */
    void queryProducts() throws IabHelper.IabAsyncInProgressException {
        BillingManager.getInstance().queryProducts(this);
    }

    @Override
    public void onInventoryResult(final BillingResult result, final Inventory inventory) {
        runOnUiThread(new FeatureListUpdater(this, result, inventory));
    }

    /**
     * Runs on the UI thread with the result of queryProducts.
     */
    void showProducts(BillingResult result, Inventory inventory) {
        // A failed query shows the result's text and leaves the list as it was.
        if (!result.isSuccess()) {
            showErrorDialog("Failed to query inventory: " + result, null);
            return;
        }
        ArrayList<FeatureItem> features = new ArrayList<>();
        // Only SKUs the store returned details for are listed, so an owned SKU without details
        // does not appear.
        for (SkuDetails details : inventory.skuDetails.values()) {
            features.add(new FeatureItem(details.title, details.description, details.price,
                    inventory.hasPurchase(details.sku), details.sku, this));
        }
        featureList.setAdapter(new FeatureListAdapter(this, features));
    }

    /**
     * Called with the SKU whose unlock button was pressed.
     */
    @Override
    public void report(String sku) {
        Bundle params = new Bundle();
        params.putString("sku", sku);
        // Logged before the purchase is launched, so attempts that fail are counted too.
        DCSVirtualCockpitApplication.getAnalytics().logEvent("begin_purchase", params);
        // Needs billing to be set up, else checkSetupDone throws IllegalStateException; a result
        // that is not a success means the store screen never opened.
        BillingResult result = BillingManager.getInstance().helper.launchPurchaseFlow(this, sku, purchaseRequest);
        if (!result.isSuccess()) {
            showErrorDialog("Purchase failed: " + result, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != purchaseRequest) {
            return;
        }
        // A purchase counts as done only with RESULT_OK, an intent and its INAPP_PURCHASE_DATA
        // extra; a cancelled or empty result ends here.
        if (resultCode != RESULT_OK || data == null || data.getStringExtra("INAPP_PURCHASE_DATA") == null) {
            showErrorDialog("Purchase was not completed.", null);
            return;
        }
        try {
            // Queries again so the list marks the bought SKU as unlocked.
            queryProducts();
        } catch (IabHelper.IabAsyncInProgressException e) {
            showErrorDialog(getString(R.string.billingActionInProgress), null);
        }
    }

    void showErrorDialog(String message, DialogInterface.OnClickListener listener) {
        // A null listener leaves the OK button only dismissing the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.billing_error_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
