/*
 * Lays tags out in rows: setTags rebuilds one TagView child per string, and onMeasure and onLayout
 * walk the children in the same order with the same wrap rule. A tap hands the tag's index and
 * text to the listener. Selection lives in each TagView: toggleSelectTagView flips it, and
 * updateTagStyle repaints every child from the colour and size fields. A style setter therefore
 * shows only at the next setTags, toggleSelectTagView or updateTagStyle call.
 */
package com.lanrato.riversdk.core.review.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The feedback dialog's tags, laid out left to right and wrapped onto new lines; a tap toggles a
 * tag through the listener.
 */
public class TagContainerLayout extends ViewGroup {

    /**
     * Space in px between tags on a row and between rows, from 6dp; for example 18 px at density
     * 3.
     */
    private final int gap;
    private TagView.OnTagClickListener listener;
    private int tagBackgroundColor = 0xFFFFFFFF;
    private int tagBorderColor;
    private int tagTextColor = 0xFF474747;
    private int selectedTagBackgroundColor = 0xFFC7C7C7;
    private int selectedTagTextColor = 0xFF474747;
    /**
     * Text size in px, set from 12sp in the constructor, so it follows the user's font scale.
     */
    private float tagTextSize;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (6 * getResources().getDisplayMetrics().density);
        tagTextSize = 12 * getResources().getDisplayMetrics().scaledDensity;
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setTagBackgroundColor(int color) {
        tagBackgroundColor = color;
    }

    public void setTagBorderColor(int color) {
        tagBorderColor = color;
    }

    public void setTagTextColor(int color) {
        tagTextColor = color;
    }

    public void setSelectedTagBackgroundColor(int color) {
        selectedTagBackgroundColor = color;
    }

    public void setSelectedTagTextColor(int color) {
        selectedTagTextColor = color;
    }

    public void setTagTextSize(float px) {
        tagTextSize = px;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            // The index is fixed when the view is built, so it matches the tag only while the
            // children are the ones from this call.
            final int position = i;
            final TagView tag = new TagView(getContext(), tags.get(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after setTags still gets the
                    // taps; with none set, a tap does nothing.
                    if (listener != null) {
                        listener.onTagClick(position, tag.getText().toString());
                    }
                }
            });
            addView(tag);
        }
        updateTagStyle();
    }

    public TagView getTagView(int position) {
        return (TagView) getChildAt(position);
    }

    public void toggleSelectTagView(int position) {
        TagView tag = getTagView(position);
        // getChildAt gives null for an index outside the children, so a bad position is ignored.
        if (tag != null) {
            tag.setViewSelected(!tag.isViewSelected());
            updateTagStyle();
        }
    }

    public void updateTagStyle() {
        // Each child is cast to TagView, so only TagViews may be added to this layout.
        for (int i = 0; i < getChildCount(); i++) {
            TagView tag = getTagView(i);
            boolean selected = tag.isViewSelected();
            tag.applyStyle(selected ? selectedTagBackgroundColor : tagBackgroundColor, tagBorderColor,
                    selected ? selectedTagTextColor : tagTextColor, tagTextSize);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A tag wraps only when it is not first on its row, so a single tag wider than the
            // line keeps a row of its own. x already holds the gap after the previous tag: with
            // maxWidth 300, gap 6 and tags 100 wide, x goes 0, 106, 212, and the third tag (212 +
            // 100 > 300) starts row two.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The top of the last row, plus its tallest tag, plus the padding; with no children this
        // is the padding alone.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same wrap rule as onMeasure, but in padded coordinates; the two must stay in step, or
        // tags land on rows the measured height left no room for.
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxWidth) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            // Uses the sizes from onMeasure; this pass does not measure.
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
