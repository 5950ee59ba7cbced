/*
 * Fills BaseAuthorizedLoginButton with Twitter's label and icon, both looked up by resource name,
 * and the type TWITTER_TYPE. Its login action hands the activity and callback to
 * LoginPresenter.loginWithTwitter.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.login2.LoginPresenter;

import java.util.Map;

/**
 * Twitter login button.
 */
public class TWAuthorizedLoginBtn extends BaseAuthorizedLoginButton {

    public TWAuthorizedLoginBtn(Context context, LoginPresenter presenter, ResultCallback<Map<String, String>> callback) {
        super(context, presenter, callback);
    }

    @Override
    public int getAuthorizedAppNameId() {
        return ResourceUtils.getStringId(mContext, "g1_sdk_twitter");
    }

    @Override
    public int getAuthorizedAppIconResId() {
        return ResourceUtils.getDrawableId(mContext, "g1_sdk_tw_login_icon");
    }

    @Override
    public void login(Activity activity, ResultCallback<Map<String, String>> callback) {
        // With no presenter the press does nothing, and the callback is never called.
        if (null != mPresenter) {
            mPresenter.loginWithTwitter(activity, callback);
        }
    }

    @Override
    public UserType getLoginType() {
        return UserType.TWITTER_TYPE;
    }
}
