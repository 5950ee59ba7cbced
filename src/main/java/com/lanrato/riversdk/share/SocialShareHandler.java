/*
 * Share handler that drives SocialShareManager. init forwards the context. share loads the app
 * host and secret key into the manager through a bundle, then starts the share. onActivityResult
 * relays activity results so the manager can finish flows it launched. The listener's result code
 * reaches the SDK callback unchanged, with its message in a one-entry map.
 */
package com.lanrato.riversdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.social.SocialShareManager;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.sharing.ShareContract.ShareResultListener;

import java.util.HashMap;
import java.util.Map;

public class SocialShareHandler extends BaseShareHandler {

    @Override
    public void init(Context context) {
        SocialShareManager.getInstance().init(context);
    }

    @Override
    public void share(Activity activity, ShareAwardConfig shareAwardConfig, ShareAwardInfo shareAwardInfo, Uri imageUri, final SDKCallback callback) {

        Bundle bundle = new Bundle();
        bundle.putString("SOCIAL_APP_HOST", shareAwardConfig.getAppHost());
        bundle.putString("SECRETKEY", shareAwardConfig.getSecretKey());
        // Config is set before share so this call uses the host and key above; this manager's
        // setConfig takes no activity.
        SocialShareManager.getInstance().setConfig(bundle);

        SocialShareManager.getInstance().share(activity, shareAwardInfo, imageUri, new ShareResultListener() {

            @Override
            public void onFinished(int resultCode, String msg) {

                Map<String, String> result = new HashMap<>();
                result.put("msg", msg);
                // Only msg goes into the map, and the listener's result code is forwarded without
                // mapping to ResultCode values.
                callback.onResult(resultCode, result);
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SocialShareManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
}
