package com.lanrato.riversdk.floatview;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.callback.ResultCallback;

/**
 * 悬浮球功能处理接口
 *
 */
public interface FloatFunctionHandler {
    /**
     * Every method except openPage works on a FunctionInfo. performMenuFunction also receives the
     * chosen MenuFunctionInfo.
     */
    boolean isSupported(FunctionInfo functionInfo);
    boolean performFunction(Activity activity, FunctionInfo functionInfo);
    boolean performMenuFunction(Activity activity, FunctionInfo functionInfo, MenuFunctionInfo menuFunctionInfo);
    /**
     * This is marked deprecated. Its results come through the callback as FunctionInfo.
     */
    @Deprecated
    void loadFunctions(final Context context, final ResultCallback<FunctionInfo> callback);

    void openPage(Activity activity, String action, String pageId, String scene);

    /** A tap on the ball: its menu, or its one function. */
    void handleFunction(Activity activity, FunctionInfo functionInfo);

    boolean needShowRedPoint(FunctionInfo functionInfo);

    /** Reports what the player did with the ball (type, name, action: show_window, hide_window...). */
    void reportAction(Activity activity, String type, String name, String action);

    void trackFunction(Activity activity, String type, String name, String action);

    void requestFunctionList(Context context, ResultCallback<FunctionInfo> callback);

}
