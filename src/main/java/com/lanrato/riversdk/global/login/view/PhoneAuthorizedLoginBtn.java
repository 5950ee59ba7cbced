/*
 * Fills BaseAuthorizedLoginButton with the phone label and icon, both looked up by resource name,
 * and the type PHONE_TYPE. Unlike the other buttons, its login does not log in: it asks the
 * presenter to show the phone login view.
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
 * Phone (opens the phone login view) login button.
 */
public class PhoneAuthorizedLoginBtn extends BaseAuthorizedLoginButton {

    public PhoneAuthorizedLoginBtn(Context context, LoginPresenter presenter, ResultCallback<Map<String, String>> callback) {
        super(context, presenter, callback);
    }

    @Override
    public int getAuthorizedAppNameId() {
        return ResourceUtils.getStringId(mContext, "g1_sdk_phone");
    }

    @Override
    public int getAuthorizedAppIconResId() {
        return ResourceUtils.getDrawableId(mContext, "g1_sdk_phone_login_icon");
    }

    @Override
    public void login(Activity activity, ResultCallback<Map<String, String>> callback) {
        // The activity and callback are not used here, so the callback is never answered from this
        // button; with no presenter nothing happens.
        if (null != mPresenter) {
            mPresenter.showPhoneLogin();
        }
    }

    @Override
    public UserType getLoginType() {
        return UserType.PHONE_TYPE;
    }
}
