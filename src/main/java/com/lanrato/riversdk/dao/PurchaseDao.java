/*
 * Persists purchases awaiting delivery as one JSON array in the r1_purchase preferences, parsed
 * and re-serialised with the shared Gson on every call. Save and remove each load the whole list,
 * change it and write it back. Every method is synchronized on the instance, so these
 * read-modify-write steps on one object do not interleave.
 */
package com.lanrato.riversdk.dao;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lanrato.riversdk.purchase.resupply.ResupplyInfo;
import com.lanrato.riversdk.utils.GsonHolder;
import com.lanrato.riversdk.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The purchase records kept on the device: the paid purchases the server has not delivered yet
 * (each with its order) and the last third-party payment status.
 */
public class PurchaseDao {

    private static final String SP_NAME = "r1_purchase";
    private static final String KEY_UNDELIVERED = "undelivered";
    private static final String KEY_THIRD_PAYMENT = "third_payment_open";

    public synchronized void saveThirdPaymentStatus(Context context, boolean open) {
        PrefsHelper.put(context, SP_NAME, KEY_THIRD_PAYMENT, open);
    }

    public synchronized boolean hasUnDeliverOrder(Context context) {
        return !getUnDeliverOrders(context).isEmpty();
    }

    public synchronized List<ResupplyInfo> getUnDeliverOrders(Context context) {
        String json = PrefsHelper.get(context, SP_NAME, KEY_UNDELIVERED, "");
        // An empty store skips Gson, and a null parse result is also replaced, so callers never
        // get null.
        List<ResupplyInfo> orders = json.isEmpty() ? null
                : GsonHolder.getGson().<List<ResupplyInfo>>fromJson(json, new TypeToken<List<ResupplyInfo>>() { }.getType());
        return orders == null ? new ArrayList<ResupplyInfo>() : orders;
    }

    /**
     * Keeps a paid purchase until its delivery; the same order is kept once.
     */
    public synchronized void saveUnDeliverOrder(Context context, ResupplyInfo info) {
        List<ResupplyInfo> orders = getUnDeliverOrders(context);
        // Duplicates are judged by ResupplyInfo.equals; a duplicate causes no write.
        if (!orders.contains(info)) {
            orders.add(info);
            PrefsHelper.put(context, SP_NAME, KEY_UNDELIVERED, GsonHolder.getGson().toJson(orders));
        }
    }

    public synchronized void removeUnDeliverOrder(Context context, String orderId) {
        List<ResupplyInfo> orders = getUnDeliverOrders(context);
        // Every entry with the given order id is removed, and the list is written back even when
        // none matched.
        for (Iterator<ResupplyInfo> it = orders.iterator(); it.hasNext(); ) {
            if (orderId.equals(it.next().getOrderInfo().getOrderId())) {
                it.remove();
            }
        }
        PrefsHelper.put(context, SP_NAME, KEY_UNDELIVERED, GsonHolder.getGson().toJson(orders));
    }
}
