/*
 * String action names for a custom dialog's call-to-action button: close, exit, open webview, open
 * browser.
 */
package com.lanrato.riversdk.customdialog;

/**
 * @Description: 自定义弹窗cta按钮动作类型
 */
public class DialogActionType {

    public static final String CLOSE = "close";
    public static final String EXIT = "exit";
    public static final String OPEN_WEBVIEW = "openWebview";
    public static final String OPEN_BROWSER = "openBrowser";
}
