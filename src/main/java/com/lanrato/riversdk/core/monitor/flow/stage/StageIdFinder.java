/*
 * Maps a flow name and a stage name to the stage's 1-based position in that flow's fixed list. Two
 * flows, purchase and login, are filled once in the private constructor and only read afterwards.
 * The lookup turns a missing flow or a missing stage into 0.
 */
package com.lanrato.riversdk.core.monitor.flow.stage;

import com.lanrato.riversdk.core.monitor.constants.ReportParams;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The number of a stage in its flow (purchase, login), counted from 1 in the flow's order; 0 for
 * a stage the flow does not have.
 */
public class StageIdFinder {
    private static final StageIdFinder INSTANCE = new StageIdFinder();

    private final Map<String, List<String>> flows = new HashMap<>();

    private StageIdFinder() {
        // List order defines the ids: in purchase, INIT_START is 1 and INIT_END is 2, and so on in
        // pairs up to ACKNOWLEDGE_END at 18.
        flows.put("purchase", Arrays.asList(
                ReportParams.PurchaseStage.INIT_START, ReportParams.PurchaseStage.INIT_END,
                ReportParams.PurchaseStage.QUERY_PRODUCT_START, ReportParams.PurchaseStage.QUERY_PRODUCT_END,
                ReportParams.PurchaseStage.GET_ORDERID_START, ReportParams.PurchaseStage.GET_ORDERID_END,
                ReportParams.PurchaseStage.INAPP_PURCHASE_START, ReportParams.PurchaseStage.INAPP_PURCHASE_END,
                ReportParams.PurchaseStage.QUERY_PURCHASE_START, ReportParams.PurchaseStage.QUERY_PURCHASE_END,
                ReportParams.PurchaseStage.DELIVER_START, ReportParams.PurchaseStage.DELIVER_END,
                ReportParams.PurchaseStage.RESUPPLY_START, ReportParams.PurchaseStage.RESUPPLY_END,
                ReportParams.PurchaseStage.CONSUME_START, ReportParams.PurchaseStage.CONSUME_END,
                ReportParams.PurchaseStage.ACKNOWLEDGE_START, ReportParams.PurchaseStage.ACKNOWLEDGE_END));
        flows.put("login", Arrays.asList(
                ReportParams.LoginStage.LOGIN_START, ReportParams.LoginStage.LOGIN_VIEW,
                ReportParams.LoginStage.THIRD_AUTH, ReportParams.LoginStage.SHOW_PRIVACY_DIALOG,
                ReportParams.LoginStage.REQUEST_LOGIN_API));
    }

    public static StageIdFinder getInstance() {
        return INSTANCE;
    }

    public int getStageId(String flow, String stage) {
        List<String> stages = flows.get(flow);
        // indexOf gives -1 for an unknown stage, which becomes 0. For example, "login" with
        // LOGIN_VIEW gives 2, while an unknown flow name never reaches indexOf and also gives 0.
        // If two entries hold equal strings, the first position wins.
        return stages == null ? 0 : stages.indexOf(stage) + 1;
    }
}
