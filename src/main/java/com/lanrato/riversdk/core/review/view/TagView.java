/*
 * A rounded, padded, centred text tag that keeps a selected flag, but shows it only when
 * TagContainerLayout passes the matching colours to applyStyle.
 */
package com.lanrato.riversdk.core.review.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One selectable tag (a word of the feedback dialog): a rounded label that toggles its look when
 * selected.
 */
public class TagView extends TextView {

    public interface OnTagClickListener {
        /**
         * position is the tag's index in the list given to setTags.
         */
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    private final GradientDrawable background = new GradientDrawable();
    private boolean viewSelected;

    public TagView(Context context, String text) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        // 8dp in px, used as the horizontal padding, half of it vertically, and twice it as the
        // corner radius; at density 3 that is 24 and 12 px of padding and a 48 px radius.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(pad, pad / 2, pad, pad / 2);
        background.setCornerRadius(pad * 2);
        setBackground(background);
    }

    public boolean isViewSelected() {
        return viewSelected;
    }

    void setViewSelected(boolean selected) {
        viewSelected = selected;
    }

    void applyStyle(int bgColor, int borderColor, int textColor, float textSizePx) {
        background.setColor(bgColor);
        // The border width is 1 px, not 1dp.
        background.setStroke(1, borderColor);
        setTextColor(textColor);
        // The size already arrives in px, so it is applied as px and not scaled again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }
}
