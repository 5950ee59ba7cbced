package com.lanrato.riversdk.social;

import android.app.Activity;
import android.net.Uri;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.share.ShareAwardConfig;
import com.lanrato.riversdk.share.ShareHandler;
import com.lanrato.riversdk.sharing.ShareContract;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The shares of the game and of the pages: the social apps and the share handler registered for
 * each social type (OtherInitTask), and the share under way.
 */
public class SocialManager {
    private static final String TAG = "SocialManager";
    private static final SocialManager INSTANCE = new SocialManager();

    private EnumMap<SocialType, Social> socials = new EnumMap<>(SocialType.class);
    private EnumMap<SocialType, ShareHandler> shareHandlers = new EnumMap<>(SocialType.class);
    private SocialType currentType;

    public static SocialManager getInstance() {
        return INSTANCE;
    }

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
        if (shareHandlers.get(socialType) != null) {
            handler = shareHandlers.get(socialType);
        }
        currentType = socialType;
        handler.init(activity.getApplicationContext());
        handler.share(activity, new AwardConfig(socialType), shareAwardInfo, imageUri, callback);
    }

    /** A page's share of a title and link, without reward. */
    public void share(Activity activity, SocialType socialType, String title, String url, Uri imageUri,
                      final SDKCallback callback) {
        currentType = socialType;
        String text = title == null || title.isEmpty() ? url : title + " " + url;
        SocialShareManager.getInstance().shareText(activity, text, imageUri, new ShareContract.ShareResultListener() {
            @Override
            public void onFinished(int resultCode, String msg) {
                Map<String, String> result = new HashMap<>();
                result.put("msg", msg);
                callback.onResult(resultCode, result);
            }
        });
    }

    /** The social backend of the game (meta FBSOCIAL_APP_HOST) and its key, for one type. */
    private static class AwardConfig implements ShareAwardConfig {
        private final SocialType type;

        AwardConfig(SocialType type) {
            this.type = type;
        }

        @Override
        public String getAppHost() {
            return SDKInformation.getInstance().getConfig().getStringData("FBSOCIAL_APP_HOST");
        }

        @Override
        public String getSecretKey() {
            return SDKInformation.getInstance().getConfig().getStringData("SECRETKEY");
        }

        @Override
        public boolean supports(SocialType socialType) {
            return type == socialType;
        }
    }
}
