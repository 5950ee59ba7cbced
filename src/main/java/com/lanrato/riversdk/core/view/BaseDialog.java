package com.lanrato.riversdk.core.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * The base of the SDK's dialogs: a plain window without a title, named by a tag.
 */
public class BaseDialog extends Dialog {
    private String tag;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** A dialog in the given theme. */
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** How much the dialog darkens what is behind it, from 0 (not at all) to 1 (black). */
    public void setBackgroundAlpha(float alpha) {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(alpha);
        }
    }

    public BaseDialog setTag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public String toString() {
        return tag == null ? super.toString() : tag;
    }
}
