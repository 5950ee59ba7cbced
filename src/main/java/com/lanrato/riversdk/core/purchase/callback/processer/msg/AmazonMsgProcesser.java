package com.lanrato.riversdk.core.purchase.callback.processer.msg;

import android.content.Context;

import com.lanrato.riversdk.processer.BaseMsgProcesser;

/**
 * The failure message of Amazon purchases; its cancel code is 1.
 */
public class AmazonMsgProcesser extends BaseMsgProcesser {

    public AmazonMsgProcesser(Context context) {
        super(context, 1);
    }
}
