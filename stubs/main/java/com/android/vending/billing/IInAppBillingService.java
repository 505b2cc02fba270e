/*
 * Plain stand-in for the app store's in-app billing service interface (the store and its service
 * are not available here). It holds only the members the app calls. Answers come from whatever
 * binder the host hands to the app's bindService; this file contains no store logic.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {

    /** 0 when the given item type can be bought with this API version. */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /**
     * Details of the SKUs in the "ITEM_ID_LIST" string list of skus: RESPONSE_CODE and
     * DETAILS_LIST, one JSON object (productId, title, description, price) per SKU.
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException;

    /**
     * Owned items: RESPONSE_CODE and INAPP_PURCHASE_DATA_LIST, one JSON object (productId,
     * orderId, purchaseToken) per purchase.
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /** RESPONSE_CODE and, when it is 0, BUY_INTENT: the store's purchase screen. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /** 0 when the purchase with this token was consumed. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /** Base of a service object that lives in the app's own process. */
    abstract class Stub extends Binder implements IInAppBillingService {
        /**
         * A binder that is not itself an IInAppBillingService gives null here, unlike an
         * AIDL-generated Stub, which wraps a remote binder in a proxy.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : null;
        }
    }
}
