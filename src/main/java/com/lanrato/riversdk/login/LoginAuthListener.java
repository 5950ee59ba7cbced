/*
 * Wraps a channel authorization callback so that each cancel, error or failure is first reported
 * twice to RiverDataMonitor, once as a plain login failure and once tagged "third_auth", and only
 * then handed on to the wrapped callback. Success is passed through with no tracking. The wrapped
 * callback may be null, in which case events are only tracked.
 */
package com.lanrato.riversdk.login;

import android.os.Bundle;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.auth.AuthCallback;

import java.util.Map;

/**
 * 渠道鉴权登录回调的包装类，用来接管用户在渠道的登录页取消、渠道鉴权失败的统计
 */
public class LoginAuthListener implements AuthCallback<Bundle> {

    private UserType userType;
    private AuthCallback authListener;

    public LoginAuthListener(UserType userType, AuthCallback listener) {
        this.userType = userType;
        this.authListener = listener;
    }

    @Override
    public void onCancel() {
        // The cancel text is read from the "r1_user_cancel" string resource through the
        // application context, so no Activity is needed; cancel is tracked with code -1.
        String cancelMsg = ResourceUtils.getString(RiverSDKApplicationProxy.getContext(), "r1_user_cancel");
        RiverDataMonitor.getInstance().trackLoginFailed(userType, -1, cancelMsg);
        RiverDataMonitor.getInstance().trackLoginFailed(userType, "third_auth", -1, cancelMsg);
        if (authListener != null) {
            authListener.onCancel();
        }
    }

    @Override
    public void onError(int errCode, String errMsg, Map<String, String> map) {
        // The tracked code is always 10001, not the channel's errCode; errCode goes on to the
        // wrapped callback unchanged.
        RiverDataMonitor.getInstance().trackLoginFailed(userType, 10001, errMsg);
        RiverDataMonitor.getInstance().trackLoginFailed(userType, "third_auth", 10001, errMsg);
        if (authListener != null) {
            authListener.onError(errCode, errMsg, map);
        }
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        // Code -2 keeps failures apart from errors (10001) and cancels (-1) in the tracked data.
        RiverDataMonitor.getInstance().trackLoginFailed(userType, -2, errMsg);
        RiverDataMonitor.getInstance().trackLoginFailed(userType, "third_auth", -2, errMsg);
        if (authListener != null) {
            authListener.onFailure(errCode, errMsg);
        }
    }

    @Override
    public void onSuccess(Bundle result) {
        if (authListener != null) {
            authListener.onSuccess(result);
        }
    }
}
