/*
 * Normalizes a store purchase callback into a shared status and error-code scheme before the next
 * stage runs. handleCallback fills in a default "msg", returns success directly for status 1, and
 * handles -1, 20070 and 10003 the same way for every store. All other codes are passed to a
 * store-specific BaseStoreHandler. The result is written into "errorCode", "otherCode", "errorMsg"
 * and a bracketed "msg" of the form "[code][otherCode]text", and the status code may be rewritten
 * to -1 or 0. handle marks the event with result code 10000 only when handleCallback reports
 * success.
 */
package com.lanrato.riversdk.stage;

import android.content.Context;
import android.util.Pair;

import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.chain.BaseStage;
import com.lanrato.riversdk.chain.StageEvent;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.callback.processer.statuscode.AmazonStoreUnitedHandler;
import com.lanrato.riversdk.core.purchase.callback.processer.statuscode.BaseStoreHandler;
import com.lanrato.riversdk.core.purchase.callback.processer.statuscode.DmmStoreUnitedHandler;
import com.lanrato.riversdk.core.purchase.callback.processer.statuscode.HuaweiStoreUnitedHandler;
import com.lanrato.riversdk.core.purchase.callback.processer.statuscode.SamsungStoreUnitedHandler;
import com.lanrato.riversdk.core.purchase.callback.processer.statuscode.StoreCodeHandler;
import com.lanrato.riversdk.helper.BillingDialogHelper;
import com.lanrato.riversdk.statuscode.StatusCodePurchaseProcessor;

import java.util.HashMap;
import java.util.Map;

public class UnitedStatusCodeStage extends BaseStage {
    private static final String TAG = "UnitedStatusCodeStage";

    /**
     * Built on first use from the platform of the first callback and reused afterwards.
     */
    private BaseStoreHandler statusHandler;

    public UnitedStatusCodeStage(Context context, BaseStage next) {
        super(context, next);
    }

    @Override
    protected int handle(StageEvent evt) {
        // handleCallback returns true only for original status 1, so only a successful purchase
        // sets resultCode 10000.
        if (handleCallback(evt.getCallbackParams())) {
            evt.resultCode = 10000;
        }

        return super.handle(evt);
    }

    /**
     * Returns true only when the original status is 1. The unified path sets status -1, a failed
     * store handler sets status 0, and when the store handler succeeds the status code is left as
     * it was.
     */
    public boolean handleCallback(StageEvent.StoreCallbackParams callbackParams) {
        int originalCode = callbackParams.getStatusCode();
        Map<String, String> params = callbackParams.getParams();
        if (null == params) {
            // A missing map is replaced so the puts below cannot fail. It is attached to the
            // callback only by setCallbackResult.
            params = new HashMap<>(8);
        }
        // resolveMessage also stores the default text in "msg" when it was empty, so later stages
        // read the same text.
        String originalMsg = resolveMessage(originalCode, params);
        int code = originalCode;
        String msg = originalMsg;
        LogHelper.w(TAG, "onProcess originalCode:" + originalCode + " originalMsg:" + originalMsg);

        //  根据状态码 获取当前回调结果
        if (originalCode == 1) {  // 一旦内购回调成功，直接返回成功
            // Success stops here without writing any error entries.
            setCallbackResult(1, params, callbackParams);
            return true;
        } else if (needsUnitedHandling(originalCode)) {
            // 以下状态码需要统一处理：
            // code:-1
            // code:20070
            // code:10003 : 用户主动中断支付
            int otherCode = 10000;

            // For -1 the incoming message is replaced by the localized cancel text, even if one
            // was supplied.
            if (originalCode == -1) {
                // code:-1,用户取消
                msg = ResourceUtils.getString(context, "r1_gp_user_canceled");
            } else if (originalCode == 10003) {
                // code:10003 ，用户主动中断支付，也设置为-1
                otherCode = originalCode;
                // A user interrupt keeps 10003 as the other code but reports error code -1, just
                // like a cancel.
                code = -1;
            }

            // For 10003 with message "x", errorMsg becomes "[10003]x" and "msg" becomes
            // "[-1][10003]x", while 20070 gives "[10000]x" and "[20070][10000]x".
            msg = "[" + otherCode + "]" + msg;
            params.put("errorCode", String.valueOf(code));
            params.put("otherCode", String.valueOf(otherCode));
            params.put("errorMsg", msg);

            // 格式化给客户透出的错误码
            formatErrorMsg(code, msg, params);
            setCallbackResult(-1, params, callbackParams);

            return false;
        }

        // 调用的是对应渠道的处理器 获取最后的 错误码和错误信息
        params.put("errorCode", String.valueOf(code));
        params.put("errorMsg", msg);
        // errorCode and errorMsg are written before the handler runs so it can read or overwrite
        // them through the callback params.
        boolean isSuccess = getStatusHandler(callbackParams.getPlatform()).onProcess(callbackParams);

        if (!isSuccess) {
            // 不成功时，otherCode 设为10000
            String errorMsg = "[10000]" + msg;
            params.put("errorMsg", errorMsg);
            params.put("otherCode", String.valueOf(10000));
            // 格式化给客户透出的错误码
            formatErrorMsg(code, errorMsg, params);
            // A failed handler result is reported as status 0, with "msg" such as
            // "[20000][10000]text" for code 20000.
            setCallbackResult(0, params, callbackParams);
        } else {
            // 从 msg 中解析 otherCode，解析不到时设为10000
            Pair<String, String> codePair = BillingDialogHelper.parseCodePair(msg);
            if (codePair == null) {
                params.put("otherCode", String.valueOf(10000));
            } else {
                params.put("otherCode", codePair.first);
            }
        }

        return false;
    }

    /**
     * Picks a default by code when "msg" is empty: the cancel text for -1, "SUCCESS" for 1 and the
     * generic purchase error for anything else.
     */
    private String resolveMessage(int originalCode, Map<String, String> params) {
        String msg = params.get("msg");
        if (StringUtils.isEmpty(msg)) {
            if (originalCode == -1) {
                msg = ResourceUtils.getString(context, "r1_gp_user_canceled");
            } else if (originalCode == 1) {
                msg = "SUCCESS";
            } else {
                msg = ResourceUtils.getString(context, "r1_gp_purchase_error");
            }
            params.put("msg", msg);
        }

        return msg;
    }

    public BaseStoreHandler getStatusHandler(String platform) {
        if (statusHandler == null) {
            statusHandler = new HandlerFactory().getHandler(platform);
        }
        return statusHandler;
    }

    private void formatErrorMsg(int code, String msg, Map<String, String> params) {
        // Prefixes the error code, so a message that already carries the other code ends up as
        // "[code][otherCode]text".
        msg = "[" + code + "]" + msg;
        params.put("msg", msg);
    }

    private void setCallbackResult(int code, Map<String, String> params, StageEvent.StoreCallbackParams callbackParams) {
        callbackParams.setStatusCode(code);
        callbackParams.setParams(params);
    }

    private boolean needsUnitedHandling(int originalCode) {
        // These codes skip the store-specific handler entirely.
        return originalCode == -1 || originalCode == 20070 || originalCode == 10003;
    }


    private static class HandlerFactory {
        /**
         * OneStore uses StatusCodePurchaseProcessor, the other four named stores have their own
         * handlers, and every remaining platform gets StoreCodeHandler.
         */
        public BaseStoreHandler getHandler(String publishPlatform) {
            PlatformInfo.Platform platform = PlatformInfo.Platform.getPlatByPublishPlatName(publishPlatform);

            switch (platform) {
                case ONESTORE:
                    return new StatusCodePurchaseProcessor();
                case DMM:
                    return new DmmStoreUnitedHandler();
                case AMAZON:
                    return new AmazonStoreUnitedHandler();
                case SAMSUNG:
                    return new SamsungStoreUnitedHandler();
                case HUAWEI:
                    return new HuaweiStoreUnitedHandler();
                default:
                    break;
            }

            return new StoreCodeHandler();
        }
    }
}
