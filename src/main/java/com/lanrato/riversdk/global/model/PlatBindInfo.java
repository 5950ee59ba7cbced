package com.lanrato.riversdk.global.model;

/**
 * One platform in the bind list sent to the page (Gson): its two-letter code, whether it is
 * bound, and the bound account's name.
 */
public class PlatBindInfo {
    private final String type;
    private final String status;
    private final String name;

    public PlatBindInfo(String type, String status, String name) {
        this.type = type;
        this.status = status;
        this.name = name;
    }
}
