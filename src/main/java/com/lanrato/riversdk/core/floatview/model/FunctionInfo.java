package com.lanrato.riversdk.core.floatview.model;

import java.util.List;

/**
 * The float ball's config, the "data" of the refreshRiverSdk reply (Gson names): its switch
 * (sdk_state "0" hides it), icon, page and menu entries.
 */
public class FunctionInfo {

    private String sdk_state;
    private String sdk_icon;
    private String sdk_url;
    private List<MenuFunctionInfo> function_lists;

    public String getSdk_state() {
        return sdk_state;
    }

    public String getSdk_icon() {
        return sdk_icon;
    }

    public String getSdk_url() {
        return sdk_url;
    }

    public List<MenuFunctionInfo> getFunction_lists() {
        return function_lists;
    }

    @Override
    public String toString() {
        return "FunctionInfo{state=" + sdk_state + ", icon=" + sdk_icon + ", url=" + sdk_url
                + ", functions=" + function_lists + "}";
    }
}
