package com.lanrato.riversdk.processer;

import android.content.Context;

/**
 * The failure message of DMM purchases; its cancel code is 1.
 */
public class DmmMsgProcesser extends BaseMsgProcesser {

    public DmmMsgProcesser(Context context) {
        super(context, 1);
    }
}
