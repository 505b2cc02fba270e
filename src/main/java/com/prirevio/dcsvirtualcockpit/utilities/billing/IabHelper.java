/*
 * Setup binds to the store app's billing service with this object as the connection.
 * onServiceConnected asks whether in-app items are supported, sets setupDone only on response 0,
 * and finishSetup hands the result to the stored listener. setupDone then gates the query and
 * purchase calls through checkSetupDone, and a disconnect clears it again. Each inventory query
 * runs on its own new thread, guarded by the asyncInProgress flag that flagStartAsync sets and
 * flagEndAsync clears. A query fills an Inventory with owned purchases keyed by SKU and, when SKUs
 * are given, with their store details; every outcome is a BillingResult, and negative codes are
 * this class's own.
 */
package com.prirevio.dcsvirtualcockpit.utilities.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Talks to the app store's billing service (API version 3): binds to it, checks that in-app items
 * are supported, reads the owned purchases and SKU details, and starts purchases. Only one
 * asynchronous query runs at a time.
 */
public final class IabHelper implements ServiceConnection {
    private static final String tag = "IabHelper";
    private static final String itemType = "inapp";

    /**
     * True only after the service reports in-app billing as supported; cleared on disconnect,
     * after which BillingManager.startSetup builds a new helper.
     */
    public boolean setupDone = false;
    /**
     * Guarded by this object's monitor through flagStartAsync and flagEndAsync; asyncOperation
     * names the running query for the error message.
     */
    private boolean asyncInProgress = false;
    private String asyncOperation = "";
    /**
     * Null until the service connects, and null again after it disconnects.
     */
    public IInAppBillingService service;
    public final Context context;
    /**
     * Held only between startSetup and finishSetup, so each startSetup call is answered once.
     */
    private BillingSetupListener setupListener;

    public IabHelper(Context context) {
        // Storing the application context keeps the helper from holding an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Thrown when an asynchronous billing call is made while another is still running.
     */
    public static final class IabAsyncInProgressException extends Exception {
        IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Binds to the store's billing service. The listener hears the outcome once, on the main
     * thread: response 3 when the store or its service is missing.
     */
    public void startSetup(BillingSetupListener listener) {
        if (setupDone) {
            // Answered at once on the caller's thread, without binding again.
            listener.onSetupFinished(new BillingResult(0, "Setup successful."));
            return;
        }
        setupListener = listener;
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which Android requires for binding to a
        // service.
        intent.setPackage("com.android.vending");
        // bindService returns false when the service cannot be bound, and then the listener hears
        // response 3 right away; on true the outcome comes later through onServiceConnected.
        if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            finishSetup(new BillingResult(3, "Billing service unavailable on device."));
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        logDebug("Billing service connected.");
        service = IInAppBillingService.Stub.asInterface(binder);
        if (service == null) {
            finishSetup(new BillingResult(3, "Billing service unavailable on device."));
            return;
        }
        try {
            // Any non-zero response leaves setupDone false and is passed on as the result's code.
            int response = service.isBillingSupported(3, context.getPackageName(), itemType);
            setupDone = response == 0;
            finishSetup(new BillingResult(response, setupDone ? "Setup successful." : "Error checking for billing v3 support."));
        } catch (RemoteException e) {
            // -1001 is the helper's own code for a remote failure during setup.
            finishSetup(new BillingResult(-1001, "RemoteException while setting up in-app billing."));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        logDebug("Billing service disconnected.");
        // With setupDone cleared, later queries and purchases throw in checkSetupDone until setup
        // runs again.
        service = null;
        setupDone = false;
    }

    private void finishSetup(BillingResult result) {
        // The field is cleared before the call, so a listener that starts setup again from inside
        // the callback keeps its new registration.
        BillingSetupListener listener = setupListener;
        setupListener = null;
        if (listener != null) {
            listener.onSetupFinished(result);
        }
    }

    /**
     * Nothing disposes of this helper, so it is always usable.
     */
    public void checkNotDisposed() {
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            // The exception is unchecked, so callers that declare only IabAsyncInProgressException
            // still pass it up.
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Reads the owned purchases and the details of the given SKUs on a background thread, then
     * hands the result to the listener on that thread.
     */
    public void queryInventoryAsync(final ArrayList<String> skus, final InventoryListener listener)
            throws IabAsyncInProgressException {
        // Checked before flagStartAsync, so a helper that is not set up throws without leaving the
        // async flag set. flagEndAsync must run once the query ends, or every later query throws
        // IabAsyncInProgressException.
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread(new InventoryQueryTask(this, skus, listener)).start();
    }

    BillingResult queryInventory(ArrayList<String> skus, Inventory inventory) {
        try {
            Bundle owned = service.getPurchases(3, context.getPackageName(), itemType, null);
            int response = owned.getInt("RESPONSE_CODE");
            if (response != 0) {
                return new BillingResult(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            // A missing list counts as empty. productId is required, so a record without it ends
            // the query with -1002, while orderId and purchaseToken become empty strings when
            // absent. When a SKU repeats, the last record is kept.
            for (String data : purchases == null ? new ArrayList<String>() : purchases) {
                JSONObject json = new JSONObject(data);
                String sku = json.getString("productId");
                inventory.purchaseMap.put(sku, new PurchaseInfo(sku, json.optString("orderId"), itemType,
                        json.optString("purchaseToken")));
            }
            // Details are asked for only when SKUs are given, so a null or empty list reads
            // purchases alone and leaves skuDetails untouched.
            if (skus != null && !skus.isEmpty()) {
                Bundle request = new Bundle();
                request.putStringArrayList("ITEM_ID_LIST", skus);
                Bundle details = service.getSkuDetails(3, context.getPackageName(), itemType, request);
                response = details.getInt("RESPONSE_CODE");
                if (response != 0) {
                    // Purchases already put into the inventory stay there when this step fails.
                    return new BillingResult(response, "Error refreshing inventory (querying prices of items).");
                }
                ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
                for (String data : list == null ? new ArrayList<String>() : list) {
                    JSONObject json = new JSONObject(data);
                    String sku = json.getString("productId");
                    inventory.skuDetails.put(sku, new SkuDetails(sku, json.optString("title"),
                            json.optString("description"), json.optString("price")));
                }
            }
            return new BillingResult(0, "Inventory refresh successful.");
        } catch (RemoteException e) {
            return new BillingResult(-1001, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            return new BillingResult(-1002, "Error parsing JSON response while refreshing inventory.");
        }
    }

    /**
     * Asks the store for its purchase screen for the SKU and starts it; the activity hears the
     * outcome in onActivityResult with the request code. A refusal comes back as a failed result.
     */
    public BillingResult launchPurchaseFlow(Activity activity, String sku, int requestCode) {
        checkSetupDone("launchPurchaseFlow");
        try {
            Bundle buy = service.getBuyIntent(3, context.getPackageName(), sku, itemType, "");
            int response = buy.getInt("RESPONSE_CODE");
            PendingIntent intent = buy.getParcelable("BUY_INTENT");
            if (response != 0 || intent == null) {
                // A success code without a buy intent is reported as 6, the store's general error
                // code.
                return new BillingResult(response == 0 ? 6 : response, "Unable to buy item.");
            }
            // An empty fill-in intent and zero flags start the store's screen unchanged; its
            // result comes back to the activity with requestCode.
            activity.startIntentSenderForResult(intent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
            return new BillingResult(0, "Purchase started.");
        } catch (RemoteException | IntentSender.SendIntentException e) {
            // A remote failure and a failure to send the intent both map to -1004.
            return new BillingResult(-1004, "Failed to send intent.");
        }
    }

    /**
     * Synchronized with flagEndAsync, so two threads cannot both find the flag clear and start
     * queries together.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    public void logDebug(String message) {
        Log.d(tag, message);
    }

    public void logError(String message) {
        Log.e(tag, "In-app billing error: " + message);
    }

    /**
     * Text for a response code: the store's codes 0 to 8 and the helper's own negative codes.
     */
    public static String getResponseDesc(int code) {
        String[] store = ("0:OK/1:User Canceled/2:Service Unavailable/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] helper = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
        // Helper codes count down from -1000: -1004 gives index 4, "-1004:Send intent failed",
        // while -1011 is past the table and gives "-1011:Unknown IAB Helper Error".
        if (code <= -1000) {
            int index = -1000 - code;
            return index < helper.length ? helper[index] : code + ":Unknown IAB Helper Error";
        }
        // Store codes index the table directly: 7 gives "7:Item Already Owned", while 9 and -5
        // give "9:Unknown" and "-5:Unknown".
        return code >= 0 && code < store.length ? store[code] : code + ":Unknown";
    }
}
