/*
 * Email entry in the list of login buttons. Its name and icon come from the g1_sdk_email
 * resources. A click does not log in directly: it asks the presenter to open the email form, and
 * the callback passed to login is not used.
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
 * 邮箱登陆按钮
 */

public class EmailAuthorizedLoginBtn extends BaseAuthorizedLoginButton {

    public EmailAuthorizedLoginBtn(Context context, LoginPresenter presenter, ResultCallback<Map<String, String>> callback) {
        super(context, presenter, callback);
    }

    @Override
    public int getAuthorizedAppNameId() {
        return ResourceUtils.getStringId(mContext,"g1_sdk_email");
    }

    @Override
    public int getAuthorizedAppIconResId() {
        return ResourceUtils.getDrawableId(mContext,"g1_sdk_email_login_icon");
    }

    @Override
    public void login(Activity activity, ResultCallback<Map<String, String>> callback) {
        // With no presenter, the click does nothing.
        if(null != mPresenter) {
            mPresenter.showEmailLogin();
        }
    }

    @Override
    public UserType getLoginType() {
        return UserType.EMAIL_TYPE;
    }
}
