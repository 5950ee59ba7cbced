/*
 * Key names for data supplied to the purchase flow. KEY_API_KEY holds the same "API_KEY" string as
 * LaunchKeys.KEY_API_KEY.
 */
package com.lanrato.riversdk.purchase;

/**
 * @Description: 通知产品补充一些数据用到的key
 */
public class ProductDataKeys {

    /**
     * GooglePlay key
     */
    public static final String KEY_API_KEY = "API_KEY";

    /**
     * 存放有问题的未消耗数据
     */
    public static final String KEY_UNCONSUME_DATA_LIST = "UNCONSUME_DATA_LIST";


    /**
     * 商品详情
     */
    public static final String KEY_PRODUCT_DETAIL = "PRODUCT_DETAIL";

    /**
     * 补发备份命令缓存
     */
    public static final String KEY_PURCHASE_INFO = "PURCHASE_INFO";



    public static final String KEY_CONSUME_SUCCESS_LIST = "CONSUME_SUCCESS_LIST";

    public static final String KEY_CONSUME_FAIL_MAP = "CONSUME_FAIL_MAP";
}
