package com.lanrato.riversdk.share;

import com.lanrato.riversdk.core.share.SocialType;

public interface ShareAwardConfig {

    /**
     * 分享app host
     * @return app host
     */
    String getAppHost();

    /**
     * 分享密钥
     * @return 分享密钥
     */
    String getSecretKey();

    /**
     * Tells whether this config applies to the given social type.
     */
    boolean supports(SocialType socialType);
}
