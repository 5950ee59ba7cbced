package com.lanrato.riversdk.core.view;

import android.app.Dialog;
import android.content.Context;

/**
 * The base of the SDK's dialogs: a plain window without a title, named by a tag.
 */
public class BaseDialog extends Dialog {
    private String tag;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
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
