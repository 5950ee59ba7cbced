package com.lanrato.riversdk.core.purchase.callback.processer.msg;

import android.content.Context;

import com.lanrato.riversdk.processer.BaseMsgProcesser;

/**
 * The failure message of Samsung (IAP_PAYMENT_IS_CANCELED) purchases; its cancel code is 1.
 */
public class SamsungMsgProcesser extends BaseMsgProcesser {

    public SamsungMsgProcesser(Context context) {
        super(context, 1);
    }
}
