/*
 * Supplies the Facebook host key and social type to the shared share logic in
 * BaseSocialShareManager.
 */
package com.lanrato.riversdk.facebook;

import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.social.BaseSocialShareManager;

/** Shares to Facebook; the host under FBSOCIAL_APP_HOST. */
public class FbShareManager extends BaseSocialShareManager {
    /**
     * Built eagerly when the class loads, so getInstance needs no locking.
     */
    private static final FbShareManager INSTANCE = new FbShareManager();

    public static FbShareManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String getHostKey() {
        return "FBSOCIAL_APP_HOST";
    }

    @Override
    protected SocialType getSocialType() {
        return SocialType.FACEBOOK_TYPE;
    }
}
