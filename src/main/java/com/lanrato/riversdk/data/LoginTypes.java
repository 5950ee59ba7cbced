package com.lanrato.riversdk.data;

/**
 * The values are the codes compared as strings and can differ from the constant names, e.g.
 * TWITTER is "tw".
 */
public class LoginTypes {
    public static final String TOKEN = "token"; // 通过 token 登录
    public static final String FACEBOOK = "fb"; // Facebook 登录
    public static final String GOOGLE_GAME = "google_game"; // Google Game 登录
    public static final String HUAWEI = "huawei"; // 华为账号登录
    public static final String MAC = "mac";
    public static final String MIGRATE_CODE = "migrate_code"; // Migrate Code 登录
    public static final String NAVER = "naver"; // NAVER 登录
    public static final String LINE = "line"; // LINE 登录
    public static final String TWITTER = "tw"; // Twitter 登录
    public static final String DMM = "dmm"; // DMM 登录
    public static final String GOOGLE = "google"; // Google 登录
    public static final String VK = "vk"; // VK 登录
    public static final String AUTO_LOGIN = "auto_login"; // 自动登录
}
