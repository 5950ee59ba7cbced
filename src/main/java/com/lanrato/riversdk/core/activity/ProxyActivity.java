/*
 * startActivity packs a presenter class name and a Bundle into the Intent; onCreate loads that
 * class by reflection through its (Bundle) constructor and hands it the Activity. Later new
 * intents and back presses go to the same presenter. If the class can't be loaded, isn't a
 * ProxyPresenter or lacks that constructor, the Activity logs the error and finishes without
 * showing anything.
 */
package com.lanrato.riversdk.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;

import java.lang.reflect.Constructor;

/**
 * An empty activity whose behaviour is a presenter named by class (built with its Bundle). It is
 * opened again by the web login's return link (riversdkproxy://...), which reaches the presenter's
 * onNewIntent.
 */
public class ProxyActivity extends BaseActivity {

    private static final String TAG = "ProxyActivity";
    public static final String PRESENTER_CLASS = "PRESENTER_CLASS";
    public static final String PRESENTER_BUNDLE = "PRESENTER_BUNDLE";

    /** What the proxy activity does. */
    public abstract static class ProxyPresenter {
        protected final Bundle bundle;

        public ProxyPresenter(Bundle bundle) {
            this.bundle = bundle;
        }

        public void onCreate(Activity activity) {
        }

        public void onNewIntent(Activity activity, Intent intent) {
        }

        /**
         * By default back closes the proxy Activity; a presenter can override this to handle back
         * itself.
         */
        public void onBackPressed(Activity activity) {
            activity.finish();
        }
    }

    private ProxyPresenter presenter;

    /**
     * The name must be the binary name that Class.forName accepts, for example Outer$Inner for a
     * nested presenter.
     */
    public static void startActivity(Activity activity, String presenterClass, Bundle bundle) {
        Intent intent = new Intent(activity, ProxyActivity.class);
        intent.putExtra(PRESENTER_CLASS, presenterClass);
        intent.putExtra(PRESENTER_BUNDLE, bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(PRESENTER_CLASS);
        try {
            // Passing false delays the class's static initialisation until the constructor runs;
            // asSubclass throws ClassCastException for a class that isn't a ProxyPresenter, and
            // the catch below handles it.
            Constructor<?> constructor = Class.forName(name, false, ProxyActivity.class.getClassLoader())
                    .asSubclass(ProxyPresenter.class).getDeclaredConstructor(Bundle.class);
            // Lets a presenter keep a constructor that isn't public.
            constructor.setAccessible(true);
            presenter = (ProxyPresenter) constructor.newInstance(getIntent().getBundleExtra(PRESENTER_BUNDLE));
        } catch (Exception e) {
            LogHelper.e(TAG, "presenter " + name + " error:" + e);
            finish();
            return;
        }
        presenter.onCreate(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The presenter is null only when its creation failed and the Activity is already
        // finishing.
        if (presenter != null) {
            presenter.onNewIntent(this, intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (presenter != null) {
            presenter.onBackPressed(this);
        } else {
            // With no presenter, the default behaviour finishes the Activity.
            super.onBackPressed();
        }
    }
}
