package com.lanrato.riversdk.listener;

import com.lanrato.riversdk.purchase.resupply.ResupplyInfo;

/**
 * The outcome of resupplying one undelivered purchase.
 */
public interface ResupplyCallback<T> {
    void onResupplySuccess(T serverResult, ResupplyInfo resupplyInfo);

    void onResupplyFailure(String error, ResupplyInfo resupplyInfo);

    void onResupplyCancel();
}
