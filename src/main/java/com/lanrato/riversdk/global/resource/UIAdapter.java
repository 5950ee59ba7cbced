/*
 * Base UI strategy for the global flavor. Only showLoginErrorDialog is abstract; every other
 * method returns a default that subclasses may override, such as login and register views, a
 * common dialog, view class names, web paths and game-helper launching. The game helper can be
 * started directly, or only after the login status and a role id are checked.
 */
package com.lanrato.riversdk.global.resource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.dialog.ICommonDialog;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.login2.LoginPresenter;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.dialog.GlobalDialog;
import com.lanrato.riversdk.global.floatview.GameHelperActivity;
import com.lanrato.riversdk.global.floatview.GlobalBaseFloatViewManager;
import com.lanrato.riversdk.global.login.view.GlobalLoginView;
import com.lanrato.riversdk.global.login.view.GlobalRegisterView;
import com.lanrato.riversdk.globalweb.GlobalWebLauncher;
import com.lanrato.riversdk.floatview.FloatViewManager;
import com.lanrato.riversdk.action.AbstractAction;
import com.lanrato.riversdk.globalaction.FloatViewAction;

/**
 * UI 接口
 */
public abstract class UIAdapter extends ResourceStrategy {

    abstract public void showLoginErrorDialog(Activity activity,String content, String hyperLinkText, String url);

    public String getLoginView(){
        // Class names are returned as fully qualified strings, so the compiler will not catch it
        // here if those classes are renamed or moved.
        return "com.lanrato.riversdk.global.login.view.GlobalLoginContentView";
    }

    public String getContentViewPath(){
        return "com.lanrato.riversdk.global.webview.view.GlobalWebContentView";
    }

    /**
     * 创建登陆界面
     */
    public IView createLoginView(Activity activity, LoginPresenter loginPresenter){
        return GlobalLoginView.newInstance(activity, loginPresenter);
    }

    public IView createRegisterView(Activity activity, Bundle extras, LoginPresenter loginPresenter){
        return GlobalRegisterView.newInstance(activity, extras, loginPresenter);
    }

    public AbstractAction getLanguageAdapter(){
        return new FloatViewAction("refreshRiverSdk");
    }

    public GlobalBaseFloatViewManager getPrivacyDialogProvider(){
        return FloatViewManager.getInstance();
    }

    public ICommonDialog getCommonDialog(){
        return new GlobalDialog();
    }

    public boolean isShowAppName(Context context){
        return true;
    }

    /**
     * Starts GameHelperActivity with no login or role checks and always returns true;
     * startGameHelperIfLoggedIn is the guarded variant.
     */
    public boolean startGameHelper(Activity activity){
        Intent intent = new Intent(activity, GameHelperActivity.class);
        activity.startActivity(intent);
        return true;
    }

    public void startGameHelperIfLoggedIn(Activity activity, GlobalSDKApi globalSDKApi) {
        // The checks run in order. Without a login, the user is told to log in. With a login but a
        // null or empty role id, the user is told to choose a role. In either case the method
        // returns before any activity starts.
        if (!UserInformation.getInstance().getLoginStatus()) {
            ToastUtil.toastByResName(activity, "g1_toast_login_info");
            return;
        }
        if (TextUtils.isEmpty(UserInformation.getInstance().getRoleId())) {
            ToastUtil.toastByResName(activity, "g1_toast_choose_role_info");
            return;
        }
        Intent intent = new Intent(activity, GameHelperActivity.class);
        activity.startActivity(intent);
    }

    public void openAccountWebview(Activity activity) {
        // Passes null as the third argument, so only the ACCOUNT web type is given.
        GlobalWebLauncher.startWebView(activity, WebViewUtil.WebType.ACCOUNT, null);
    }

    public String getThemeColorName() {
        // Empty by default; DefaultUIAdapter overrides it with a color resource name.
        return "";
    }

    public String getUserCenterPath() {
        return "platform/passport.html#/home";
    }
}
