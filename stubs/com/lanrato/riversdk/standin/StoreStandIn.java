/*
 * STAND-IN, not the product: the app stores' billing (Google Play Billing, Amazon IAP, Huawei IAP,
 * Samsung IAP, ONE store, DMM) can't be had here; one stand-in for all stores. It holds a product
 * catalogue, the game's products as the store's console lists them (the JSON array
 * store_catalogue.json on the class path), and answers every purchase UNPAID (status -1), except a
 * purchase of a product that a test's own call to setPaid marked: that one is paid once, with
 * purchase data that carries the SDK's order id (developer payload), signed, for the server to
 * verify. Asked for its in-app messages, it shows the one setInAppMessage gave it, once (and prints
 * that the SDK asked).
 */
package com.lanrato.riversdk.standin;

import android.app.Activity;
import android.widget.Toast;

import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.sign.SignUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class StoreStandIn {

    public interface PurchaseListener {
        void onPaid(StorePurchaseData purchaseData);

        void onUnpaid(int statusCode, String msg);
    }

    private static final Map<String, PurchaseProductDetails> catalogue = new LinkedHashMap<>();
    private static final Set<String> paid = new HashSet<>();
    private static final AtomicInteger orders = new AtomicInteger();
    private static int inAppMessageRequests;
    private static String inAppMessage;

    static {
        reset();
    }

    private StoreStandIn() {
    }

    /** For tests only: the next purchase of productId is paid. */
    public static synchronized void setPaid(String productId) {
        paid.add(productId);
    }

    /** Back to the console's catalogue, nothing paid. */
    public static synchronized void reset() {
        catalogue.clear();
        paid.clear();
        inAppMessage = null;
        try (InputStream in = StoreStandIn.class.getClassLoader().getResourceAsStream("store_catalogue.json")) {
            JSONArray products = in == null ? new JSONArray() : new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                catalogue.put(p.getString("productId"), new PurchaseProductDetails(p.getString("productId"), p.optString("title"), p.optString("description"),
                        p.optString("price"), p.optString("currencyCode"), p.optString("priceMicros")));
            }
        } catch (Exception e) {
            throw new IllegalStateException("store_catalogue.json", e);
        }
    }

    /** The catalogue's details of the ids it lists; unknown ids are left out. */
    public static synchronized List<PurchaseProductDetails> queryProductDetails(List<String> productIds) {
        List<PurchaseProductDetails> found = new ArrayList<>();
        for (String id : productIds) {
            if (catalogue.containsKey(id)) {
                found.add(catalogue.get(id));
            }
        }
        return found;
    }

    /** For tests and the start: the store has this message about the player's account (a payment to fix ...). */
    public static synchronized void setInAppMessage(String message) {
        inAppMessage = message;
    }

    /** The store's in-app messages about the account: the one it has, shown once over the game; else none. */
    public static synchronized boolean showInAppMessages(Activity activity) {
        inAppMessageRequests++;
        final String message = inAppMessage;
        inAppMessage = null;
        System.out.println("[store stand-in] in-app messages asked for: " + (message == null ? "none to show" : message));
        if (message != null) {
            activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
        }
        return message != null;
    }

    /** How often the SDK asked for the in-app messages. */
    public static synchronized int getInAppMessageRequests() {
        return inAppMessageRequests;
    }

    public static void launchPurchase(String productId, String sdkOrderId, PurchaseListener listener) {
        boolean isPaid;
        synchronized (StoreStandIn.class) {
            isPaid = catalogue.containsKey(productId) && paid.remove(productId);
        }
        if (!isPaid) {
            listener.onUnpaid(-1, "[1]not paid");
            return;
        }
        String storeOrderId = "GPA.0000-" + orders.incrementAndGet();
        String token = SignUtils.md5(storeOrderId + sdkOrderId);
        String data;
        try {
            data = new JSONObject().put("orderId", storeOrderId).put("productId", productId)
                    .put("developerPayload", sdkOrderId).put("purchaseToken", token).toString();
        } catch (JSONException e) {
            listener.onUnpaid(0, "[6]" + e.getMessage());
            return;
        }
        listener.onPaid(new StorePurchaseData(storeOrderId, data, SignUtils.md5(data), sdkOrderId, token));
    }
}
