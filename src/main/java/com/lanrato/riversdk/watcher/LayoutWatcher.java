/*
 * Registers itself as a global layout listener on the view's tree and compares the view's size
 * after each layout pass with the last size it saw. It calls the listener only when the width or
 * height differs. start records the starting size, so a layout that keeps that size does not count
 * as a change. dispose unregisters the watcher and drops the listener.
 */
package com.lanrato.riversdk.watcher;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a view's layout and reports each change of its size (a rotation, a split screen).
 */
public class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View view;
    private ViewSizeListener listener;
    private int width;
    private int height;

    public LayoutWatcher(View view) {
        this.view = view;
    }

    public void setListener(ViewSizeListener listener) {
        this.listener = listener;
    }

    public void start() {
        width = view.getWidth();
        height = view.getHeight();
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void dispose() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener = null;
    }

    @Override
    public void onGlobalLayout() {
        int w = view.getWidth();
        int h = view.getHeight();
        // A pass that keeps both sizes, for example 1080 by 1920 again, is ignored.
        if (w == width && h == height) {
            return;
        }
        width = w;
        height = h;
        if (listener != null) {
            listener.onViewSizeChanged(view, w, h);
        }
    }
}
