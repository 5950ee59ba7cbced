/*
 * Result object for a purchase, carrying a code, message, success flag, an optional typed payload
 * and a flow status. Fields are set only through the constructors and have no setters.
 * PurchaseStatus has source retention, so it only guides lint and tools and leaves the status a
 * plain int at run time.
 */
package com.lanrato.riversdk.purchase;

import com.lanrato.riversdk.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 支付返回结果
 *
 */
public final class PurchaseResult<T> {





    /**
     * 支付过程的状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseStatus{
        int STATUS_NONE = 0;
        /**
         * 支付终态成功:
         * 1、创建订单成功
         * 2、发货成功
         * 3、终态错误：用户取消，和渠道支付失败
         */
        int STATUS_SUCCESS = 1;
        /**
         * 支付终态失败:
         * 1、创建订单失败，网络超时请求
         * 2、验证订单失败
         */
        int STATUS_FAILURE = -1;
        /**
         *支付非终态:
         * 1、登录中
         * 2、创建订单校验token中
         * 3、和渠道支付中
         * 4、验证订单中
         * 5、消耗中
         *
         */
        int STATUS_PENDING = 2;
    }


    /**
     * 返回码
     */
    private int code;
    /**
     * 返回码说明
     */
    private String message;
    /**
     * 是否成功
     */
    private boolean success;

    /**
     * 支付结果
     */
    private T result;

    /**
     * 支付过程的状态
     */
    private @PurchaseStatus int status;







    /**
     * Leaves status at 0, which matches STATUS_NONE, and result null.
     */
    public PurchaseResult(int code, String msg, boolean isSuccess) {
        this.code = code;
        this.message = msg;
        this.success = isSuccess;
    }



    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    public @PurchaseStatus int getStatus() {
        return status;
    }

    /**
     * Always the opposite of isSuccess, since both read the one success flag.
     */
    public boolean isFailure() {
        return !success;
    }

    public boolean isSuccess() {
        return success;
    }






    @Override
    public String toString() {
        return "PurchaseResult{" +
                "status=" + status +
                ", code=" + code +
                ", msg='" + message + '\'' +
                ", isSuccess=" + success +
                ", result=" + StringUtils.objectToString(result) +
                '}';
    }

    /**
     * Unlike the three-argument constructor, this one sets status and result, so callers reporting
     * a pending or final stage use it.
     */
    public PurchaseResult(@PurchaseStatus int status, int code, String msg, boolean isSuccess, T result) {
        this.status = status;
        this.code = code;
        this.message = msg;
        this.success = isSuccess;
        this.result = result;
    }


}
