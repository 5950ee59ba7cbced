/*
 * Shows a welcome banner at the top of the screen with the given window alpha and no dimming
 * behind it. show(name) posts to the main thread. If the activity is finishing, it skips the
 * banner and calls finish() at once, so the callback still fires. Otherwise it sets the text,
 * shows the banner and schedules finish() after SHOW_MILLIS. finish() dismisses only a banner that
 * is showing, but always tells the callback, so each show(name) leads to one finish() call.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.utils.BackgroundExecutor;

/**
 * The "welcome, name" banner after a login: shown at the top with the cloud-set alpha for
 * SHOW_MILLIS, then closed; the callback hears the end. Layout g1_sdk_welcome_dialog: tv_welcome.
 */
public class WelcomeDialog extends BaseDialog {

    public static final String TAG = "WelcomeDialog";
    /**
     * In milliseconds, so the banner stays up for two seconds.
     */
    static final long SHOW_MILLIS = 2000;

    public interface WelcomeCallback {
        void onFinished();
    }

    private final Activity activity;
    private final WelcomeCallback callback;
    private final TextView tvWelcome;

    public WelcomeDialog(Activity activity, float alpha, WelcomeCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        setTag(TAG);
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "g1_sdk_welcome_dialog"), null);
        tvWelcome = view.findViewById(ResourceUtils.getResourceId(activity, "tv_welcome"));
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Window alpha runs from 0.0, fully transparent, to 1.0, fully opaque.
            params.alpha = alpha;
            params.gravity = Gravity.TOP;
            window.setAttributes(params);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /** Shows the banner for the account name; runs on the main thread. */
    public void show(final String accountName) {
        BackgroundExecutor.getInstance().runOnMainThread(() -> {
            // A dialog cannot be shown on a finishing activity, so showing is skipped and the end
            // is reported at once.
            if (activity.isFinishing()) {
                finish();
                return;
            }
            // A null name is passed as "", so the formatted text gets an empty name instead of
            // null.
            tvWelcome.setText(ResourceUtils.getString(activity, "g1_sdk_welcome_text", accountName == null ? "" : accountName));
            show();
            BackgroundExecutor.getInstance().postDelayed(this::finish, SHOW_MILLIS);
        });
    }

    private void finish() {
        // A banner already dismissed elsewhere is not dismissed again, but the callback still
        // runs.
        if (isShowing()) {
            dismiss();
        }
        if (callback != null) {
            callback.onFinished();
        }
    }
}
