package com.lanrato.riversdk.tcacore;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.action.AbstractAction;
import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.request.RequestManager2;
import com.lanrato.riversdk.tcacheck.TcaChecker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * TCA (trigger, condition, action) core. At each stage (1 init, 2 enter server) the subclass asks
 * the server for the stage's config; every registered action of that stage parses the reply's
 * "data", and an activated one is initialised. The reply's "tca" list holds the stage's rules (a new
 * reply of the stage, e.g. another role entering, replaces them): a tracked event that meets one is
 * checked (createTcaAction) and then runs the rule's action.
 */
public abstract class BaseTcaCoreManager {

    private static final String TAG = "BaseTcaCoreManager";

    private static final Map<String, AbstractAction> ACTIONS = new LinkedHashMap<>();

    /** The rules of each stage, as its last reply gave them. */
    private final Map<Integer, List<Trigger>> triggers = new HashMap<>();
    /** Names of the non-repeatable actions that have run, with the role each ran for. */
    private final Set<String> done = Collections.synchronizedSet(new HashSet<String>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Object lastModelData;

    public static void registerAction(String name, AbstractAction action) {
        synchronized (ACTIONS) {
            ACTIONS.put(name, action);
        }
    }

    public abstract String getName();

    protected abstract <T> void onStage(Context context, int stage, T modelData, Map<String, String> overseaParams);

    protected abstract TcaChecker createTcaAction(Trigger trigger);

    public <T> void init(Context context, int stage, T modelData, Map<String, String> overseaParams) {
        trackEvent(context, stage, modelData, overseaParams);
    }

    /** Runs a stage: 1 after init, 2 when a role enters a server (modelData is its RoleData). */
    public <T> void trackEvent(Context context, int stage, T modelData, Map<String, String> overseaParams) {
        LogHelper.d(getName(), "trackEvent stage=" + stage + " modelData=" + modelData);
        lastModelData = modelData != null ? modelData : lastModelData;
        onStage(context, stage, modelData, overseaParams);
    }

    /** The request of a stage: each of its actions' parameters, then the caller's. */
    protected Map<String, String> buildParams(int stage, Object modelData, Map<String, String> overseaParams) {
        RequestEntity params = new RequestEntity();
        for (AbstractAction action : actions()) {
            if (action.getStage() == stage) {
                Bundle bundle = action.getRequestParams(modelData);
                params.putAll(RequestEntity.obtain(bundle));
            }
        }
        if (overseaParams != null) {
            params.putAll(overseaParams);
        }
        params.put("stage", String.valueOf(stage));
        return params;
    }

    protected void requestTca(final Context context, final int stage, final Object modelData, String url,
                              Map<String, String> params) {
        RequestManager2.getInstance().request(context, url, params, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject reply) {
                if (reply.optInt("result") != 1) {
                    LogHelper.w(getName(), "stage " + stage + " refused: " + reply.optString("msg"));
                    return;
                }
                applyStage(context, stage, modelData, reply.optJSONObject("data"));
            }

            @Override
            public void callbackError(String error) {
                LogHelper.e(getName(), "stage " + stage + " request failed: " + error);
            }
        });
    }

    private void applyStage(Context context, int stage, Object modelData, JSONObject data) {
        if (data == null) {
            return;
        }
        for (AbstractAction action : actions()) {
            if (action.getStage() != stage) {
                continue;
            }
            action.parseParams(stage, data, modelData);
            if (action.isActivated()) {
                action.init(context);
            }
        }
        JSONArray rules = data.optJSONArray("tca");
        List<Trigger> stageRules = new ArrayList<>();
        for (int i = 0; rules != null && i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            if (rule != null) {
                stageRules.add(Trigger.fromJson(rule));
            }
        }
        synchronized (triggers) {
            triggers.put(stage, stageRules);
        }
    }

    /**
     * A tracked event: every rule it meets is checked, and on a pass the rule's action runs on the
     * given Activity, else the current one (once per role for an action that is not repeatable).
     */
    public void onEvent(final Context context, String eventType, String eventName, String eventValue) {
        Trigger event = new Trigger(eventType, eventName, eventValue);
        List<Trigger> fired = new ArrayList<>();
        synchronized (triggers) {
            for (List<Trigger> stageRules : triggers.values()) {
                for (Trigger rule : stageRules) {
                    if (rule.matches(event)) {
                        fired.add(rule.withEvent(event));
                    }
                }
            }
        }
        for (Trigger trigger : fired) {
            final AbstractAction action;
            synchronized (ACTIONS) {
                action = ACTIONS.get(trigger.getActionName());
            }
            if (action == null || !action.isActivated() || done.contains(oneShotKey(trigger.getActionName()))) {
                continue;
            }
            createTcaAction(trigger).check(context, trigger, buildParams(action.getStage(), lastModelData, null),
                    new ResultCallback<Trigger>() {
                        @Override
                        public void onSuccess(int code, Trigger data) {
                            run(context, action, data);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            LogHelper.i(getName(), "trigger " + action.getActionName() + " not passed: " + msg);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            LogHelper.e(getName(), "trigger " + action.getActionName() + " check failed: " + msg);
                        }
                    });
        }
    }

    private void run(Context context, final AbstractAction action, final Trigger trigger) {
        if (!action.isRepeatable() && !done.add(oneShotKey(action.getActionName()))) {
            return;
        }
        final Activity activity = context instanceof Activity ? (Activity) context
                : RiverSDKApplicationProxy.getCurrentActivity();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                action.process(activity, trigger);
            }
        };
        if (action.runOnThread()) {
            mainHandler.post(task);
        } else {
            task.run();
        }
    }

    /** A one-shot action runs once per role: the role that entered last. */
    private String oneShotKey(String actionName) {
        return actionName + "|" + (lastModelData instanceof RoleData ? ((RoleData) lastModelData).getRoleId() : "");
    }

    private static List<AbstractAction> actions() {
        synchronized (ACTIONS) {
            return new ArrayList<>(ACTIONS.values());
        }
    }
}
