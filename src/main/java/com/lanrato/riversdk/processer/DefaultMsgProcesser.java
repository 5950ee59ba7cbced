package com.lanrato.riversdk.processer;

import android.content.Context;

/**
 * The failure message of Google Play (BillingResponseCode.USER_CANCELED) purchases; its cancel code is 1.
 */
public class DefaultMsgProcesser extends BaseMsgProcesser {

    public DefaultMsgProcesser(Context context) {
        super(context, 1);
    }
}
