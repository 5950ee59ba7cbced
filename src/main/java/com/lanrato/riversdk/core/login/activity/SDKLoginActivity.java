/*
 * startActivityForResult puts the caller's extras and the view's class name into one Intent, and
 * onCreate reads them back and builds the view by reflection, finishing at once if that fails.
 * After that, each lifecycle callback and the activity result are passed to the view after the
 * activity's own handling, and the back key is passed on instead. Each of these forwards checks
 * contentView for null, because a failed creation leaves it unset while the activity finishes.
 */
package com.lanrato.riversdk.core.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.view.IView;

/**
 * Hosts the SDK's login screens: the content view is an IView named by class (built with
 * (Activity, Bundle)), which gets the activity's lifecycle and back key. Login results reach the
 * game through the LOGIN callback; the activity only closes.
 */
public class SDKLoginActivity extends BaseActivity {

    private static final String TAG = "SDKLoginActivity";
    public static final String CONTENT_VIEW_PATH = "CONTENT_VIEW_PATH";

    private IView contentView;

    public static void startActivityForResult(Activity activity, String contentViewPath, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, SDKLoginActivity.class);
        // The class name is put after the caller's extras, so it overwrites a caller key that is
        // also named CONTENT_VIEW_PATH.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(CONTENT_VIEW_PATH, contentViewPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(CONTENT_VIEW_PATH);
        try {
            // The view receives all the extras, CONTENT_VIEW_PATH included, and receives an empty
            // Bundle rather than null when there are none.
            Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            // The named class must implement IView and have a public (Activity, Bundle)
            // constructor; a null path, a missing class or constructor, a wrong type or a throwing
            // constructor all end in the catch.
            contentView = (IView) Class.forName(path).getConstructor(Activity.class, Bundle.class).newInstance(this, extras);
        } catch (Exception e) {
            LogHelper.e(TAG, "content view " + path + " error:" + e);
            finish();
            return;
        }
        // Set as the content first, so the view is already in the activity's hierarchy when its
        // own onCreate runs.
        setContentView(contentView);
        contentView.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (contentView != null) contentView.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (contentView != null) contentView.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (contentView != null) contentView.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (contentView != null) contentView.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (contentView != null) contentView.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentView != null) contentView.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (contentView != null) contentView.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The activity's default handling is skipped whenever a view exists, so the default back
        // handling runs only after creation failed.
        if (contentView != null) {
            contentView.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
