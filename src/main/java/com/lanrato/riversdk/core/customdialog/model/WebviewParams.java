package com.lanrato.riversdk.core.customdialog.model;

/**
 * A custom "dialog" shown as a web page (Gson names); each flag is "1" for on.
 */
public class WebviewParams {

    private String url;
    private String transparent;
    private String backToFinish;
    private String hideToolbar;
    private String needLogin;
    private String appendParams;

    public String getUrl() {
        return url;
    }

    public String getTransparent() {
        return transparent;
    }

    public String getBackToFinish() {
        return backToFinish;
    }

    public String getHideToolbar() {
        return hideToolbar;
    }

    public String getNeedLogin() {
        return needLogin;
    }

    public String getAppendParams() {
        return appendParams;
    }
}
