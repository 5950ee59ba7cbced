/*
 * Holds the outcome of a server-side purchase check: a status code to compare against the three
 * constants, a message, and an optional JSON body attached later through setJsonResult.
 */
package com.lanrato.riversdk.purchase.resupply;

import org.json.JSONObject;

/**
 * 服务端验证结果
 */
public class PurchaseResult {
    /**
     * 访问服务端不通
     */
    public static final int CODE_CLIENT_ERROR = 10001;
    /**
     * 访问服务端成功，但业务失败
     */
    public static final int CODE_SERVER_ERROR = 20060;

    /**
     * 成功
     */
    public static final int CODE_SUCCESS = 1;

    /**
     * Has no setter, so unlike jsonResult it is fixed at construction.
     */
    private int code;
    private String message;
    private JSONObject jsonResult;

    public PurchaseResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void setJsonResult(JSONObject jsonResult) {
        this.jsonResult = jsonResult;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getJsonResult() {
        return jsonResult;
    }

    /**
     * The body stays null until setJsonResult is called, so check this before using it.
     */
    public boolean hasJsonResult() {
        return jsonResult != null;
    }

    public int getCode() {
        return code;
    }
}
