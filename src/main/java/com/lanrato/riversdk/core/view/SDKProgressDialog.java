package com.lanrato.riversdk.core.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

/**
 * The SDK's waiting spinner, drawn in the theme colour of the UI adapter (set at init).
 */
public class SDKProgressDialog extends BaseDialog {
    private static int themeColor;

    public SDKProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        ProgressBar progressBar = new ProgressBar(context);
        if (themeColor != 0) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(themeColor));
        }
        setContentView(progressBar);
    }

    public static void setThemeColor(int color) {
        themeColor = color;
    }
}
