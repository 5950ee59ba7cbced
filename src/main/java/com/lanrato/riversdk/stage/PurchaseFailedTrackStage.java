/*
 * Reports purchase failures to RiverDataMonitor and then always hands the event to the next stage.
 * A successful callback (status 1) skips tracking. Otherwise handle collects the codes, message
 * and order ids from the callback params, maps the "purchaseStep" action to a tracking stage name,
 * and sends one failure event in two forms. The "ext" entry is removed from the shared params on
 * the way, so later stages no longer see it.
 */
package com.lanrato.riversdk.stage;

import android.app.Activity;
import android.text.TextUtils;

import com.lanrato.riversdk.chain.BaseStage;
import com.lanrato.riversdk.chain.StageEvent;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.flow.stage.StageIdFinder;

import java.util.HashMap;
import java.util.Map;

public class PurchaseFailedTrackStage extends BaseStage {

    public PurchaseFailedTrackStage(Activity context, BaseStage next) {
        super(context, next);
    }

    /**
     * 调用点内购流程的action名转换成埋点stage
     */
    private String toStageName(String action) {
        // Related actions share one stage name, for example both "ConsumeAction" and
        // "ConsumeListAction" map to "consume_end", and any action not listed is reported as
        // "unknown".
        switch (action) {
            case "AcknowledgeAction":
            case "SubsAckListAction":
                return "acknowledge_end";
            case "InAppPurchaseAction":
            case "SubsPurchaseAction":
                return "inapp_purchase_end";
            case "GetOrderIdAction":
            case "GetOrderIdAsyncAction":
                return "get_orderid_end";
            case "DeliverPutExtAction":
            case "DeliverAction":
            case "DeliverAsyncAction":
                return "deliver_end";
            case "ConsumeAction":
            case "ConsumeListAction":
                return "consume_end";
            case "QueryAction":
            case "SubsQueryAction":
                return "query_product_end";
            case "InitAction":
            case "SubsInitAction":
                return "init_end";
            default:
                return "unknown";
        }
    }

    @Override
    protected int handle(StageEvent evt) {
        StageEvent.StoreCallbackParams callbackParams = evt.getCallbackParams();
        int statusCode = callbackParams.getStatusCode();
        if (statusCode == 1) {
            return super.handle(evt);
        }

        Map<String, String> params = callbackParams.getParams();
        String errorCode = (String) params.get("errorCode");
        String otherCode = (String) params.get("otherCode");
        String preErrorMsg = (String) params.get("errorMsg");

        // 内购失败，但要处理对应的错误码
        if (statusCode == -1 && params.containsKey("ext")) {
            String transCode = params.remove("ext");
            if (!TextUtils.isEmpty(transCode)) {
                errorCode = transCode;
            }
        }

        // For any other status, buildErrorMessage consumes "ext" instead and may append it to the
        // message.
        String msg = buildErrorMessage(statusCode, preErrorMsg, params);
        String stage = toStageName((String) params.get("purchaseStep"));

        Map<String, String> extra = new HashMap<>();
        extra.put("statusCode", String.valueOf(statusCode));
        extra.put("errorCode", errorCode);
        extra.put("otherCode", otherCode);
        extra.put("msg", msg);
        extra.put("sdkOrderId", params.get("sdkOrderId"));
        extra.put("sdkTransId", params.get("sdkTransId"));
        extra.put("coOrderId", params.get("coOrderId"));
        extra.put("stage", stage);
        // The stage id is looked up under the "purchase" flow using the stage name computed above.
        extra.put("stageId", String.valueOf(StageIdFinder.getInstance().getStageId("purchase", stage)));

        // The failure is tracked twice with the same extra map: once together with the SDK track
        // info and once without it.
        RiverDataMonitor.getInstance().trackPurchaseFailed(callbackParams.getPurchaseInfo(), SDKInformation.getInstance().getTrackInfo(), extra);
        RiverDataMonitor.getInstance().trackPurchaseFailed(callbackParams.getPurchaseInfo(), extra);

        return super.handle(evt);
    }

    private String buildErrorMessage(int statusCode, String orignalMsg, Map<String, String> params) {
        if (statusCode == -1) {
            return orignalMsg;
        }

        if (!params.containsKey("ext")) {
            return orignalMsg;
        }

        String transMsg = params.remove("ext");
        // The text is appended only if it adds something, so "[10000]fail" with ext "E42" becomes
        // "[10000]fail-E42", while an ext equal to the message is dropped.
        if (!TextUtils.isEmpty(transMsg) && !transMsg.equals(orignalMsg)) {
            return orignalMsg + "-" + transMsg;
        }

        return orignalMsg;
    }
}
