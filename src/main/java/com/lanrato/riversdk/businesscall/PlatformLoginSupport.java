package com.lanrato.riversdk.businesscall;

import android.content.Context;

import com.lanrato.riversdk.core.login.model.UserType;

/**
 * Whether a platform's login is open for this game: the login config the server sent lists it
 * (as LoginButtonFactory lists the login buttons).
 */
public class PlatformLoginSupport {

    public static boolean isSupported(Context context, UserType type) {
        return LoginButtonFactory.getThirdLoginList2(context).contains(type.name());
    }
}
