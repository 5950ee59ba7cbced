/*
 * Shares to a social app and claims the reward for it, across every manager subclass. start checks
 * that the chosen app is registered and installed, stores the share in the one static Pending, and
 * opens the app's share screen with REQUEST_CODE. The activity must pass its results to
 * onActivityResult, which takes the stored share and clears it. A share without award info then
 * ends at once; one with award info goes on through claimReward's two chained backend requests.
 * setConfig must come before share, because the host and key are read when the share starts.
 */
package com.lanrato.riversdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.sharing.ShareContract.ShareResultListener;
import com.lanrato.riversdk.social2.SocialRequestUtil;

/**
 * A share through a social app and its reward. The app's share screen is opened; when it answers
 * RESULT_OK the share is reported to the game's social backend (social/share) and the reward
 * claimed (social/reward), then the listener hears 1; otherwise 0 with the reason. One share is
 * under way at a time, whichever manager started it, and its answer is taken once.
 */
public abstract class BaseSocialShareManager {
    private static final String TAG = "SocialShare";
    /**
     * onActivityResult ignores any result whose request code differs from this one.
     */
    static final int REQUEST_CODE = 14140;

    /**
     * Static, so a share started through one subclass is answered through any instance's
     * onActivityResult; a second start before the answer replaces the first, and the first
     * listener is then never called.
     */
    private static Pending pending;
    /**
     * Empty until setConfig, so the host and key read by start are then null.
     */
    protected Bundle config = new Bundle();

    /**
     * What start keeps so the share can still be finished after the app's screen returns.
     */
    private static class Pending {
        SocialType type;
        ShareAwardInfo info;
        ShareResultListener listener;
        String host;
        String secretKey;
    }

    /** The key of the social backend's host in the config this manager is given. */
    protected abstract String getHostKey();

    /** The app this manager shares to. */
    protected SocialType getSocialType() {
        // By default the type SocialManager set last; a subclass may override it to pin one app.
        return SocialManager.getInstance().getCurrentType();
    }

    public void init(Context context) {
        LogHelper.d(TAG, getClass().getSimpleName() + " init");
    }

    public void setConfig(Bundle bundle) {
        config = bundle;
    }

    public void share(Activity activity, ShareAwardInfo shareAwardInfo, Uri imageUri, ShareResultListener listener) {
        start(activity, null, shareAwardInfo, imageUri, listener);
    }

    /**
     * No award info, so a RESULT_OK answer ends with 1 and an empty message and nothing is
     * claimed.
     */
    void shareText(Activity activity, String text, Uri imageUri, ShareResultListener listener) {
        start(activity, text, null, imageUri, listener);
    }

    private void start(Activity activity, String text, ShareAwardInfo info, Uri imageUri, ShareResultListener listener) {
        SocialType type = getSocialType();
        Social social = SocialManager.getInstance().getSocial(type);
        // A null type, an unregistered type or an app that isn't installed ends the share at once
        // with 0; nothing is stored and no screen opens.
        if (social == null || !social.isInstalled(activity)) {
            // The app name fills the message's format slot, and a null type gives "".
            String name = type == null ? "" : type.getKey();
            listener.onFinished(0, String.format(ResourceUtils.getString(activity, "g1_sdk_share_no_app"), name));
            return;
        }
        Pending p = new Pending();
        p.type = type;
        p.info = info;
        p.listener = listener;
        // Host and key are copied now, so a later setConfig does not change a share already under
        // way.
        p.host = config.getString(getHostKey());
        p.secretKey = config.getString("SECRETKEY");
        // Stored before the screen opens, so the answer always finds it.
        pending = p;
        social.share(activity, text, imageUri, REQUEST_CODE);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Pending p = pending;
        // Foreign results, or a second answer to the same share, leave the state as it is.
        if (requestCode != REQUEST_CODE || p == null) {
            return;
        }
        // Cleared before any listener runs, so the answer is taken only once and the listener may
        // start another share.
        pending = null;
        if (resultCode != Activity.RESULT_OK) {
            // Any code but RESULT_OK, cancelled included, ends with 0 and the cancel text.
            p.listener.onFinished(0, ResourceUtils.getString(activity, "g1_sdk_share_cancel"));
        } else if (p.info == null) {
            p.listener.onFinished(1, "");
        } else {
            claimReward(activity, p);
        }
    }

    public void release(Context context) {
        // Drops the share under way for every manager; its listener is not called.
        pending = null;
    }

    /**
     * Claims the reward in two steps: the share is reported first, and only when that report
     * succeeds is the reward asked for.
     */
    private void claimReward(final Activity activity, final Pending p) {
        Bundle server = new Bundle();
        server.putString("FBSOCIAL_APP_HOST", p.host);
        server.putString("SECRETKEY", p.secretKey);
        // Built only from the host and key stored at start, under the keys SocialRequestUtil
        // reads.
        final SocialRequestUtil request = new SocialRequestUtil(server);
        final Bundle meta = new Bundle();
        meta.putString("gameId", SDKInformation.getInstance().getConfig().getStringData("PRODUCTID"));
        meta.putString("uid", UserInformation.getInstance().getUserId());
        // Server and role come from the award info, not from the user's current role.
        meta.putString("serverId", p.info.getServerCode());
        meta.putString("roleId", p.info.getRoleId());
        meta.putString("roleName", p.info.getRoleName());
        final String shareType = p.type.getKey();
        // Each step's failure or error ends the share with 0 and the server's message through
        // Result.
        request.requestServerShared(activity, "", shareType, meta, new Result<String>(p.listener) {
            @Override
            public void onSuccess(int code, String data) {
                request.requestServerGetReward(activity, p.info.getAwardId(), shareType, meta,
                        new Result<String>(p.listener) {
                            @Override
                            public void onSuccess(int code, String rewardType) {
                                // The reward type the server returns is not passed on; the
                                // listener hears 1 with the reward text.
                                listener.onFinished(1, ResourceUtils.getString(activity, "g1_sdk_share_reward"));
                            }
                        });
            }
        });
    }

    /** Ends the share with 0 and the server's message on any failure. */
    private abstract static class Result<T> implements ResultCallback<T> {
        /**
         * The listener of the share being claimed, which hears every failure.
         */
        final ShareResultListener listener;

        Result(ShareResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFailure(int code, String msg) {
            listener.onFinished(0, msg);
        }

        @Override
        public void onError(int code, String msg) {
            listener.onFinished(0, msg);
        }
    }
}
