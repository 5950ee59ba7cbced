package com.lanrato.riversdk.processer;

import android.content.Context;
import android.util.Pair;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog;
import com.lanrato.riversdk.helper.BillingDialogHelper;

import java.util.List;
import java.util.Map;

/**
 * A store's touch on the failure message: when the store's own code says the buyer cancelled, the
 * store's text gives way to the SDK's cancel text, the codes in front kept
 * ("[20010][1]USER_CANCELED" becomes "[20010][1]<cancel text>").
 */
public class BaseMsgProcesser {

    protected final Context context;
    private final String cancelCode;

    protected BaseMsgProcesser(Context context, int cancelCode) {
        this.context = context;
        this.cancelCode = String.valueOf(cancelCode);
    }

    public void onProcess(PurchaseErrorTipDialog.PurchaseErrorParams errorParams, int originalCode, Map<String, String> params) {
        String msg = params.get("msg");
        Pair<String, String> storeCode = BillingDialogHelper.parseErrorMsg(msg);
        if (storeCode == null || !cancelCode.equals(storeCode.first)) {
            return;
        }
        List<String> codes = BillingDialogHelper.parseCodeList(msg);
        StringBuilder prefix = new StringBuilder();
        if (codes != null) {
            for (String code : codes) {
                prefix.append('[').append(code).append(']');
            }
        } else {
            prefix.append('[').append(storeCode.first).append(']');
        }
        params.put("msg", prefix + ResourceUtils.getString(context, "r1_gp_user_canceled"));
    }
}
