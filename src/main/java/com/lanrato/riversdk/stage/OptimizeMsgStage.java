/*
 * Turns a purchase-failure callback into a user-facing error dialog and then passes the event on
 * down the chain. handle calls processErrorEvent, which first rewrites the "msg" entry of the
 * callback params through resolveErrorMessage and then lets a store-specific BaseMsgProcesser
 * adjust that map and the dialog parameters. The final "msg" becomes the dialog text, the dialog
 * is shown unless hideErrorDialog is set, and the same params map is written back to the callback.
 * The processor is built once per stage instance from the callback's platform and then reused.
 */
package com.lanrato.riversdk.stage;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.utils.TimeUtils;
import com.lanrato.riversdk.chain.BaseStage;
import com.lanrato.riversdk.chain.StageEvent;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.dialog.CommonDialogManager;
import com.lanrato.riversdk.core.purchase.callback.processer.msg.AmazonMsgProcesser;
import com.lanrato.riversdk.core.purchase.callback.processer.msg.HuaweiMsgProcesser;
import com.lanrato.riversdk.core.purchase.callback.processer.msg.SamsungMsgProcesser;
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog;
import com.lanrato.riversdk.helper.BillingDialogHelper;
import com.lanrato.riversdk.processer.BaseMsgProcesser;
import com.lanrato.riversdk.processer.DefaultMsgProcesser;
import com.lanrato.riversdk.processer.DmmMsgProcesser;
import com.lanrato.riversdk.processer.OneStoreMsgProcesser;

import java.util.List;
import java.util.Map;

public class OptimizeMsgStage extends BaseStage {
    private static final String TAG = "OptimizeMsgStage";

    private int dialogThemeColor;
    /**
     * When true, showErrorDialog returns at once, but the message rewriting still updates the
     * callback params.
     */
    private boolean hideErrorDialog;

    /**
     * Lazily created by getMsgProcesser and kept for the life of this stage.
     */
    private BaseMsgProcesser msgProcesser;

    public OptimizeMsgStage(Activity context, int dialogThemeColor, boolean hideErrorDialog, BaseStage next) {
        super(context, next);
        this.dialogThemeColor = dialogThemeColor;
        this.hideErrorDialog = hideErrorDialog;
    }

    /**
     * Reads the two codes from the bracketed "msg" text, such as "[20000][10003]text", where the
     * first is the original code and the second is the other code, the same shape
     * UnitedStatusCodeStage.formatErrorMsg writes. It replaces the text with a localized message
     * only for the cases below and otherwise leaves "msg" unchanged.
     */
    private void resolveErrorMessage(PurchaseErrorTipDialog.PurchaseErrorParams purchaseErrorParams, Map<String, String> params) {
        List<String> stringCodeList = BillingDialogHelper.parseCodeList(params.get("msg"));
        if (stringCodeList == null) {
            return;
        }

        // 将原始 code 提取出来
        String originalCodeStr = stringCodeList.get(0);
        // Expects the parsed list to hold at least the original code and the other code.
        String otherCodeStr = stringCodeList.get(1);
        String msg = null;
        try {
            // If either code is not a number, the exception is caught below and "msg" keeps its
            // incoming value.
            int otherCode = Integer.parseInt(otherCodeStr);
            int originalCode = Integer.parseInt(originalCodeStr);

            if (otherCode == 10001) {
                // code:10001,网络错误
                msg = ResourceUtils.getString(context, "r1_network_error");
            } else if (otherCode == 10000 && shouldOptimizeMessage(originalCode)) {
                // The generic purchase error text is not used for original codes 20070, -1 and
                // 20080, so their existing text survives.
                msg = ResourceUtils.getString(context, "r1_gp_purchase_error");
            } else if (10003 == otherCode) {
                //  code:10003 用户手动中断支付
                msg = ResourceUtils.getString(context, "r1_gp_user_canceled");
                params.put("errorMsg", "[10000]" + msg);
                // A user cancel is reported with other code 10000, so "[20000][10003]x" becomes
                // "[20000][10000]" followed by the localized cancel text.
                otherCode = 10000;

            } else if (20080 == originalCode) {
                // code:20080,补发提示
                msg = ResourceUtils.getString(context, "r1_sdk_ingame_resupply_tips");
                params.put("errorMsg", "[10000]" + msg);
                otherCode = 10000;
            }

            if (StringUtils.isNotEmpty(msg)) {
                // The new "msg" rebuilds the same bracketed form, so code that parses it later can
                // still find both codes.
                params.put("msg", "[" + originalCode + "][" + otherCode + "]" + msg);
            }
            // 错误码:20070 时显示购买提示
            if (originalCode == 20070) {
                // The purchase tip is attached for 20070 whatever message text was chosen.
                purchaseErrorParams.tips = ResourceUtils.getString(context, "r1_purchase_tips");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int handle(StageEvent evt) {
        processErrorEvent(evt);
        return super.handle(evt);
    }

    /**
     * The order matters: the code-based rewrite runs first, the store processor then sees and may
     * change the rewritten params, and only after that is "msg" read for the dialog.
     */
    private void processErrorEvent(StageEvent evt) {
        PurchaseErrorTipDialog.PurchaseErrorParams purchaseErrorParams = new PurchaseErrorTipDialog.PurchaseErrorParams();
        purchaseErrorParams.themeColor = dialogThemeColor;
        purchaseErrorParams.type = PurchaseErrorTipDialog.Type.GENGERAL;

        StageEvent.StoreCallbackParams callbackParams = evt.getCallbackParams();
        int originalCode = callbackParams.getStatusCode();
        Map<String, String> params = callbackParams.getParams();

        LogHelper.w(TAG, "onProcess originalCode:" + originalCode + " originalMsg:" + params.get("msg"));

        resolveErrorMessage(purchaseErrorParams, params);

        Context appContext = context.getApplicationContext();
        BaseMsgProcesser msgProcesser = getMsgProcesser(appContext, callbackParams.getPlatform());
        msgProcesser.onProcess(purchaseErrorParams, originalCode, params);

        purchaseErrorParams.message = params.get("msg");
        showErrorDialog(purchaseErrorParams);
        // The status code written back is the one read at the start, so this stage changes the
        // params only, never the status.
        updateCallbackParams(originalCode, params, callbackParams);
    }

    private void showErrorDialog(PurchaseErrorTipDialog.PurchaseErrorParams purchaseErrorParams) {
        if (hideErrorDialog) {
            return;
        }

        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = RiverSDKApplicationProxy.getCurrentActivity();
        }

        // 如果传入的activity已经销毁，那么取CurrentActivity. CurrentActivity不保证一定不为null
        if (!TimeUtils.isValid(activity)) {
            activity = RiverSDKApplicationProxy.getCurrentActivity();
        }
        CommonDialogManager.INSTANCE.showPurchaseErrorDialog(activity, purchaseErrorParams);
    }

    private void updateCallbackParams(int code, Map<String, String> params, StageEvent.StoreCallbackParams callbackParams) {
        callbackParams.setStatusCode(code);
        callbackParams.setParams(params);
    }

    public BaseMsgProcesser getMsgProcesser(Context context, String platform) {
        // The platform passed on later calls is not consulted once a processor exists.
        if (msgProcesser == null) {
            msgProcesser = new ProcesserFactory().getProcesser(context, platform);
        }
        return msgProcesser;
    }

    private boolean shouldOptimizeMessage(int originalCode) {
        // These three codes keep their own text rather than being replaced by the generic purchase
        // error.
        return originalCode != 20070 && originalCode != -1 && originalCode != 20080;
    }

    private static class ProcesserFactory {
        /**
         * OneStore, DMM, Amazon, Samsung and Huawei get their own processor, and every other
         * platform gets DefaultMsgProcesser.
         */
        public BaseMsgProcesser getProcesser(Context context, String publishPlatform) {
            PlatformInfo.Platform platform = PlatformInfo.Platform.getPlatByPublishPlatName(publishPlatform);

            switch (platform) {
                case ONESTORE:
                    return new OneStoreMsgProcesser(context);
                case DMM:
                    return new DmmMsgProcesser(context);
                case AMAZON:
                    return new AmazonMsgProcesser(context);
                case SAMSUNG:
                    return new SamsungMsgProcesser(context);
                case HUAWEI:
                    return new HuaweiMsgProcesser(context);
                default:
                    break;
            }

            return new DefaultMsgProcesser(context);
        }
    }
}
