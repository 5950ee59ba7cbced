/*
 * Places a floating view over other apps through the system WindowManager, which the constructor
 * fetches once from the application context and caches. Callers build layout params with
 * createLayoutParams, add the view with addView, move or resize it with updateView and take it off
 * with removeView. All four work on that one cached WindowManager. hasPermission,
 * showPermissionDialog and requestPermission cover checking for the overlay permission, explaining
 * it to the user in a dialog and sending them to grant it.
 */
package com.lanrato.riversdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lanrato.riversdk.listener.DialogClickListener;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.floatview.view.ApplyPermissionDialog;
import com.lanrato.riversdk.permission.PermissionUtil;

@Deprecated
public class FloatWindowManager {

    public static final String TAG = "d";
    private WindowManager windowManager;

    public FloatWindowManager(Context context){
        // This call only fills the cached windowManager field; its return value is not used here.
        getWindowManager(context.getApplicationContext());
    }

    /**
     * Lazily caches the service: the first call stores it in windowManager and later calls return
     * that same instance.
     */
    private WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public WindowManager.LayoutParams createLayoutParams(int width, int height){
        // Anchors the window at the top-left corner, so the x and y offsets count from there.
        return createLayoutParams(width,height,Gravity.LEFT | Gravity.TOP);
    }

    public boolean hasPermission(Context context){
        // Below API 25 this returns true without any check. From API 25 on it asks PermissionUtil,
        // and any exception is logged and read as no permission.
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                hasPermission = PermissionUtil.hasFloatWindowPermission(context,context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.e(TAG,"hasPermission error:"+e);
                return false;
            }
        }
        return hasPermission;
    }

    public WindowManager.LayoutParams createLayoutParams(int width, int height, int location){
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // Window type by API level: 26 and up get TYPE_APPLICATION_OVERLAY, exactly 25 gets
        // TYPE_PHONE, 18 to 24 get TYPE_TOAST, and below 18 TYPE_PHONE. For example, API 23 fails
        // the O check and the N_MR1 check and lands on TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }else {
                wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // 设置期望的位图格式
        wmParams.format = 1;
        // Not focusable, so key input still reaches the app underneath. The layout flags let the
        // window cover the whole screen and extend past its edges.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN|
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS|
                WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // 设置悬浮窗的透明度
        wmParams.alpha = 1.0f;
        wmParams.gravity = location;
        // 尺寸和初始位置
        wmParams.width = width;
        wmParams.height = height;
        // Offsets start at zero from the gravity anchor. To move the window, callers change x and
        // y and pass the params to updateView.
        wmParams.x = 0;
        wmParams.y = 0;

        // 设置窗口标题
        wmParams.setTitle(String.valueOf(android.R.attr.type));

        return wmParams;
    }

    /**
     * Nothing happens when either argument is null. If updateViewLayout throws, the view is added
     * with the same params and updated again. An exception from that retry is not caught and
     * reaches the caller.
     */
    public void updateView(View view, WindowManager.LayoutParams layoutParams) {
        if (view != null && layoutParams != null) {
            try {
                windowManager.updateViewLayout(view, layoutParams);
            }catch (Exception e) {
                e.printStackTrace();
                LogHelper.e(TAG,"updateLayout error : "+e.getMessage());
                // 重新添加后再更新
                windowManager.addView(view, layoutParams);
                windowManager.updateViewLayout(view, layoutParams);
            }
        }
    }

    /**
     * Any exception from addView is only logged, so the caller gets no signal that the view was
     * not shown.
     */
    public void addView(View view,WindowManager.LayoutParams layoutParams) {
        if (view != null && layoutParams != null) {
            try {
                if (windowManager != null) {
                    windowManager.addView(view, layoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.e(TAG,"addView error : "+e.getMessage());
            }
        }
    }

    /**
     * title becomes the dialog's body text, and l receives the button clicks.
     */
    public void showPermissionDialog(Activity context, String title , String cancel, String confirm, DialogClickListener l) {

        ApplyPermissionDialog.Builder builder = new ApplyPermissionDialog.Builder()
                .setCancelText(cancel)
                .setComfirmText(confirm)
                .setContent(title)
                .setOnBtnClickListener(l);

        ApplyPermissionDialog dialog = builder.build(context);
        dialog.show();
    }
    public void requestPermission(Context context){

        // Errors from PermissionUtil are printed and otherwise ignored.
        try {
            PermissionUtil.requestFloatWindowPermission(context,context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeView(View floatView) {
        if (null == floatView) {
            return;
        }
        if (windowManager != null) {
            try {
                // Removes the view synchronously. An IllegalArgumentException, which WindowManager
                // raises for a view it does not hold, is logged instead of thrown, so a second
                // removal only logs.
                windowManager.removeViewImmediate(floatView);
            } catch (IllegalArgumentException e) {
                LogHelper.e(TAG,"removeView error : "+e.getMessage());
            }
        }
    }
}
