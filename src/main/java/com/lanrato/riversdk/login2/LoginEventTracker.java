/*
 * Sends login-screen button clicks to RiverDataMonitor: each method puts the clicked button's name
 * under the key "button" in a small map and reports it as one event.
 */
package com.lanrato.riversdk.login2;

import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import java.util.HashMap;
import java.util.Map;

public class LoginEventTracker extends LoginPresenter {

    public LoginEventTracker() {
        // A null view turns every inherited view-forwarding method into a no-op on this instance.
        super(null);
    }

    /**
     * 预登录页面按钮事件上报（custom_sdk_ui, pre_loginview）
     */
    public void trackPreLoginClick(String button){
        Map<String, Object> param = new HashMap<>(4);
        param.put("button", button);
        RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui", "pre_loginview", param);
    }

    /**
     * 韩国隐私弹窗按钮事件上报（custom_sdk_ui, privacy_kr_dialog）
     */
    public void trackPrivacyClick(String button){
        Map<String, Object> param = new HashMap<>(4);
        param.put("button", button);
        RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui", "privacy_kr_dialog", param);
    }

}
