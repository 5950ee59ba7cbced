package com.lanrato.riversdk.googlelogin;

import android.content.Context;

import com.lanrato.riversdk.core.cloudsettings.dao.CloudSettingsPrefUtils;
import com.lanrato.riversdk.utils.StringUtils;

/**
 * What the Google side decides about the login screen, and the answer of a Play Games sign-in.
 */
public class BaseGoogleLoginManager {

    public interface PlayGamesCallback {
        void onCompleted();
    }

    /**
     * Twitter is left off when it can't sign in: no consumer key from the cloud settings and no
     * web login (type 2).
     */
    public static boolean shouldHideTwitter(Context context) {
        CloudSettingsPrefUtils settings = new CloudSettingsPrefUtils();
        return StringUtils.isEmpty(settings.getString(context, "TWITTER_CONSUMER_KEY", ""))
                && !"2".equals(settings.getString(context, "TWITTER_LOGIN_TYPE", ""));
    }
}
