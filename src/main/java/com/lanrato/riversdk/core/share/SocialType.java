package com.lanrato.riversdk.core.share;

/** The social apps the game shares to; key is the name the game and the pages use. */
public enum SocialType {
    FACEBOOK_TYPE("facebook", "com.facebook.katana"),
    MESSENGER_TYPE("messenger", "com.facebook.orca"),
    TWITTER_TYPE("twitter", "com.twitter.android"),
    KAKAO_TYPE("kakao", "com.kakao.talk"),
    LINE_TYPE("line", "jp.naver.line.android");

    private final String key;
    private final String appPackage;

    SocialType(String key, String appPackage) {
        this.key = key;
        this.appPackage = appPackage;
    }

    public String getKey() {
        return key;
    }

    /** The package of the social app. */
    public String getAppPackage() {
        return appPackage;
    }

    /** The type named by key ("facebook") or by its name ("FACEBOOK_TYPE"), any case; else null. */
    public static SocialType toSocialType(String name) {
        for (SocialType type : values()) {
            if (type.key.equalsIgnoreCase(name) || type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
