package com.lanrato.riversdk.socialshare;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.social.BaseSocialShareManager;

/** Shares to the app of the share under way (Twitter) from the given activity; host under SOCIAL_APP_HOST. */
public class ActivitySocialShareManager extends BaseSocialShareManager {
    private static final ActivitySocialShareManager INSTANCE = new ActivitySocialShareManager();

    public static ActivitySocialShareManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(Activity activity, Bundle bundle) {
        setConfig(bundle);
    }

    @Override
    protected String getHostKey() {
        return "SOCIAL_APP_HOST";
    }
}
