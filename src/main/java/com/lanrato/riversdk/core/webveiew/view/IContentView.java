/*
 * An abstract FrameLayout that an activity drives through hooks. The lifecycle calls, onNewIntent
 * and onActivityResult all have empty default bodies, so a subclass overrides only the ones it
 * needs. getWebviewOptions and onBackPressed have no default, and every subclass must write them.
 */
package com.lanrato.riversdk.core.webveiew.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.lanrato.riversdk.core.webveiew.model.WebviewOptions;

/**
 * The view WebViewActivity shows (its class comes from the CONTENT_VIEW_PATH extra) and hands its
 * lifecycle, results and back presses to.
 */
public abstract class IContentView extends FrameLayout {

    public IContentView(Context context) {
        super(context);
    }

    /**
     * No default options exist here; each subclass returns its own.
     */
    public abstract WebviewOptions getWebviewOptions();

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public abstract void onBackPressed();
}
