package com.lanrato.riversdk.core.view;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a click coming within interval ms of the last one taken: taken
 * clicks go to onClickProxy (by default the wrapped listener), dropped ones to onClickTooFast.
 */
public abstract class OnAbortFastClickListener implements View.OnClickListener {

    private final long interval;
    private final View.OnClickListener listener;
    private long lastClickTime;

    public OnAbortFastClickListener(long interval, View.OnClickListener listener) {
        this.interval = interval;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            onClickTooFast(v);
            return;
        }
        lastClickTime = now;
        onClickProxy(v);
    }

    public void onClickProxy(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public void onClickTooFast(View v) {
    }
}
