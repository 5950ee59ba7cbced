/*
 * Routes every share and social call through one shared instance. The game's rewarded share goes
 * to a ShareHandler, while page shares and the SocialShareAction calls open the app's share screen
 * through SocialShareManager.shareText. currentType is the state they all share: each share sets
 * it, the share managers read it to pick the app, and typeOf falls back to Facebook while it is
 * null. Backend steps chain through Forward, which hands any failure to the call's final callback,
 * and callbackOf turns a caller's ResultListener into that callback.
 */
package com.lanrato.riversdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.callback.ResultListener;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.facebook.social.model.Friend;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.share.ShareAwardConfig;
import com.lanrato.riversdk.share.ShareHandler;
import com.lanrato.riversdk.model.ShareContent;
import com.lanrato.riversdk.sharing.ShareContract;
import com.lanrato.riversdk.social2.SocialRequestUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The shares of the game and of the pages: the social apps and the share handler registered for
 * each social type (OtherInitTask), and the share under way.
 */
public class SocialManager {
    private static final String TAG = "SocialManager";
    private static final SocialManager INSTANCE = new SocialManager();

    /**
     * Both maps are empty until init, so lookups give null before it.
     */
    private EnumMap<SocialType, Social> socials = new EnumMap<>(SocialType.class);
    private EnumMap<SocialType, ShareHandler> shareHandlers = new EnumMap<>(SocialType.class);
    /**
     * Null until the first share; BaseSocialShareManager.getSocialType reads it through
     * getCurrentType.
     */
    private SocialType currentType;

    public static SocialManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the given maps themselves, replacing any earlier ones.
     */
    public void init(EnumMap<SocialType, Social> socials, EnumMap<SocialType, ShareHandler> shareHandlers) {
        this.socials = socials;
        this.shareHandlers = shareHandlers;
    }

    public Social getSocial(SocialType type) {
        return type == null ? null : socials.get(type);
    }

    public SocialType getCurrentType() {
        return currentType;
    }

    /**
     * The game's share with a reward: the handler registered for the type (else the one given)
     * shares through its app, claims the reward and ends in callback (code 1, or 0 with "msg").
     */
    public void share(Activity activity, ShareHandler handler, ShareAwardInfo shareAwardInfo, SocialType socialType,
                      Uri imageUri, SDKCallback callback) {
        LogHelper.d(TAG, "share type=" + socialType);
        // The handler passed in is used only when none is registered for the type; one of the two
        // must be non-null.
        if (shareHandlers.get(socialType) != null) {
            handler = shareHandlers.get(socialType);
        }
        // Set before sharing, so the share managers pick this type's app.
        currentType = socialType;
        handler.init(activity.getApplicationContext());
        handler.share(activity, new AwardConfig(socialType), shareAwardInfo, imageUri, callback);
    }

    /** A page's share of a title and link, without reward. */
    public void share(Activity activity, SocialType socialType, String title, String url, Uri imageUri,
                      final SDKCallback callback) {
        currentType = socialType;
        // Title "Join" and url "u" give "Join u"; a null or empty title gives "u" alone.
        String text = title == null || title.isEmpty() ? url : title + " " + url;
        SocialShareManager.getInstance().shareText(activity, text, imageUri, new ShareContract.ShareResultListener() {
            @Override
            public void onFinished(int resultCode, String msg) {
                // The message goes under "msg", and the share's result code is passed through
                // unchanged.
                Map<String, String> result = new HashMap<>();
                result.put("msg", msg);
                callback.onResult(resultCode, result);
            }
        });
    }

    // The calls of SocialShareAction: they act on the social app of the share under way (Facebook
    // before any), its share screen, the Facebook friends and the game's social backend. Their
    // ResultListener names no method: the caller hands in one that is also a ResultCallback.

    private SocialType typeOf(SocialShareAction action) {
        // The action's platform is only logged; the type comes from the share under way, or
        // Facebook when there has been none.
        LogHelper.d(TAG, "social action platform=" + action.getPlatform() + " type=" + currentType);
        return currentType == null ? SocialType.FACEBOOK_TYPE : currentType;
    }

    public void connect(Context context, SocialShareAction action) {
        ShareHandler handler = shareHandlers.get(typeOf(action));
        // With no handler registered for the type, nothing happens and nobody is told.
        if (handler != null) {
            handler.init(context.getApplicationContext());
        }
    }

    /** The game's share contents at the social backend: Facebook's, then LINE's. */
    public void fetchSocialData(Context context, SocialShareAction action, ResultListener<Bundle[]> listener) {
        // Called only for its log line; the contents fetched do not depend on the type.
        typeOf(action);
        final ResultCallback<Bundle[]> callback = callbackOf(listener);
        // activityOf gives null when the context is not an Activity, and that null is passed to
        // the backend as it is.
        backend().requestServerShareContent(activityOf(context), roleMeta(), new Forward<ShareContent[], Bundle[]>(callback) {
            @Override
            public void onSuccess(int code, ShareContent[] contents) {
                // Keeps the server's order, one Bundle per content with four string fields.
                Bundle[] data = new Bundle[contents.length];
                for (int i = 0; i < contents.length; i++) {
                    data[i] = new Bundle();
                    data[i].putString("title", contents[i].getTitle());
                    data[i].putString("description", contents[i].getDescription());
                    data[i].putString("link", contents[i].getLink());
                    data[i].putString("thumb", contents[i].getThumb());
                }
                callback.onSuccess(code, data);
            }
        });
    }

    /** Shares the game's share content of the type (LINE's for LINE, else Facebook's). */
    public void share(final Activity activity, final SocialShareAction action) {
        final SocialType type = typeOf(action);
        // No listener is given, so the outcome of this share is only logged.
        backend().requestServerShareContent(activity, roleMeta(), new Forward<ShareContent[], Bundle>(callbackOf(null)) {
            @Override
            public void onSuccess(int code, ShareContent[] contents) {
                // LINE takes the second content and every other type the first; LINE needs at
                // least two contents from the backend.
                ShareContent content = contents[type == SocialType.LINE_TYPE ? 1 : 0];
                // The text is title, space, link; no image is sent.
                shareTextAndImage(activity, action, content.getTitle() + " " + content.getLink(), null, null);
            }
        });
    }

    public void shareImage(Activity activity, SocialShareAction action, Uri imgUri, ResultListener<Bundle> listener) {
        shareTextAndImage(activity, action, null, imgUri, listener);
    }

    public void sharePhoto(Activity activity, String path, SocialShareAction action, ResultListener<Bundle> listener) {
        shareTextAndImage(activity, action, null, Uri.fromFile(new File(path)), listener);
    }

    public void shareContent(Activity activity, SocialShareAction action,
                             com.lanrato.riversdk.share2.ShareContent content, ResultListener<Bundle> listener) {
        StringBuilder text = new StringBuilder();
        // Non-empty parts are joined by single spaces: title "A", a null description and url "u"
        // give "A u"; if every part is empty the text is "".
        for (String part : new String[]{content.title, content.description, content.contentUrl}) {
            if (part != null && !part.isEmpty()) {
                text.append(text.length() == 0 ? "" : " ").append(part);
            }
        }
        shareTextAndImage(activity, action, text.toString(), content.uri, listener);
    }

    public void shareTextAndImage(Activity activity, SocialShareAction action, String text, Uri imgUri,
                                  ResultListener<Bundle> listener) {
        // Fixes the type for what follows, so Facebook becomes the current type when there was
        // none.
        currentType = typeOf(action);
        final ResultCallback<Bundle> callback = callbackOf(listener);
        SocialShareManager.getInstance().shareText(activity, text, imgUri, new ShareContract.ShareResultListener() {
            @Override
            public void onFinished(int resultCode, String msg) {
                // Only 1 counts as a share; any other code goes to onFailure with that code and
                // message.
                if (resultCode == 1) {
                    Bundle data = new Bundle();
                    data.putString("msg", msg);
                    callback.onSuccess(1, data);
                } else {
                    callback.onFailure(resultCode, msg);
                }
            }
        });
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                     SocialShareAction action) {
        // Every result is passed on unfiltered, and the action is not used; picking out the
        // share's answer is left to SocialShareManager.
        SocialShareManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /** The Facebook friends, each {id, name, invited: the backend's invite state of the friend}. */
    public void fetchFriendsList(final Context context, SocialShareAction action, ResultListener<Bundle[]> listener) {
        typeOf(action);
        final ResultCallback<Bundle[]> callback = callbackOf(listener);
        // Uses the current Facebook token, and the answer arrives later in the callback.
        GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), (objects, response) -> {
            // With no friend list in the answer, the call ends in onError with code 0 and the
            // not-connected text.
            if (objects == null) {
                callback.onError(0, ResourceUtils.getString(context, "g1_sdk_social_not_connected"));
                return;
            }
            final List<Friend> friends = new ArrayList<>();
            // friends and data are filled in the same order, one entry per returned friend.
            final Bundle[] data = new Bundle[objects.length()];
            for (int i = 0; i < objects.length(); i++) {
                JSONObject friend = objects.optJSONObject(i);
                friends.add(new Friend(friend.optString("id")));
                data[i] = new Bundle();
                data[i].putString("id", friend.optString("id"));
                data[i].putString("name", friend.optString("name"));
            }
            backend().requestFriendsStatus(activityOf(context), friends, roleMeta(), new Forward<JSONObject, Bundle[]>(callback) {
                @Override
                public void onSuccess(int code, JSONObject status) {
                    for (Bundle friend : data) {
                        // The status object is keyed by friend id, and an id missing from it reads
                        // as 0.
                        friend.putInt("invited", status.optInt(friend.getString("id")));
                    }
                    callback.onSuccess(code, data);
                }
            });
        }).executeAsync();
    }

    public void sendAppInvite(Activity activity, SocialShareAction action, String message, String title,
                              String[] friendsInviteToken, ResultListener<Bundle> listener) {
        // A fresh random id names each app invite, and the tokens become the invitees.
        invite(activity, action, title + " " + message, UUID.randomUUID().toString(), friendsInviteToken, listener);
    }

    public void sendGameRequest(Activity activity, SocialShareAction action, String message, String title,
                                String objectId, String[] friendsId, ResultListener<Bundle> listener) {
        // The game request uses the caller's object id as its request id.
        invite(activity, action, title + " " + message, objectId, friendsId, listener);
    }

    /** The invite goes out through the app's share screen; once sent, the backend records it. */
    private void invite(final Activity activity, SocialShareAction action, String text, final String requestId,
                        String[] friends, ResultListener<Bundle> listener) {
        final ResultCallback<Bundle> callback = callbackOf(listener);
        // Ids "a" and "b" become "a,b".
        final String invitees = android.text.TextUtils.join(",", friends);
        // The backend records the invite only after the share screen answers with success; a
        // cancelled share ends in onFailure and records nothing.
        shareTextAndImage(activity, action, text, null, new Forward<Bundle, Bundle>(callback) {
            @Override
            public void onSuccess(int code, Bundle shared) {
                backend().requestServerInvited(activity, requestId, invitees, roleMeta(), new Forward<JSONObject, Bundle>(callback) {
                    @Override
                    public void onSuccess(int code, JSONObject ignored) {
                        // The caller gets back the request id and the invitee list it was sent.
                        Bundle data = new Bundle();
                        data.putString("requestId", requestId);
                        data.putString("invitees", invitees);
                        callback.onSuccess(code, data);
                    }
                });
            }
        });
    }

    /**
     * Built anew on each call from the current SDK config, so later config changes are seen.
     */
    private static SocialRequestUtil backend() {
        Bundle server = new Bundle();
        server.putString("FBSOCIAL_APP_HOST", SDKInformation.getInstance().getConfig().getStringData("FBSOCIAL_APP_HOST"));
        server.putString("SECRETKEY", SDKInformation.getInstance().getConfig().getStringData("SECRETKEY"));
        return new SocialRequestUtil(server);
    }

    /** The game, user and role the social backend keys its records by. */
    private static Bundle roleMeta() {
        UserInformation user = UserInformation.getInstance();
        Bundle meta = new Bundle();
        meta.putString("gameId", SDKInformation.getInstance().getConfig().getStringData("PRODUCTID"));
        meta.putString("uid", user.getUserId());
        meta.putString("serverId", user.getServerId());
        meta.putString("roleId", user.getRoleId());
        meta.putString("roleName", user.getRoleName());
        return meta;
    }

    private static Activity activityOf(Context context) {
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * A listener that is also a ResultCallback is used as it is; any other listener, null
     * included, is replaced by a callback that only logs, so its owner hears nothing.
     */
    @SuppressWarnings("unchecked")
    private static <T> ResultCallback<T> callbackOf(ResultListener<T> listener) {
        if (listener instanceof ResultCallback) {
            return (ResultCallback<T>) listener;
        }
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(int code, T data) {
                LogHelper.d(TAG, "social action done, code=" + code);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogHelper.e(TAG, "social action failed, code=" + code + " msg=" + msg);
            }

            @Override
            public void onError(int code, String msg) {
                LogHelper.e(TAG, "social action error, code=" + code + " msg=" + msg);
            }
        };
    }

    /** A step whose failure ends the call with the same failure. */
    private abstract static class Forward<T, R> implements ResultCallback<T>, ResultListener<T> {
        /**
         * Each step defines its own onSuccess; a failure or error goes straight to this callback
         * with the same code and message.
         */
        private final ResultCallback<R> callback;

        /**
         * Being both a callback and a listener lets a step be passed to shareTextAndImage, whose
         * callbackOf then takes it as its own callback.
         */
        Forward(ResultCallback<R> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(int code, String msg) {
            callback.onFailure(code, msg);
        }

        @Override
        public void onError(int code, String msg) {
            callback.onError(code, msg);
        }
    }

    /** The social backend of the game (meta FBSOCIAL_APP_HOST) and its key, for one type. */
    private static class AwardConfig implements ShareAwardConfig {
        private final SocialType type;

        AwardConfig(SocialType type) {
            this.type = type;
        }

        @Override
        public String getAppHost() {
            // Read from the SDK config on each call, as is the secret key below.
            return SDKInformation.getInstance().getConfig().getStringData("FBSOCIAL_APP_HOST");
        }

        @Override
        public String getSecretKey() {
            return SDKInformation.getInstance().getConfig().getStringData("SECRETKEY");
        }

        @Override
        public boolean supports(SocialType socialType) {
            // Each config answers only for the type it was made for.
            return type == socialType;
        }
    }
}
