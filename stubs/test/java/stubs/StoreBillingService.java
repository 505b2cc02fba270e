/*
 * Plain stand-in for the app store's billing service (the store cannot be had here). It answers
 * unpaid: nothing is owned, each SKU asked about is listed with its id as title and no price, and a
 * purchase request comes back without a purchase. Only a test's own call to own() marks a SKU
 * owned; consuming removes it again. register() hands it to Robolectric's bindService.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class StoreBillingService extends IInAppBillingService.Stub {
    private final Map<String, String> ownedTokens = new TreeMap<>();

    /** Hands this service to every bindService call of the app. */
    public StoreBillingService register(Application application) {
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), this);
        return this;
    }

    /** For a test's own use only: marks the SKU owned. */
    public synchronized void own(String sku) {
        ownedTokens.put(sku, "token-" + sku);
    }

    public synchronized boolean owns(String sku) {
        return ownedTokens.containsKey(sku);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
            // Every SKU asked about is reported found, with an empty description and price, where
            // the store lists only SKUs it knows, each with a formatted price.
            details.add(json("productId", sku, "title", sku, "description", "", "price", ""));
        }
        Bundle answer = response(0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> purchases = new ArrayList<>();
        for (Map.Entry<String, String> owned : ownedTokens.entrySet()) {
            purchases.add(json("productId", owned.getKey(), "orderId", "order-" + owned.getKey(), "purchaseToken", owned.getValue()));
        }
        Bundle answer = response(0);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        return answer;
    }

    /** Unpaid: the purchase is cancelled, so nothing is bought. */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // No BUY_INTENT is put in the answer, where the store's service returns a PendingIntent
        // that starts its purchase flow.
        return response(1);
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return ownedTokens.values().remove(purchaseToken) ? 0 : 8;
    }

    private static Bundle response(int code) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", code);
        return answer;
    }

    private static String json(String... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }
}
