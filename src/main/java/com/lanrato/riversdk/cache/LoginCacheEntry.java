package com.lanrato.riversdk.cache;

import com.lanrato.riversdk.core.login.model.UserType;

import org.json.JSONObject;

/**
 * A successful login answer kept for offline logins: the login type, the platform's unique id
 * ("" for guests) and the server's answer.
 */
public class LoginCacheEntry {

    private final UserType loginType;
    private final String loginUniqueId;
    private final JSONObject loginResult;

    private LoginCacheEntry(LoginCacheEntryBuilder builder) {
        loginType = builder.loginType;
        loginUniqueId = builder.loginUniqueId == null ? "" : builder.loginUniqueId;
        loginResult = builder.loginResult;
    }

    public UserType getLoginType() {
        return loginType;
    }

    /** The same as getLoginType (Kotlin callers read it as userType). */
    public UserType getUserType() {
        return loginType;
    }

    public String getLoginUniqueId() {
        return loginUniqueId;
    }

    public JSONObject getLoginResult() {
        return loginResult;
    }

    /** The user id of the cached answer. */
    public String getUid() {
        JSONObject data = loginResult == null ? null : loginResult.optJSONObject("data");
        return data == null ? "" : data.optString("UID");
    }

    public static class LoginCacheEntryBuilder {
        private UserType loginType;
        private String loginUniqueId;
        private JSONObject loginResult;

        public LoginCacheEntryBuilder setLoginType(UserType loginType) {
            this.loginType = loginType;
            return this;
        }

        public LoginCacheEntryBuilder setLoginUniqueId(String loginUniqueId) {
            this.loginUniqueId = loginUniqueId;
            return this;
        }

        public LoginCacheEntryBuilder setLoginResult(JSONObject loginResult) {
            this.loginResult = loginResult;
            return this;
        }

        public LoginCacheEntry build() {
            return new LoginCacheEntry(this);
        }
    }
}
