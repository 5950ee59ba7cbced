/*
 * Fills BaseAuthorizedLoginButton with the guest label and icon, both looked up by resource name,
 * and the type ANYNOMOUS_TYPE. Its login action hands the activity and callback to
 * LoginPresenter.loginAnonymously.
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
 * Guest login button.
 */
public class GuestAuthorizedLoginBtn extends BaseAuthorizedLoginButton {

    public GuestAuthorizedLoginBtn(Context context, LoginPresenter presenter, ResultCallback<Map<String, String>> callback) {
        super(context, presenter, callback);
    }

    @Override
    public int getAuthorizedAppNameId() {
        return ResourceUtils.getStringId(mContext, "g1_sdk_guest");
    }

    @Override
    public int getAuthorizedAppIconResId() {
        return ResourceUtils.getDrawableId(mContext, "g1_sdk_guest_login_for_korea_iv");
    }

    @Override
    public void login(Activity activity, ResultCallback<Map<String, String>> callback) {
        // With no presenter the press does nothing, and the callback is never called.
        if (null != mPresenter) {
            mPresenter.loginAnonymously(activity, callback);
        }
    }

    @Override
    public UserType getLoginType() {
        return UserType.ANYNOMOUS_TYPE;
    }
}
