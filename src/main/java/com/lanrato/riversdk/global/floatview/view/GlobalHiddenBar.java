package com.lanrato.riversdk.global.floatview.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * The hide zone shown at the top centre while the ball is dragged: dropping the ball inside it
 * hides the ball until the next open. It lights up while the ball is over it.
 */
public class GlobalHiddenBar extends FrameLayout {

    private static final int AREA_WIDTH_DP = 160;
    private static final int AREA_HEIGHT_DP = 60;

    private final TextView hideView;

    public GlobalHiddenBar(Activity activity) {
        super(activity);
        hideView = new TextView(activity);
        hideView.setGravity(Gravity.CENTER);
        hideView.setText(ResourceUtils.getString(activity, "g1_sdk_floatview_hide_tip"));
        hideView.setTextColor(0xFFFFFFFF);
        addView(hideView, new LayoutParams(getHiddenAreaWidth(), getHiddenAreaHeight(), Gravity.CENTER_HORIZONTAL));
        hideBackground();
    }

    public int getHiddenAreaWidth() {
        return DisPlayUtil.toDp(getContext(), AREA_WIDTH_DP);
    }

    public int getHiddenAreaHeight() {
        return DisPlayUtil.toDp(getContext(), AREA_HEIGHT_DP);
    }

    public View getHideView() {
        return hideView;
    }

    public void showBackground() {
        hideView.setBackgroundColor(0xCCE53935);
    }

    public void hideBackground() {
        hideView.setBackgroundColor(0x88000000);
    }
}
