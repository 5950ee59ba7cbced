/*
 * Shows a dialog that the user cannot cancel and that hosts the login view LoginButtonFactory
 * builds for the given user type. It hands itself to that view through setBaseDialog, so the view
 * can dismiss it. If the factory returns null, the dialog has no content view.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;

import com.lanrato.riversdk.businesscall.LoginButtonFactory;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.login2.LoginPresenter;

public class GlobalPlatformLoginDialog extends BaseDialog {
    public static final String TAG = "GlobalPlatformLoginDialog";

    private UserType userType;

    private final LoginPresenter presenter;
    private final Activity activity;

    public GlobalPlatformLoginDialog(Activity activity, LoginPresenter presenter, UserType userTyp) {
        super(activity, ResourceUtils.getStyleId(activity, "g1_common_dialog_style"));
        this.presenter = presenter;
        this.activity = activity;
        this.userType = userTyp;
        // The fields are set before initView because it reads userType, activity and presenter.
        initView();
        // Back and outside touches do nothing, so the dialog only closes when the hosted view
        // dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        BasePlatformLoginView loginView = LoginButtonFactory
                .createPlatformLoginView(userType, activity, presenter);
        if (loginView != null) {
            loginView.setBaseDialog(this);
            setContentView(loginView);
        }
        setTag(TAG);
    }

}
