package com.lanrato.riversdk.global.floatview;

import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.globalweb.GlobalWebLauncher;

/**
 * The game helper: the web view on the float view's menu page.
 */
public class GameHelperActivity extends WebViewActivity {

    private static final String TAG = "GameHelperActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra(URL) == null) {
            String url = GlobalWebLauncher.buildUrl(this, WebViewUtil.WebType.FLOATVIEW_MENU, null);
            LogHelper.d(TAG, "open " + url);
            getIntent().putExtra(URL, url);
        }
        super.onCreate(savedInstanceState);
    }
}
