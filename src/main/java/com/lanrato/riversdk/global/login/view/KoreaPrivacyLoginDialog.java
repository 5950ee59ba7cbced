/*
 * Builds a vertical column of plain buttons, one per LoginOption and in list order; an empty list
 * gives a dialog with no buttons. Each label comes from the string resource named by textName, and
 * each icon from the drawable named by iconName when one exists. A press dismisses the dialog.
 * NORMAL_TYPE then reports success code 37100 with an empty map so the caller can open account
 * login, and every other type logs in through a new LoginPresenter.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.login2.LoginPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Korean login entry: one button a login option. The account option answers 37100, which
 * opens the full login view without the privacy part; the others log in with their type.
 */
public class KoreaPrivacyLoginDialog extends BaseDialog {

    private static final String TAG = "KoreaPrivacyLoginDialog";
    /**
     * Package-private so callers in this package can match the success code against it.
     */
    static final int CODE_SHOW_ACCOUNT_LOGIN = 37100;

    public static class LoginOption {
        final UserType type;
        final String iconName;
        final String textName;

        public LoginOption(UserType type, String iconName, String textName) {
            this.type = type;
            this.iconName = iconName;
            this.textName = textName;
        }
    }

    public KoreaPrivacyLoginDialog(final Activity activity, List<LoginOption> options,
                                   final ResultCallback<Map<String, String>> callback) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (final LoginOption option : options) {
            Button button = new Button(activity);
            int textId = ResourceUtils.getStringId(activity, option.textName);
            // If textName names no string resource, getStringId gives 0 and the label falls back
            // to the type's name.
            button.setText(textId != 0 ? activity.getString(textId) : option.type.getName());
            int iconId = ResourceUtils.getDrawableId(activity, option.iconName);
            if (iconId != 0) {
                // The icon sits at the start of the button, and no icon is set when the drawable
                // is not found.
                button.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogHelper.d(TAG, "login option " + option.type);
                    // Dismissing first means the login screens that follow are not shown under
                    // this dialog.
                    dismiss();
                    if (option.type == UserType.NORMAL_TYPE) {
                        // The map is empty because this code only signals "show account login" and
                        // carries no login data.
                        callback.onSuccess(CODE_SHOW_ACCOUNT_LOGIN, new HashMap<String, String>());
                    } else {
                        // A new LoginPresenter is made on each press.
                        new LoginPresenter().loginWithType(activity, option.type, callback);
                    }
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }
}
