package com.lanrato.riversdk.core.monitor;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Notes where taps land on a view of the SDK, to tell an auto-clicker (taps on the very same spot
 * again and again) from a player. Taps are never consumed.
 */
public class AutoClickDetector {
    public static final String TAP_POINTS = "tap_points";
    private static final int MAX_POINTS = 50;

    private final Activity activity;
    private View targetView;
    private final List<int[]> points = new ArrayList<>();

    public AutoClickDetector(Activity activity) {
        this.activity = activity;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && targetView != null && points.size() < MAX_POINTS) {
            Rect rect = new Rect();
            targetView.getHitRect(rect);
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                points.add(new int[]{(int) event.getX() - rect.left, (int) event.getY() - rect.top});
            }
        }
        return false;
    }

    /**
     * Reports the taps noted ("x,y;x,y"), with how many landed on the spot of the tap before,
     * and starts over.
     */
    public void reportTapPoints() {
        if (points.isEmpty()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        int repeats = 0;
        int[] last = null;
        for (int[] point : points) {
            if (last != null && last[0] == point[0] && last[1] == point[1]) {
                repeats++;
            }
            text.append(text.length() == 0 ? "" : ";").append(point[0]).append(',').append(point[1]);
            last = point;
        }
        points.clear();
        Map<String, Object> params = new HashMap<>();
        params.put("page", activity.getClass().getSimpleName());
        params.put("points", text.toString());
        params.put("repeats", String.valueOf(repeats));
        RiverDataMonitor.getInstance().trackEvent(RiverDataMonitor.TYPE_UI, TAP_POINTS, params);
    }
}
