package com.lanrato.riversdk.watcher;

import android.view.View;

/**
 * Told when a watched view changes its size.
 */
public interface ViewSizeListener {
    void onViewSizeChanged(View view, int newWidth, int newHeight);
}
