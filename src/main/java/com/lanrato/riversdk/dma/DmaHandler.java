package com.lanrato.riversdk.dma;

import android.app.Activity;

import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.global.login.view.GlobalWebDMADialog;
import com.lanrato.riversdk.listener.DialogClickListener;

/**
 * The DMA consent for players of a regional DMA type ("2", set from the server's init answer):
 * the DMA page, whose answer (the consent status) goes to the listener.
 */
public class DmaHandler {

    public static final String DMA_TYPE_REGIONAL = "2";

    public boolean isRegional() {
        return DMA_TYPE_REGIONAL.equals(UserInformation.getInstance().getDMAType());
    }

    public void show(Activity activity, DialogClickListener listener) {
        new GlobalWebDMADialog(activity, listener).show();
    }
}
