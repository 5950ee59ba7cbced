/*
 * Integer result codes for the purchase flow. 1, -1 and 0 give the basic outcome and 10000 to
 * 10003 general errors. Numbers from 20000 up mark flow stages, mostly with the start code ending
 * in 0 and its success code one higher, e.g. 20040 and 20041 for restore. These codes are plain
 * ints, so the compiler does not stop them from mixing with other int codes.
 */
package com.lanrato.riversdk.purchase;

/**
 * <p>
 * Description:结果返回码
 */
public class PurchaseCode {
    /**
     * 成功
     */
    public static final int CODE_SUCCESS = 1;
    /**
     * 失败
     */
    public static final int CODE_FAILURE = -1;
    /**
     * 取消
     */
    public static final int CODE_CANCEL = 0;
    /**
     * 参数错误
     */
    public static final int CODE_PARAM_ERROR = 10000;
    /**
     * 联网错误
     */
    public static final int CODE_NETWORK_ERROR = 10001;
    /**
     * 请求超时
     */
    public static final int CODE_TIMEOUT = 10002;
    /**
     * 未知错误
     */
    public static final int CODE_UNKNOWN_ERROR = 10003;
    /**
     * 订单创建成功
     */
    public static final int CODE_ORDER_CREATED = 20000;
    /**
     * 订单创建失败
     */
    public static final int CODE_ORDER_FAILED = 20001;
    /**
     * 进入支付流程
     */
    public static final int CODE_PAY_START = 20010;
    /**
     * 支付成功
     */
    public static final int CODE_PAY_SUCCESS = 20011;
    /**
     * 核实订单
     */
    public static final int CODE_PAY_VERIFY = 20020;
    /**
     * 核实订单成功
     */
    public static final int CODE_PAY_VERIFY_OK = 20021;
    /**
     * 进入消耗流程
     */
    public static final int CODE_CONSUME_START = 20030;
    /**
     * 消耗成功
     */
    public static final int CODE_CONSUME_SUCCESS = 20031;
    /**
     * 消耗失败
     */
    public static final int CODE_CONSUME_FAILED = 20090;
    /**
     * 进入恢复购买流程
     */
    public static final int CODE_RESTORE_START = 20040;
    /**
     * 恢复购买成功
     */
    public static final int CODE_RESTORE_SUCCESS = 20041;


    /**
     * 进入查询订单流程
     */
    public static final int CODE_QUERY_START = 20045;
    /**
     * 查询订单成功
     */
    public static final int CODE_QUERY_SUCCESS = 20046;


    /**
     * 进入发放商品流程
     */
    public static final int CODE_DELIVER_START = 20060;




    /**
     * Follows the stage pattern: 20050 start, 20051 success, 20052 failed.
     */
    public static final int CODE_GOOGLE_START = 20050;

    public static final int CODE_GOOGLE_SUCCESS = 20051;

    public static final int CODE_GOOGLE_FAILED = 20052;


    /**
     * 支付失败或取消
     */
    public static final int CODE_PAY_CANCELLED = 20009;


    /**
     * 进入登录流程
     */
    public static final int CODE_LOGIN_START = 20070;



    /**
     * 创建订单超时
     */
    public static final int CODE_ORDER_TIMEOUT = 20080;
}
