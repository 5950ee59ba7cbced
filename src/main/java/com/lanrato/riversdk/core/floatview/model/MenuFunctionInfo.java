package com.lanrato.riversdk.core.floatview.model;

/**
 * One entry of the float menu, as the server sends it (Gson names).
 */
public class MenuFunctionInfo {

    private String FUNCTION_NAME;
    private String FUNCTION_ICON;
    private String FUNCTION_URL;
    /** "1": the entry has news, and the ball shows its red dot. */
    private String RED_POINT;

    public String getFUNCTION_NAME() {
        return FUNCTION_NAME;
    }

    public String getFUNCTION_ICON() {
        return FUNCTION_ICON;
    }

    public String getFUNCTION_URL() {
        return FUNCTION_URL;
    }

    public String getRED_POINT() {
        return RED_POINT;
    }

    @Override
    public String toString() {
        return "MenuFunctionInfo{" + FUNCTION_NAME + ", " + FUNCTION_URL + "}";
    }
}
