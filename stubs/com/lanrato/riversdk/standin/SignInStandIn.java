/*
 * STAND-IN, not the product: the sign-in services (Facebook, Google, Play Games, Twitter, LINE,
 * Naver, VK, Huawei, DMM) can't be had here. Each platform answers with an account of its own for
 * this device (a stable id made once and kept in the app's preferences, a fresh token per sign-in
 * that names it as "<id>.<session>",
 * a name), remembers who is signed in, and signs out. A test's own call may make the next sign-in
 * of a platform be cancelled or fail.
 */
package com.lanrato.riversdk.standin;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SignInStandIn {

    public interface Callback {
        /** account: "id", "token", "name" */
        void onSuccess(Bundle account);

        void onCancel();

        void onError(int code, String msg);
    }

    private static final String SP_NAME = "RIVERSDK_SIGN_IN_STANDIN";
    private static final Set<String> signedIn = new HashSet<>();
    /** platform -> the outcome of its next sign-in ("cancel" or an error text), set by a test */
    private static final Map<String, String> nextOutcome = new HashMap<>();

    public static synchronized void signIn(Context context, String platform, Callback callback) {
        String outcome = nextOutcome.remove(platform);
        if ("cancel".equals(outcome)) {
            callback.onCancel();
            return;
        }
        if (outcome != null) {
            callback.onError(-1, outcome);
            return;
        }
        String id = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(platform, null);
        if (id == null) {
            id = platform + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(platform, id).apply();
        }
        signedIn.add(platform);
        Bundle account = new Bundle();
        account.putString("id", id);
        account.putString("token", id + "." + UUID.randomUUID().toString().replace("-", ""));
        account.putString("name", platform + " player");
        callback.onSuccess(account);
    }

    public static synchronized boolean isSignedIn(String platform) {
        return signedIn.contains(platform);
    }

    public static synchronized void signOut(String platform) {
        signedIn.remove(platform);
    }

    /** For tests: the next sign-in of platform is cancelled ("cancel") or fails with this text. */
    public static synchronized void setNextOutcome(String platform, String outcome) {
        nextOutcome.put(platform, outcome);
    }
}
