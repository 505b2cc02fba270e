/*
 * Consumes each in-app purchase in a successful inventory result so the SKU can be bought again,
 * calling the billing service directly through the owner's IabHelper. For each owned entry it
 * checks that the helper is live and set up, requires item type "inapp" and a non-empty token,
 * then calls consumePurchase. Any problem becomes an IabException that is printed and skipped, so
 * one failing SKU does not stop the rest. A failed inventory result does nothing. The work runs on
 * whichever thread calls onInventoryResult.
 */
package com.prirevio.dcsvirtualcockpit.utilities.billing;

import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class used to consume every owned in-app purchase so it can be rebought.
 */
final class PurchaseConsumer implements InventoryListener {
    final BillingManager owner;

    PurchaseConsumer(BillingManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onInventoryResult(BillingResult result, Inventory inventory) {
        if(result.isSuccess()) {
            // Loops over a copy of the keys rather than the map's live key set.
            List<String> purchases = new ArrayList<>(inventory.purchaseMap.keySet());
            for (String sku : purchases) {
                if (inventory.hasPurchase(sku)) {
                    PurchaseInfo info = inventory.purchaseMap.get(sku);
                    if (info != null) {
                        try {
                            Log.i("PurchasedControlRepo", "CONSUMING PURCHASE SKU " + info.sku + " id " + info.orderId);
                            IabHelper helper = owner.helper;
                            // The helper is checked once per SKU. If it was disposed partway
                            // through the loop, each remaining SKU throws and is printed instead
                            // of reaching the service.
                            helper.checkNotDisposed();
                            helper.checkSetupDone("consume");
                            if (!info.itemType.equals("inapp")) {
                                throw new IabException(-1010, "Items of type '" + info.itemType + "' can't be consumed.");
                            }
                            try {
                                String token = info.token;
                                String purchasedSku = info.sku;
                                // Rejects both null and empty tokens with code -1007, before any
                                // remote call is made.
                                if (token == null || token.equals("")) {
                                    helper.logError("Can't consume " + purchasedSku + ". No token.");
                                    throw new IabException(-1007,
                                            "PurchaseInfo is missing token for sku: " + purchasedSku + " " + info);
                                }
                                helper.logDebug("Consuming sku: " + purchasedSku + ", token: " + token);
                                // API version 3 of the billing service
                                int response = helper.service.consumePurchase(3, helper.context.getPackageName(), token);
                                // Zero means the service consumed the purchase. Any other code is
                                // logged with its description and rethrown as an IabException that
                                // carries that code.
                                if (response != 0) {
                                    helper.logDebug("Error consuming sku " + purchasedSku + ". " + IabHelper.getResponseDesc(response));
                                    throw new IabException(response, "Error consuming sku " + purchasedSku);
                                }
                                helper.logDebug("Successfully consumed sku: " + purchasedSku);
                            } catch (RemoteException e) {
                                // Wraps the RemoteException as code -1001 so the single outer
                                // catch handles it too.
                                throw new IabException(-1001,
                                        "Remote exception while consuming. PurchaseInfo: " + info,
                                        e);
                            }
                        } catch (IabException e) {
                            // Failures are only printed, and the loop moves on to the next SKU.
                            // Nothing reports the failure to the owner or to any callback.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
