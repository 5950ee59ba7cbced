package com.lanrato.riversdk.core.log.beans;

/**
 * The log centre's upload config ("config" of the work order, parsed by Gson): the game-log path,
 * the upload mode (1 = only on Wi-Fi), the level, the slice size in KB (-1 = default) and the sign
 * of these values.
 */
public class UploadConfig {
    private String path = "";
    private String model = "0";
    private String level = "";
    private int slice = -1;
    private String sign = "";

    public String getPath() {
        return path;
    }

    public String getModel() {
        return model;
    }

    public String getLevel() {
        return level;
    }

    public int getSlice() {
        return slice;
    }

    public String getSign() {
        return sign;
    }
}
