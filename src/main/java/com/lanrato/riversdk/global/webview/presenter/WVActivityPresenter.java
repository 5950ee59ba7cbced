package com.lanrato.riversdk.global.webview.presenter;

import android.app.Activity;
import android.content.Intent;

import com.lanrato.riversdk.bind.GlobalBindManager;
import com.lanrato.riversdk.bind.GlobalLoginManager;
import com.lanrato.riversdk.core.webveiew.view.DefaultWebContentView;

/**
 * The web page activity's part (GlobalWebLauncher names it): a sign-in that a page's switch or
 * bind started from the page's activity returns its result there, and this hands it to the login
 * and bind managers, as GlobalSDKApi does for the game's activity.
 */
public class WVActivityPresenter implements DefaultWebContentView.ActivityPresenter {

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GlobalLoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        GlobalBindManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
}
