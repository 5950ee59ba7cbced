package com.lanrato.riversdk.core.firebase.model;

/** The push self-check the page shows: 1/0 for notifications allowed, network up, on Wi-Fi. */
public class DetectResultInfo {
    private final int notice;
    private final int network;
    private final int wifi;

    public DetectResultInfo(boolean notice, boolean network, boolean wifi) {
        this.notice = notice ? 1 : 0;
        this.network = network ? 1 : 0;
        this.wifi = wifi ? 1 : 0;
    }
}
