/*
 * Delivers one stored purchase through a ServerAction, repeating the delivery only when no server
 * reply came back, then tells every registered callback the outcome. Callbacks are registered
 * first, optionally dontRetry is called, and then run is called; the final PurchaseResult is also
 * returned.
 */
package com.lanrato.riversdk.resupplytask;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.listener.ResupplyCallback;
import com.lanrato.riversdk.purchase.resupply.PurchaseResult;
import com.lanrato.riversdk.purchase.resupply.ResupplyInfo;
import com.lanrato.riversdk.server.ServerAction;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers one undelivered purchase through the server; a transport failure is tried once more
 * unless retrying is turned off. Only the server's result 1 counts as delivered.
 */
public class ResupplyTask {

    private static final String TAG = "ResupplyTask";
    /**
     * Counts the first delivery, so 2 means at most one retry.
     */
    private static final int MAX_ATTEMPTS = 2;

    private final String name;
    private final ResupplyInfo resupplyInfo;
    /**
     * Copy-on-write, so a callback added from another thread while run loops over the list doesn't
     * break the loop.
     */
    private final List<ResupplyCallback<JSONObject>> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Set to false by dontRetry before run, which limits the task to a single delivery.
     */
    private boolean retry = true;

    public ResupplyTask(String name, ResupplyInfo resupplyInfo) {
        this.name = name;
        this.resupplyInfo = resupplyInfo;
    }

    public void dontRetry() {
        retry = false;
    }

    public void registerCallback(ResupplyCallback<JSONObject> callback) {
        callbacks.add(callback);
    }

    public PurchaseResult run(ServerAction serverAction) {
        PurchaseResult result = serverAction.deliver(resupplyInfo);
        // Retries only while the result has no JSON, meaning the server never replied. For
        // example, a client error on the first try with attempt=1 (less than 2) gives a second
        // delivery; attempt then becomes 2 and the loop ends whatever the result.
        for (int attempt = 1; retry && attempt < MAX_ATTEMPTS && !result.hasJsonResult(); attempt++) {
            result = serverAction.deliver(resupplyInfo);
        }
        LogHelper.i(TAG, name + " code=" + result.getCode() + " msg=" + result.getMessage());
        for (ResupplyCallback<JSONObject> callback : callbacks) {
            // Each callback gets exactly one call, and success is reported only for CODE_SUCCESS.
            if (result.getCode() == PurchaseResult.CODE_SUCCESS) {
                callback.onResupplySuccess(result.getJsonResult(), resupplyInfo);
            } else {
                callback.onResupplyFailure(result.getMessage(), resupplyInfo);
            }
        }
        return result;
    }
}
