package com.lanrato.riversdk.core.monitor.constants;

import com.lanrato.riversdk.core.login.model.UserType;

/**
 * The login type as the call/callback login and bind events report it (ReportParams
 * CACHE_LOGIN_TYPE): the platform name, "" for none.
 */
public class CallLoginType {

    public static String get(UserType userType) {
        return userType == null ? "" : userType.getName();
    }
}
