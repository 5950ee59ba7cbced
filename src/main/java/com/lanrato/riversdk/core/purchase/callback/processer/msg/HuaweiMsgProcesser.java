package com.lanrato.riversdk.core.purchase.callback.processer.msg;

import android.content.Context;

import com.lanrato.riversdk.processer.BaseMsgProcesser;

/**
 * The failure message of Huawei (the cancel code HuaweiStoreUnitedHandler reads) purchases; its cancel code is 60000.
 */
public class HuaweiMsgProcesser extends BaseMsgProcesser {

    public HuaweiMsgProcesser(Context context) {
        super(context, 60000);
    }
}
