/*
 * Facebook entry in the list of login buttons. It supplies the g1_sdk_fb name and icon resources.
 * On click it hands the activity and callback to the presenter's Facebook login, which receives
 * the callback for its result.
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
 * FB登陆按钮
 */

public class FbAuthorizedLoginBtn extends BaseAuthorizedLoginButton {
    public FbAuthorizedLoginBtn(Context context, LoginPresenter presenter, ResultCallback<Map<String, String>> callback) {
        super(context, presenter, callback);
    }

    @Override
    public int getAuthorizedAppNameId() {
        return ResourceUtils.getStringId(mContext,"g1_sdk_fb");
    }

    @Override
    public int getAuthorizedAppIconResId() {
        return ResourceUtils.getDrawableId(mContext,"g1_sdk_fb_login_iv");
    }

    @Override
    public void login(Activity activity, ResultCallback<Map<String, String>> callback) {
        // With a null presenter, the click is a no-op and the callback is never called.
        if(null != mPresenter) {
            mPresenter.loginWithFacebook(activity,callback);
        }
    }

    @Override
    public UserType getLoginType() {
        return UserType.FACEBOOK_TYPE;
    }
}
