/*
 * A singleton holds an application context, a PurchaseDao and a purchase business set from
 * outside. checkResupply moves the work to a background thread, where resupplyAll reads the
 * undelivered orders and builds one task per order, taking an OOAP task when there is one and a
 * plain ResupplyTask otherwise. Each task runs through the shared serverAction, which posts the
 * business's deliver params with retry=1 synchronously. Success removes the order from storage,
 * and failure only logs, so the order waits for the next check. setPurchaseBusiness must come
 * before checkResupply, or nothing is sent.
 */
package com.lanrato.riversdk.resupply;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.ooap.OOAPManager;
import com.lanrato.riversdk.dao.PurchaseDao;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.listener.ResupplyCallback;
import com.lanrato.riversdk.net.NetResponse;
import com.lanrato.riversdk.purchase.InAppMessageDisplay;
import com.lanrato.riversdk.purchase.resupply.PurchaseResult;
import com.lanrato.riversdk.purchase.resupply.ResupplyInfo;
import com.lanrato.riversdk.request.RequestManager2;
import com.lanrato.riversdk.resupplytask.ResupplyTask;
import com.lanrato.riversdk.server.ServerAction;
import com.lanrato.riversdk.utils.BackgroundExecutor;
import com.lanrato.riversdk.utils.StringUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Resupply: the paid purchases the server has not delivered are sent to it again at each check
 * (entering a server), through the purchase business's delivery request; a delivered one is
 * forgotten, the others wait for the next check.
 */
public class ResupplyManager {

    private static final String TAG = "ResupplyManager";
    private static final ResupplyManager instance = new ResupplyManager();

    /** Makes the task for a purchase it knows (OOAPManager), or null. */
    public interface ResupplyTaskFactory {
        ResupplyTask create(String name, ResupplyInfo resupplyInfo);
    }

    private final PurchaseDao purchaseDao = new PurchaseDao();
    /**
     * Application context, set by init or by the first checkResupply; resupplyAll reads it on the
     * background thread.
     */
    private Context context;
    /**
     * Null until setPurchaseBusiness is called; while it is null, resupplyAll sends nothing.
     */
    private InAppMessageDisplay purchaseBusiness;

    public static ResupplyManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /** The purchase business whose delivery request resupply sends. */
    public void setPurchaseBusiness(InAppMessageDisplay purchaseBusiness) {
        this.purchaseBusiness = purchaseBusiness;
    }

    public void checkResupply(Activity activity) {
        // Only the first caller's context is taken; later activities are not kept.
        if (context == null) {
            init(activity);
        }
        // Runs off the calling thread because the storage read and serverAction's synchronous post
        // would block it.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                resupplyAll();
            }
        });
    }

    private void resupplyAll() {
        List<ResupplyInfo> orders = purchaseDao.getUnDeliverOrders(context);
        // Without a business there is no deliver URL or params, so every stored order stays for a
        // later check.
        if (orders.isEmpty() || purchaseBusiness == null) {
            return;
        }
        for (ResupplyInfo info : orders) {
            // An order id "A1" gives the name "resupply_A1", which appears in the task's log line.
            String name = "resupply_" + info.getOrderInfo().getOrderId();
            // The OOAP factory takes the purchases its filters know; a plain task delivers the rest.
            ResupplyTask task = OOAPManager.INSTANCE.create(name, info);
            if (task == null) {
                task = new ResupplyTask(name, info);
            }
            // Registered before run because run calls its callbacks synchronously at the end; a
            // callback added afterwards would miss the outcome.
            task.registerCallback(new ResupplyCallback<JSONObject>() {
                @Override
                public void onResupplySuccess(JSONObject serverResult, ResupplyInfo resupplyInfo) {
                    // Only a success removes the order, by its id; after a failure the order stays
                    // stored.
                    purchaseDao.removeUnDeliverOrder(context, resupplyInfo.getOrderInfo().getOrderId());
                }

                @Override
                public void onResupplyFailure(String error, ResupplyInfo resupplyInfo) {
                    LogHelper.w(TAG, "resupply failed " + error + " " + resupplyInfo);
                }

                @Override
                public void onResupplyCancel() {
                }
            });
            // Tasks run one after another on this thread, and each finishes its posts before the
            // next one starts.
            task.run(serverAction);
        }
    }

    /**
     * purchaseBusiness is read at each delivery, not captured when the field is created.
     */
    private final ServerAction serverAction = new ServerAction() {
        @Override
        public PurchaseResult deliver(ResupplyInfo info) {
            OrderInfo order = info.getOrderInfo();
            // The map returned here is changed by the next line, so it must be mutable.
            Map<String, String> params = purchaseBusiness.getDeliverParamsForOrder(order, info.getStorePurchaseData());
            // Marks the request to the server as a resend.
            params.put("retry", "1");
            NetResponse response;
            try {
                response = RequestManager2.getInstance().post(purchaseBusiness.getDeliverURL(order.toPurchaseInfo().getPlatform()), params);
                // A transport error gives CODE_CLIENT_ERROR with no JSON attached, which makes
                // ResupplyTask try once more.
                if (response.getError() != null) {
                    return new PurchaseResult(PurchaseResult.CODE_CLIENT_ERROR, response.getError());
                }
                // A body that is not JSON throws here; the catch below turns that into a client
                // error with no JSON, which is also retried.
                JSONObject reply = new JSONObject(response.getBody());
                // Only result 1 counts as delivered, and a missing "result" reads as 0. For
                // example, {"result":0,"msg":"x"} gives CODE_SERVER_ERROR with message "x".
                PurchaseResult result = reply.optInt("result") == 1
                        ? new PurchaseResult(PurchaseResult.CODE_SUCCESS, reply.optString("msg"))
                        : new PurchaseResult(PurchaseResult.CODE_SERVER_ERROR, reply.optString("msg"));
                // The reply is attached for both outcomes, so a server's refusal is not retried;
                // only client errors lack JSON.
                result.setJsonResult(reply);
                return result;
            } catch (Exception e) {
                return new PurchaseResult(PurchaseResult.CODE_CLIENT_ERROR, e.getMessage());
            }
        }
    };

    /**
     * Fills the user and the role into an order that lacks its server or role name.
     */
    public void completeOrderUserAndRoleInfo(OrderInfo orderInfo, RoleData roleData, String uid, String loginAccount) {
        // Returns unchanged when the role is null, the uid or account is empty, or the order
        // already has both a server id and a role name. For example, serverId "" with roleName
        // "Hero" is filled, and the role name is overwritten as well.
        if (roleData == null || StringUtils.isEmpty(uid) || StringUtils.isEmpty(loginAccount)
                || !(StringUtils.isEmpty(orderInfo.getServerId()) || StringUtils.isEmpty(orderInfo.getRoleName()))) {
            return;
        }
        // All six fields are set together from one role and user, so the order never mixes two
        // logins.
        orderInfo.setServerId(roleData.getServerId2());
        orderInfo.setRoleId(roleData.getRoleId());
        orderInfo.setRoleName(roleData.getRoleName());
        orderInfo.setRoleLevel(roleData.getRoleLevel());
        orderInfo.setUserId(uid);
        orderInfo.setLoginAccount(loginAccount);
    }
}
