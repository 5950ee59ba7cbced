package com.lanrato.riversdk.global.webview.view;

import android.app.Activity;

import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.webveiew.view.DefaultWebContentView;

/**
 * The page GlobalWebLauncher opens (UIAdapter.getContentViewPath): the default page, whose JS
 * object is the launcher's "sdkCtrl" bridge.
 */
public class GlobalWebContentView extends DefaultWebContentView {

    public GlobalWebContentView(Activity activity, DataBundle bundle) {
        super(activity, bundle);
    }
}
