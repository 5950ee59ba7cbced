/*
 * Draws a grey pill-shaped track, then an orange fill of the same shape whose width follows
 * progress, then the value as centred white text. setProgress and setProgressLoadingColor both
 * request a redraw.
 */
package com.lanrato.riversdk.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled to an exact percentage (0-100), with the percentage written on it.
 */
public class SDKProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint loadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public SDKProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#dedede"));
        loadingPaint.setColor(Color.parseColor("#f5a623"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Clamps to 0..100: 150 shows as 100, and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressLoadingColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        loadingPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as the corner radius gives round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // Fill width in px: a 200 px bar at 40% fills from 0 to 80.
        rect.right = getWidth() * progress / 100f;
        canvas.drawRoundRect(rect, radius, radius, loadingPaint);
        // Centres the text vertically: ascent is negative, so with ascent -11 and descent 3 the
        // baseline sits 4 px below the middle.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", getWidth() / 2f, baseline, textPaint);
    }
}
