/*
 * The KakaoTalk app as a share target, picked by its type.
 */
package com.lanrato.riversdk.social;

import com.lanrato.riversdk.core.share.SocialType;

public class KakaoSocial extends Social {
    public KakaoSocial() {
        super(SocialType.KAKAO_TYPE);
    }
}
