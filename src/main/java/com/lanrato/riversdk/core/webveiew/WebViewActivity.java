/*
 * Hosts a web content view that is created by reflection from a class path in the launching
 * intent, and passes lifecycle, new-intent, activity-result and back-press events on to it.
 * onCreate runs its steps in a fixed order. First it sets the screen orientation from the extras.
 * Then it builds and installs the view, reads the view's options to decide window transparency,
 * and tells any registered WEBVIEW callback that the view is shown. onDestroy removes that
 * callback and reports the dismissal, and finish plays the exit animation named in the options.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.webveiew.model.WebviewOptions;
import com.lanrato.riversdk.core.webveiew.view.IContentView;
import com.lanrato.riversdk.callback.CallbackBase;
import com.lanrato.riversdk.utils.ReflectUtils;
import com.lanrato.riversdk.sdkutils.WindowUtil;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.webtools.ActivityTracker;

public class WebViewActivity extends BaseActivity{
    public static final String TAG = "WebViewActivity";

    /**
     * These constants are intent extra keys. This class reads only CONTENT_VIEW_PATH,
     * URL_PRELOADED and WEB_VIEW_ORIENTATION itself; init passes the extras on to the content view
     * in a DataBundle.
     */
    public static final String ACTIVITY_PRESENTER_CLASS_PATH = "ACTIVITY_PRESENTER_CLASS_PATH";

    public static final String URL = "URL";
    public static final String URL_PRELOADED = "URL_PRELOADED";
    public static final String WEBVIEW_TAG = "WEBVIEW_TAG";
    public static final String WEBVIEW_PATH = "WEBVIEW_PATH";
    public static final String WEBVIEW_OPTIONS = "WEBVIEW_OPTIONS";
    public static final String WEB_VIEW_ORIENTATION = "WEB_VIEW_ORIENTATION";
    public static final String INJECT_OBJECT_NAME = "INJECT_OBJECT_NAME";
    public static final String EXTEND_VIEW_PATH = "EXTEND_VIEW_PATH";
    public static final String CONTENT_VIEW_PATH = "CONTENT_VIEW_PATH";
    public static final String JS_METHOD_CLASS_PATH = "JS_METHOD_CLASS_PATH";
    /**
     * Set in onCreate from the content view and read again by finish for the exit animation id.
     */
    private WebviewOptions options;

    private IContentView iContentView = null;

    /****************************************************Android 生命周期****************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Runs before the content view is built, so the view is created under the requested
        // orientation.
        resetScreenOrientation();

        // 初始化 ContentView
        init();
        setContentView(iContentView);

        // A missing extra counts as false, so the content view's onCreate is skipped only when the
        // launcher explicitly marks the URL as preloaded.
        if (!getIntent().getBooleanExtra(URL_PRELOADED, false)) {
            iContentView.onCreate(this);
        }

        // Read only after the view exists, because the options belong to the content view rather
        // than to the intent.
        options = iContentView.getWebviewOptions();

        if (options.isTransparent()) {
            WindowUtil.setTransparent(getWindow());
        }

        showCallback();
        ActivityTracker.track(this);
    }

    @Override
    protected void onResume() {
        LogHelper.d(TAG, "onResume");
        super.onResume();

        if (iContentView != null) {
            iContentView.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        LogHelper.d(TAG, "onPause");
        super.onPause();

        if (iContentView != null) {
            iContentView.onPause(this);
        }
    }

    @Override
    protected void onStart() {
        LogHelper.d(TAG, "onStart");
        super.onStart();
        if (iContentView != null) {
            iContentView.onStart(this);
        }
    }

    @Override
    protected void onRestart() {
        LogHelper.d(TAG, "onRestart");
        super.onRestart();

        if (iContentView != null) {
            iContentView.onRestart(this);
        }
    }

    @Override
    protected void onStop() {
        LogHelper.d(TAG, "onStop");
        super.onStop();

        if (iContentView != null) {
            iContentView.onStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        LogHelper.d(TAG, "onDestroy");
        super.onDestroy();

        // The WEBVIEW callback is removed and notified before the content view handles its own
        // destroy.
        dismissCallback();
        if (iContentView != null) {
            iContentView.onDestroy(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // An id of 0 means no exit animation. Otherwise the enter animation is 0 and only the exit
        // animation plays.
        if (options.getExitAnimId() != 0) {
            overridePendingTransition(0, options.getExitAnimId());
        }
    }

    /****************************************************Activity 通信****************************************************/
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (iContentView != null) {
            iContentView.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        if (iContentView != null) {
            iContentView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        LogHelper.d(TAG, "onBackPressed");

        if (iContentView != null) {
            // When a content view exists, super is not called, so the activity closes only if the
            // content view chooses to finish it.
            iContentView.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /****************************************************私有方法****************************************************/

    private void init() {
        String contentViewClassPath = getIntent().getStringExtra(CONTENT_VIEW_PATH);
        if (StringUtils.isEmpty(contentViewClassPath)) {
            // Used when the extra is missing or empty.
            contentViewClassPath = "com.lanrato.riversdk.core.webveiew.view.DefaultWebContentView";
        }

        LogHelper.d(TAG, "init contentViewClassPath = "+ contentViewClassPath);

        // The content view class must have a constructor whose parameter types match (Activity,
        // DataBundle) for the reflective call to find it.
        Class clsArray[] = new Class[]{Activity.class, DataBundle.class};

        DataBundle bundle = new DataBundle();
        // The intent extras are placed in the bundle so the content view can read its URL, options
        // and other keys.
        bundle.putBundle(getIntent().getExtras());
        Object objArray[] = new Object[]{this, bundle};
        iContentView = (IContentView) ReflectUtils.newInstance(contentViewClassPath, clsArray, objArray);
    }

    /**
     * For subclasses. It returns null until onCreate has run init.
     */
    protected IContentView getContentView() {
        return iContentView;
    }

    /**
     * 设置 Activity 屏幕方向
     *
     */
    private void resetScreenOrientation() {
        // With no extras at all, the current orientation is kept.
        if (getIntent().getExtras() == null) {
            return;
        }
        int orientation = getIntent().getExtras().getInt(WEB_VIEW_ORIENTATION, 0);
        // An extra of 0 (the default) or any value other than 1 or 2 leaves the orientation alone.
        // A value of 1 calls setScreenOrientation(2), and a value of 2 calls
        // setScreenOrientation(1).
        if (orientation == 0) {
            return;
        } else if (orientation == 1) {
            setScreenOrientation(2);
        } else if (orientation == 2) {
            setScreenOrientation(1);
        }
    }

    private void showCallback() {
        // getCallback leaves the callback registered, and only a ShowViewCallback is notified.
        CallbackBase callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        if (callback instanceof ShowViewCallback) {
            ((ShowViewCallback) callback).onViewShow();
        }
    }

    private void dismissCallback() {
        // removeCallback detaches the WEBVIEW callback here, so the dismissal is reported to the
        // same object that was told about the show.
        CallbackBase callback = SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        if (callback instanceof ShowViewCallback) {
            ((ShowViewCallback) callback).onViewDismiss();
        }
    }
}
