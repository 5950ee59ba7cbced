package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * Tells the tester that the SDK runs in debug mode; a tap outside closes it.
 */
public class DebugTipDialog extends BaseDialog {

    public DebugTipDialog(Activity activity) {
        super(activity);
        setTag("DebugTipDialog");
        TextView tip = new TextView(activity);
        tip.setGravity(Gravity.CENTER);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        tip.setPadding(pad, pad, pad, pad);
        tip.setText(ResourceUtils.getString(activity, "g1_sdk_debug_tip"));
        setContentView(tip);
        setCanceledOnTouchOutside(true);
    }
}
