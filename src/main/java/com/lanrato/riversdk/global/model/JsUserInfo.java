/*
 * Holds the user data the page reads. The six identity fields are fixed at construction, and the
 * two consent fields are set afterwards through their setters, so they stay null until the caller
 * fills them.
 */
package com.lanrato.riversdk.global.model;

/**
 * The user as the page reads it (Gson): server, role, uid and account, and the DMA consent.
 */
public class JsUserInfo {
    private final String serverName;
    private final String serverId;
    private final String roleId;
    private final String roleName;
    private final String uid;
    private final String account;
    private String consentType;
    private String consentMode;

    /**
     * Takes no consent values, so an object built with only this constructor has both consent
     * fields null.
     */
    public JsUserInfo(String serverName, String serverId, String roleId, String roleName, String uid, String account) {
        this.serverName = serverName;
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.uid = uid;
        this.account = account;
    }

    public void setConsentType(String consentType) {
        this.consentType = consentType;
    }

    public void setConsentMode(String consentMode) {
        this.consentMode = consentMode;
    }
}
