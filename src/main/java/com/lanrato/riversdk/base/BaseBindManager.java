package com.lanrato.riversdk.base;

import android.app.Activity;

import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.manager.BaseManager;

import java.util.Map;

/**
 * The base of the bind manager: binding is a platform sign-in whose account the subclass sends
 * to the server's bind path; unbinding signs out of the platform, then unbinds on the server.
 */
public abstract class BaseBindManager extends BaseManager {

    public void bindPlatform(Activity activity, UserType type, ResultCallback<Map<String, String>> callback) {
        auth(activity, type, callback);
    }

    public void unbindPlatform(Activity activity, UserType type, ResultCallback<Map<String, String>> callback) {
        logoutAndUnbind(activity, type, callback);
    }

    public abstract void logoutAndUnbind(Activity activity, UserType type, ResultCallback<Map<String, String>> callback);

    /** Signs out of the platform, then binds it again. */
    public abstract void logoutAndAuth(Activity activity, UserType type, ResultCallback<Map<String, String>> callback);
}
