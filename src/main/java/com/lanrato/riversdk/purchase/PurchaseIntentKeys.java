package com.lanrato.riversdk.purchase;

/**
 * <p>
 * Description:Intent的常量key值
 *
 */
public class PurchaseIntentKeys {
    /**
     * 商品ID
     */
    public static final String KEY_PRODUCT_ID = "PRODUCT_ID";
    /**
     * sdk订单ID
     */
    public static final String KEY_SDK_ORDER_ID = "SDK_ORDER_ID";
    /**
     * 厂商订单ID
     */
    public static final String KEY_SDK_TRANS_ID = "SDK_TRANS_ID";
    /**
     * 凭证ID
     */
    public static final String KEY_CO_ORDER_ID = "CO_ORDER_ID";
    /**
     * 需要验证的数据
     */
    public static final String KEY_STORE_PURCHASE_DATA = "STORE_PURCHASE_DATA";
    /**
     * 需要验证的数据集合
     */
    public static final String KEY_PURCHASE_DATA_LIST = "PURCHSEDATA_LIST";
    /**
     * 扩展参数
     */
    public static final String KEY_EXT_MSG = "EXT_MSG";


    /**
     * 发货的步骤
     */
    public static final String KEY_PURCHASE_STEP = "PURCHASE_STEP";

}
