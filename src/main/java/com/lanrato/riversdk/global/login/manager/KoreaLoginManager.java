/*
 * Replaces the default login screen with KoreaPrivacyLoginDialog, which lists login options built
 * from the configured button list and a static table of icons and labels. When the dialog reports
 * result 37100, the parent's login activity opens with HIDE_PRIVACY set. Any other result goes to
 * the standard GlobalLoginView.LoginCallback handling.
 */
package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.os.Bundle;
import android.util.ArrayMap;

import com.lanrato.riversdk.businesscall.LoginButtonFactory;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.login2.LoginPresenter;
import com.lanrato.riversdk.global.login.view.GlobalLoginView;
import com.lanrato.riversdk.global.login.view.KoreaPrivacyLoginDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class KoreaLoginManager extends DefaultLoginManager {
    /**
     * Holds the bundle from the last showLoginView call, so it can be passed on if the dialog asks
     * for the full login view.
     */
    private Bundle loginExtras;
    /**
     * Static and shared by all instances. Each constructor puts the same seven keys again, and put
     * replaces existing entries, so the table's content stays the same.
     */
    private static final ArrayMap<UserType, KoreaPrivacyLoginDialog.LoginOption> loginOptions = new ArrayMap<>();

    public KoreaLoginManager() {
        loginOptions.put(UserType.GOOGLE_TYPE, new KoreaPrivacyLoginDialog.LoginOption(UserType.GOOGLE_TYPE, "g1_sdk_google_login_round_icon", "g1_sdk_google"));
        loginOptions.put(UserType.FACEBOOK_TYPE, new KoreaPrivacyLoginDialog.LoginOption(UserType.FACEBOOK_TYPE, "g1_sdk_fb_login_iv", "g1_sdk_fb"));

        loginOptions.put(UserType.ANYNOMOUS_TYPE, new KoreaPrivacyLoginDialog.LoginOption(UserType.ANYNOMOUS_TYPE, "g1_sdk_guest_login_for_korea_iv", "g1_sdk_guest"));
        loginOptions.put(UserType.NORMAL_TYPE, new KoreaPrivacyLoginDialog.LoginOption(UserType.NORMAL_TYPE, "g1_sdk_login_avatar", "g1_sdk_account"));

        loginOptions.put(UserType.TWITTER_TYPE, new KoreaPrivacyLoginDialog.LoginOption(UserType.TWITTER_TYPE, "g1_sdk_tw_login_icon", "g1_sdk_twitter"));
        loginOptions.put(UserType.LINE_TYPE, new KoreaPrivacyLoginDialog.LoginOption(UserType.LINE_TYPE, "g1_sdk_line_login_icon", "g1_sdk_line"));
        loginOptions.put(UserType.NAVER_TYPE, new KoreaPrivacyLoginDialog.LoginOption(UserType.NAVER_TYPE, "g1_sdk_naver_login_icon", "g1_sdk_naver"));
    }

    @Override
    public void showLoginView(final Activity activity, Bundle bundle) {
        this.loginExtras = bundle;
        KoreaPrivacyLoginDialog loginDialog = new KoreaPrivacyLoginDialog(activity, buildLoginOptions(activity),
                new GlobalLoginView.LoginCallback(activity, new LoginPresenter(null)) {
                    @Override
                    public void onSuccess(int resultCode, Map<String, String> resultData) {
                        //韩服隐藏隐私政策
                        if (resultCode == 37100) {
                            if (loginExtras == null) {
                                loginExtras = new Bundle();
                            }
                            loginExtras.putBoolean("HIDE_PRIVACY", true);
                            // The qualified super reaches DefaultLoginManager's version. Calling
                            // showLoginView plainly would open this dialog again.
                            KoreaLoginManager.super.showLoginView(activity, loginExtras);
                        } else {
                            super.onSuccess(resultCode, resultData);
                        }
                    }
                });
        loginDialog.show();
    }

    private List<KoreaPrivacyLoginDialog.LoginOption> buildLoginOptions(Activity activity) {
        // A LinkedHashSet keeps the configured order and drops duplicates. The account and guest
        // entries added at the end therefore appear once, keeping their earlier position if
        // already listed. Example: buttons mapping to Google then normal give Google, account,
        // guest.
        LinkedHashSet<KoreaPrivacyLoginDialog.LoginOption> options = new LinkedHashSet<>();
        List<String> loginButtons = LoginButtonFactory.getThirdLoginList2(activity);
        // With no configured buttons, only account login then guest login are offered.
        if (loginButtons == null || loginButtons.isEmpty()) {
            options.add(loginOptions.get(UserType.NORMAL_TYPE));
            options.add(loginOptions.get(UserType.ANYNOMOUS_TYPE));
            return new ArrayList<>(options);
        }
        for (String loginType : loginButtons) {
            LogHelper.d("GlobalBaseLoginManager", "login type=" + loginType);
            KoreaPrivacyLoginDialog.LoginOption current = loginOptions.get(UserType.toUserType(loginType));
            // Types without an entry in the table are skipped, so unsupported buttons never reach
            // the dialog.
            if (current == null) {
                continue;
            }
            options.add(current);
        }
        options.add(loginOptions.get(UserType.NORMAL_TYPE));
        options.add(loginOptions.get(UserType.ANYNOMOUS_TYPE));
        return new ArrayList<>(options);
    }
}
