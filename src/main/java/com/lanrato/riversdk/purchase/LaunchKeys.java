/*
 * String keys for intent extras. Sender and receiver must use these same constants, since each
 * extra is looked up by its exact string.
 */
package com.lanrato.riversdk.purchase;

/**
 * <p>
 * Description:PurchaseLaunchActivity的intent key
 *
 */
public class LaunchKeys {
    public static final String KEY_API_KEY = "API_KEY";
    public static final String KEY_APPID = "APPID";
    public static final String KEY_CPID = "CPID";
    public static final String KEY_PURCHASE_INFO = "PURCHASEINFO";
    public static final String KEY_IVIEW_CLASS_PATH = "IVIEW_CLASS_PATH";
    public static final String KEY_PURCHASE_PLATFORM = "PURCHASE_PLATFORM";
    /**
     * 扩展字段
     */
    public static final String KEY_PURCHASE_EXPAND = "PURCHASE_EXPAND";

    /**
     * 购买时是否显示loading
     * true:显示
     * false:不显示
     */
    public static final String KEY_PURCHASE_LOADING_VISIBLE = "PURCHASE_LOADING_VISIBLE";
}
