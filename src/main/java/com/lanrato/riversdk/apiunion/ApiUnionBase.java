/*
 * Builds one combined request per position from every enabled registered business and hands each
 * the reply's "data". init and enterGame each call request with their position and path, then the
 * subclass hook. request gathers the matching services under the SERVICES lock and merges their
 * request and extra params. It sends them to the server url for that path. On a reply with result
 * 1 and a data object, each service whose prepareData returns true runs execute with that data and
 * the call's param.
 */
package com.lanrato.riversdk.apiunion;

import android.content.Context;

import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.request.RequestManager2;
import com.lanrato.riversdk.server.ServerUrlManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The API union: one request at init (sdkInit) and one when a role enters the game
 * (sdkInit/enterServer) carry the parameters of every registered business of that position; each
 * business then runs with its part of the reply's "data".
 */
public abstract class ApiUnionBase {

    /**
     * Static, so a business registered once joins the requests of every ApiUnionBase subclass;
     * each read and write locks on the list itself.
     */
    private static final List<BaseBusinessService> SERVICES = new ArrayList<>();

    public static void register(BaseBusinessService service) {
        synchronized (SERVICES) {
            SERVICES.add(service);
        }
    }

    public abstract String getName();

    public abstract void onInit(Context context);

    public abstract void onEnterGame(Context context, RoleData roleData);

    public void init(Context context) {
        // Init carries no role, so every executed service receives a null param.
        request(context, 1, "sdkInit", null);
        onInit(context);
    }

    public void enterGame(Context context, RoleData roleData) {
        // The role is passed through untouched as each executed service's param.
        request(context, 2, "sdkInit/enterServer", roleData);
        onEnterGame(context, roleData);
    }

    @SuppressWarnings("unchecked")
    private void request(final Context context, final int position, String path, final Object param) {
        // The matched services go into a local list, so the reply runs exactly the ones whose
        // params were sent, even if more register meanwhile.
        final List<BaseBusinessService> services = new ArrayList<>();
        RequestEntity params = new RequestEntity();
        synchronized (SERVICES) {
            for (BaseBusinessService service : SERVICES) {
                if (service.getPosition() == position && service.isEnabled()) {
                    services.add(service);
                    params.putAll(RequestEntity.obtain(service.getRequestParams()));
                    params.putAll(RequestEntity.obtain(service.getExtraParams()));
                }
            }
        }
        // With no enabled business at this position, nothing is sent and no service runs.
        if (services.isEmpty()) {
            return;
        }
        String url = ServerUrlManager.getInstance().getUrl(7, path);
        RequestManager2.getInstance().request(context, url, params, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject reply) {
                JSONObject data = reply.optJSONObject("data");
                // A refusal or a reply without a data object is only logged; no service runs.
                if (reply.optInt("result") != 1 || data == null) {
                    LogHelper.w(getName(), "position " + position + " refused: " + reply.optString("msg"));
                    return;
                }
                // Every matched service gets the same data object, and a false prepareData skips
                // only that service.
                for (BaseBusinessService service : services) {
                    if (service.prepareData(data)) {
                        service.execute(context, data, param);
                    }
                }
            }

            @Override
            public void callbackError(String error) {
                LogHelper.e(getName(), "position " + position + " request failed: " + error);
            }
        });
    }
}
