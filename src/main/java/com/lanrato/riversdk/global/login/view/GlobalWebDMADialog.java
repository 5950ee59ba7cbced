package com.lanrato.riversdk.global.login.view;

import android.app.Activity;

import com.lanrato.riversdk.globalconfig.ApiPaths;
import com.lanrato.riversdk.listener.DialogClickListener;
import com.lanrato.riversdk.server.ServerUrlManager;

/**
 * The DMA consent page (rule 6, BE#3 /platform/dma.html): agree answers onConfirm(status) with the
 * consentMode the page chose; the native agree button consents to all ("1").
 */
public class GlobalWebDMADialog extends GlobalWebPrivacyDialog {

    public GlobalWebDMADialog(Activity activity, DialogClickListener listener) {
        super(activity, listener);
    }

    @Override
    protected String getPageUrl() {
        return ServerUrlManager.getInstance().getUrl(3, ApiPaths.DMA_PATH);
    }

    @Override
    protected void onAgree(String json) {
        dismiss();
        if (listener != null) {
            listener.onConfirm(json == null ? "1" : consentMode(json));
        }
    }
}
