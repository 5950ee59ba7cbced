/*
 * STAND-IN, not the product: the Facebook SDK's Graph API can't be had here. Only the members the
 * SDK calls: the friends of the signed-in account (/me/friends), each {"id", "name"}, answered on
 * the main thread; no token: no friends and an error. The friends are the ones a test or the start
 * adds.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private static final JSONArray friends = new JSONArray();

    private final AccessToken token;
    private final GraphJSONArrayCallback callback;

    private GraphRequest(AccessToken token, GraphJSONArrayCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (friends) {
                callback.onCompleted(token == null ? null : friends,
                        new GraphResponse(token == null ? "An active access token must be used" : null));
            }
        });
    }

    /** For tests and the start: the signed-in account has this friend. */
    public static void addFriend(String id, String name) throws JSONException {
        synchronized (friends) {
            friends.put(new JSONObject().put("id", id).put("name", name));
        }
    }
}
