/*
 * Turns a finished inventory query into the list of controls the user owns, then reports it
 * through the BillingCallback on the supplied Handler. On failure it posts
 * InventoryFailureRunnable with the result message. On success it lazily creates the shared
 * ProductMap SKU table and collects AvailableControl entries for each owned key without repeats.
 * It then posts InventorySuccessRunnable with that array. Both runnables read owner and callback
 * back from this listener.
 */
package com.prirevio.dcsvirtualcockpit.utilities.billing;

import android.os.Handler;
import android.util.Log;

import com.prirevio.dcsvirtualcockpit.data.AvailableControl;
import com.prirevio.dcsvirtualcockpit.data.ViewLayoutRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Listener class responsible for processing inventory updates.
 */
final class InventoryQueryListener2 implements InventoryListener {
    final BillingManager owner;
    /**
     * All callback delivery is posted through this handler, so onPurchaseResult runs on the
     * handler's thread.
     */
    final Handler handler;
    final BillingCallback callback;

    InventoryQueryListener2(BillingManager owner, Handler handler, BillingCallback callback) {
        this.owner = owner;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final void onInventoryResult(BillingResult result, Inventory inventory) {
        if(!result.isSuccess()) {
            Log.v("PurchasedControlRepo", "Inventory query failed. " + result.message);
            handler.post(new InventoryFailureRunnable(this, result));
            return;
        }

        AvailableControl[] controls = ViewLayoutRepository.getInstance().availableControls;
        List<AvailableControl> purchasedControls = new ArrayList<>();

        // The map is created on first use and stored in the static field, so later queries reuse
        // it.
        if(ProductMap.skuMap == null)
            ProductMap.skuMap = new ControlSkuMap();

        // Iterate through the SKU map to see if we're entitled to these controls
        Set<Map.Entry<String, String[]>> set = ProductMap.skuMap.entrySet();
        for(Map.Entry<String, String[]> entry : set) {
            if(inventory.hasPurchase(entry.getKey())) {
                Log.v("PurchasedControlRepo", "Inventory does have SKU " + entry.getKey());
                String[] entitledControls = entry.getValue();
                for(String controlName : entitledControls) {
                    boolean isPresent = false;
                    // Skips classes already granted by an earlier owned key. For example, owning
                    // both a10.cdu and a10.control.cdu adds CDUControl only once, whichever key is
                    // visited first.
                    for(AvailableControl avControl : purchasedControls) {
                        if(avControl.className.equals(controlName)) {
                            isPresent = true;
                            break;
                        }
                    }

                    if(!isPresent) {
                        // Adds each available control whose className matches. A name with no
                        // matching control grants nothing and raises no error.
                        for(AvailableControl avControl : controls) {
                            if(avControl.className.equals(controlName))
                                purchasedControls.add(avControl);
                        }
                    }
                }
            } else
                Log.v("PurchasedControlRepo", "Inventory does not have SKU " + entry.getKey());
        }
        // Copies into an exact-size array. With no owned keys the array is empty rather than null,
        // unlike the failure path, which passes null.
        AvailableControl[] finalList = new AvailableControl[purchasedControls.size()];
        purchasedControls.toArray(finalList);

        handler.post(new InventorySuccessRunnable(this, finalList));
    }
}
