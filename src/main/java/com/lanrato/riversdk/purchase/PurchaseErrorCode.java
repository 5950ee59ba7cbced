package com.lanrato.riversdk.purchase;

/**
 * 【参考Unreal的错误码 和google】
 * 指导原则：
 * 异常时赋的错误码，贴切描述异常的类型。步骤尽量不对外而后台可以查询到
 * 一般异常的编码视参考：Unreal的错误码 和google
 * 【参考产品的英文语料】
 * 如前段所属的游戏类型未定，则只定义编码而不暴露message
 * 【联系前端测试的代填参考】
 * 业务参数错误定义：前端标识[-11 参数错误]，之后均采用前端约定好的编码规则[负数+10000:参数错误,正数+10000：其它（另有说明除外）]
 *
 *
 */
@Deprecated
public final class PurchaseErrorCode {
    /**
     * 无
     */
    public static final int CODE_INVALID = -1;
    /**
     * 无
     */
    public static final int CODE_NONE = 0;
    /**
     * 正常
     */
    public static final int CODE_SUCCESS = 1;

    /**
     * 缺少参数
     */
    public static final int CODE_PARAM_MISSING = 10000;
    /**
     *  参数有误
     */
    public static final int CODE_PARAM_INVALID = 10001;
    /**
     * 未登录
     */
    public static final int CODE_NOT_LOGGED_IN = 10003;
    /**
     *  商店不可用
     */
    public static final int CODE_STORE_UNAVAILABLE = 10004;
    /**
     * 购买失败
     */
    public static final int CODE_BILLING_FAILED = 10005;
    /**
     * 商品未找到
     */
    public static final int CODE_PRODUCT_NOT_FOUND = 10006;
    /**
     * 重复订阅
     */
    public static final int CODE_ITEM_ALREADY_OWNED = 10007;
    /**
     * 未拥有商品
     */
    public static final int CODE_ITEM_NOT_OWNED = 10008;
    /**
     * 本地消耗失败
     */
    public static final int CODE_CONSUME_FAILED_LOCAL = 10009;
    /**
     * 验证失败
     */
    public static final int CODE_VERIFY_FAILED = 10010;
    /**
     * 网络错误
     */
    public static final int CODE_NETWORK_FAILED = 10011;
    /**
     * 服务器错误
     */
    public static final int CODE_SERVER_ERROR = 10012;
    /**
     * 服务器错误
     */
    public static final int CODE_SERVER_ERROR_ALT = 10012;
    /**
     * 重复的订单号
     */
    public static final int CODE_DUPLICATE_ORDER = 10013;
    /**
     * 用户取消
     */
    public static final int CODE_CLIENT_CANCEL = 10014;







}
