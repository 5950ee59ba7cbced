package com.lanrato.riversdk.auth;

import java.util.Map;

/**
 * The answer of a platform sign-in (auth): the account, a cancel, an error of the platform, or a
 * failure.
 */
public interface AuthCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(int code, String msg, Map<String, String> params);

    void onFailure(int code, String msg);
}
