package com.lanrato.riversdk.processer;

import android.content.Context;

/**
 * The failure message of ONE store (RESULT_USER_CANCELED) purchases; its cancel code is 1.
 */
public class OneStoreMsgProcesser extends BaseMsgProcesser {

    public OneStoreMsgProcesser(Context context) {
        super(context, 1);
    }
}
