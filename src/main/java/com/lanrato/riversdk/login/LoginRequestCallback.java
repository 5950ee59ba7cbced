/*
 * Wraps a login HTTP callback so errors are tracked before being passed to the NetCallback. Two
 * flags choose the event: isRegister is checked first and wins over isVerifyCodeRequest, and with
 * neither set the error counts as a login API failure. The flags are read only when a response
 * arrives, so setRegister or markAsVerifyCodeRequest must be called before the request completes.
 * Success is forwarded untracked, and a null NetCallback means events are only tracked.
 */
package com.lanrato.riversdk.login;

import android.util.ArrayMap;

import com.lanrato.riversdk.http.HttpClient;
import com.lanrato.riversdk.net.HttpResponse;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.callback.NetCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * 登录请求接口的包装类，用来接管登录错误的统计
 */
public class LoginRequestCallback implements HttpClient.HttpCallback<JSONObject> {

    private UserType userType;
    private boolean isRegister;
    /** Set by markAsVerifyCodeRequest: errors are tracked as a failed code send. */
    private boolean isVerifyCodeRequest;
    private NetCallback<JSONObject> netCallback;

    public LoginRequestCallback(UserType userType, NetCallback<JSONObject> callback) {
        this.userType = userType;
        this.netCallback = callback;
    }

    @Override
    public void callbackSuccess(JSONObject data) {
        if (netCallback != null) {
            netCallback.callbackSuccess(data);
        }
    }

    @Override
    public void callbackError(String error) {
        if (isRegister) {
            RiverDataMonitor.getInstance().trackRegisterFailed(10001, error);
        } else if (isVerifyCodeRequest) {
            RiverDataMonitor.getInstance().trackLoginFailed(userType, "send_verify_code", 10001, error);
        } else {
            RiverDataMonitor.getInstance().trackLoginFailed(userType, 10001, error);
            RiverDataMonitor.getInstance().trackLoginFailed(userType, "request_login_api", 10001, error);
        }

        if (netCallback != null) {
            netCallback.callbackError(error);
        }
    }

    @Override
    public void callbackErrorResponse(HttpResponse errorResponse) {
        String errorMsg = errorResponse.getMessage();
        // Extra data for the tracked event; only a non-empty X-Cache response header is added,
        // trimmed, so a header of "  HIT " is stored as "HIT".
        Map<String, Object> extMap = new ArrayMap<>(8);
        if (errorResponse.getHeaders() != null && errorResponse.getHeaders().containsKey("X-Cache")) {
            String xCache = errorResponse.getHeaders().get("X-Cache");
            if (StringUtils.isNotEmpty(xCache)) {
                extMap.put("X-Cache", xCache.trim());
            }
        }
        if (isRegister) {
            RiverDataMonitor.getInstance().trackRegisterFailed(10001, errorMsg, extMap);
        } else if (isVerifyCodeRequest) {
            RiverDataMonitor.getInstance().trackLoginFailed(userType, "send_verify_code", 10001, errorMsg, extMap);
        } else {
            RiverDataMonitor.getInstance().trackLoginFailed(userType, "request_login_api", 10001, errorMsg, extMap);
        }
        if (netCallback != null) {
            // Only the message reaches the NetCallback; the headers and the rest of the
            // HttpResponse are dropped.
            netCallback.callbackError(errorMsg);
        }
    }

    @Override
    public void callbackException(Throwable exception) {
        // Exceptions reuse the callbackError path with toString(), so the class name and message
        // become the tracked error text.
        callbackError(exception.toString());
    }

    public void setRegister() {
        isRegister = true;
    }

    /**
     * For a request that sends a verification code rather than logging in.
     */
    public void markAsVerifyCodeRequest() {
        isVerifyCodeRequest = true;
    }
}
