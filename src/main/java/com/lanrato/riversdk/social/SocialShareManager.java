package com.lanrato.riversdk.social;

/** Shares to the app of the share under way (Messenger, Kakao, LINE ...); the host under SOCIAL_APP_HOST. */
public class SocialShareManager extends BaseSocialShareManager {
    private static final SocialShareManager INSTANCE = new SocialShareManager();

    public static SocialShareManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String getHostKey() {
        return "SOCIAL_APP_HOST";
    }
}
