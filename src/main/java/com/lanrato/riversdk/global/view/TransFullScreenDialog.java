/*
 * A transparent, full-screen, non-cancelable dialog whose only content is an empty View; a tap
 * anywhere is tracked and then passed to a TouchListener, which decides what to do with the
 * dialog.
 */
package com.lanrato.riversdk.global.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

public class TransFullScreenDialog extends Dialog {
    public TransFullScreenDialog(Context context, final TouchListener listener) {
        super(context);
        View view = new View(context);
        setContentView(view);
        setWindowFullScreen();
        // Back presses do not close it, so dismissal rests on the listener; with a null listener,
        // a tap is only tracked.
        setCancelable(false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RiverDataMonitor.getInstance().trackViewClick(this, view);
                if (listener != null) {
                    listener.onTouch(TransFullScreenDialog.this);
                }
            }
        });
    }

    private void setWindowFullScreen(){
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 is MATCH_PARENT, so the window fills the screen's width and height.
        lp.width = -1;
        lp.height = -1;
        window.setAttributes(lp);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    public interface TouchListener {
        void onTouch(Dialog dialog);
    }
}
