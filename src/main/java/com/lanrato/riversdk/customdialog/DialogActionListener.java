package com.lanrato.riversdk.customdialog;

import android.app.Activity;
import android.os.Bundle;

/**
 * @Description: 自定义弹窗cta按钮动作回调接口
 */
public interface DialogActionListener {

    /**
     * 打开webview
     *
     * @param activity
     * @param url          链接
     * @param needLogin    是否拼接登录信息
     * @param appendParams 是否拼接参数信息
     * @param extra        额外参数信息
     */
    void openWebview(Activity activity, String url, boolean needLogin, boolean appendParams, Bundle extra);

    /**
     * 打开浏览器
     *
     * @param activity
     * @param url          链接
     * @param needLogin    是否需要拼接登录信息
     * @param appendParams 是否需要拼接参数信息
     */
    void openBrowser(Activity activity, String url, boolean needLogin, boolean appendParams);
}
