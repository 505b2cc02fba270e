/*
 * Lazily creates one shared instance that owns the IabHelper. startSetup must succeed before the
 * query methods run, since the helper rejects them with IllegalStateException until it is set up.
 * Each query passes its own listener, which gets the result on the helper's background thread.
 */
package com.prirevio.dcsvirtualcockpit.utilities.billing;

import android.os.Handler;
import android.util.Log;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;

import java.util.ArrayList;

/**
 * The app's single way to the store: sets billing up once and answers which controls the owned
 * SKUs unlock.
 */
public final class BillingManager {
    private static BillingManager instance = null;

    /**
     * Null until startSetup first runs; replaced whenever it is not set up.
     */
    public IabHelper helper;

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * A helper whose setup failed is replaced, so every call tries to bind to the store again.
     */
    public void startSetup(BillingSetupListener listener) {
        // A helper that is set up is kept, and its startSetup reports success at once without
        // binding again.
        if (helper == null || !helper.setupDone) {
            helper = new IabHelper(DCSVirtualCockpitApplication.getAppContext());
        }
        helper.startSetup(listener);
    }

    /**
     * The callback gets, through the handler, the available controls that the owned SKUs unlock.
     */
    public void getPurchasedControls(Handler handler, BillingCallback callback)
            throws IabHelper.IabAsyncInProgressException {
        // A null SKU list means only owned purchases are read, without store details.
        helper.queryInventoryAsync(null, new InventoryQueryListener2(this, handler, callback));
    }

    /**
     * The listener gets the owned purchases and the store's details of every SKU in the SKU map.
     */
    public void queryProducts(InventoryListener listener) throws IabHelper.IabAsyncInProgressException {
        // The SKU map is created on first use; its keys are the SKUs whose details are asked for.
        if (ProductMap.skuMap == null)
            ProductMap.skuMap = new ControlSkuMap();
        helper.queryInventoryAsync(new ArrayList<>(ProductMap.skuMap.keySet()), listener);
    }

    /**
     * Consumes every owned purchase, so each SKU can be bought again.
     */
    public void consumeAllPurchases() {
        try {
            helper.queryInventoryAsync(null, new PurchaseConsumer(this));
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.e("PurchasedControlRepo", "Can't consume purchases now.", e);
        }
    }
}
