package com.lanrato.riversdk.global.model;

import java.util.List;

/**
 * The account page's data (Gson): the bind state of each platform, the user, the platforms the
 * game offers, the web login path, and an error code or popup flag after a failure.
 */
public class BindInfo {
    private List<PlatBindInfo> bind_info;
    private JsUserInfo userInfo;
    private List<String> bind_support;
    private String loginPath;
    private String error_code;
    private String sdk_need_popup;

    public void setBind_info(List<PlatBindInfo> bind_info) {
        this.bind_info = bind_info;
    }

    public void setUserInfo(JsUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setBind_support(List<String> bind_support) {
        this.bind_support = bind_support;
    }

    public void setLoginPath(String loginPath) {
        this.loginPath = loginPath;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setSdk_need_popup(String sdk_need_popup) {
        this.sdk_need_popup = sdk_need_popup;
    }
}
