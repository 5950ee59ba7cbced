package com.lanrato.riversdk.global.floatview;

import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.businesscall.AdapterRegistry;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.globalweb.GlobalWebLauncher;
import com.lanrato.riversdk.login.GlobalLoginDao;

/**
 * The game helper: the web view on the float view's menu page.
 */
public class GameHelperActivity extends WebViewActivity {

    private static final String TAG = "GameHelperActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra(URL) == null) {
            // The page the float view's menu opens, as the server gave it when the role entered.
            Bundle page = new Bundle();
            page.putString("url", GlobalLoginDao.getInstance().getFloatViewUrl(this));
            String url = GlobalWebLauncher.buildUrl(this, WebViewUtil.WebType.FLOATVIEW_MENU, page);
            LogHelper.d(TAG, "open " + url);
            getIntent().putExtra(URL, url);
            // The page object and content view, as GlobalWebLauncher.openUrl opens the SDK's pages.
            Intent pageIntent = GlobalWebLauncher.createWebViewIntent(this, url, AdapterRegistry.getUIAdapter().getContentViewPath(), null);
            if (pageIntent != null) {
                getIntent().putExtras(pageIntent);
            }
        }
        super.onCreate(savedInstanceState);
    }
}
