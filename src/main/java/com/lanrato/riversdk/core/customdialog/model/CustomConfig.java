package com.lanrato.riversdk.core.customdialog.model;

/**
 * The sdkDialog/getInfo reply's data (Gson names): a dialog, or else a web page, shown after
 * showDelay milliseconds.
 */
public class CustomConfig {

    private DialogParams dialogParams;
    private WebviewParams webviewParams;
    private long showDelay;

    public DialogParams getDialogParams() {
        return dialogParams;
    }

    public WebviewParams getWebviewParams() {
        return webviewParams;
    }

    public long getShowDelay() {
        return showDelay;
    }
}
