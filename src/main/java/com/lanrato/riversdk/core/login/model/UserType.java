package com.lanrato.riversdk.core.login.model;

/**
 * The ways a user logs in. toString() is the constant's name, which is what the SDK saves and
 * sends; getName() is the readable platform name.
 */
public enum UserType {
    ANYNOMOUS_TYPE("anonymous"),
    NORMAL_TYPE("normal"),
    EMAIL_TYPE("email"),
    PHONE_TYPE("phone"),
    FACEBOOK_TYPE("facebook"),
    GOOGLE_TYPE("google"),
    GOOGLE_GAME_TYPE("google_game"),
    TWITTER_TYPE("twitter"),
    LINE_TYPE("line"),
    NAVER_TYPE("naver"),
    VK_TYPE("vk"),
    HUAWEI_TYPE("huawei"),
    DMM_TYPE("dmm"),
    MIGRATE_CODE("migrate_code"),
    NULL_TYPE("null");

    private final String name;

    UserType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The type saved or sent under either its constant name or its platform name; else NULL_TYPE. */
    public static UserType toUserType(String value) {
        for (UserType type : values()) {
            if (type.name().equals(value) || type.name.equals(value)) {
                return type;
            }
        }
        return NULL_TYPE;
    }
}
