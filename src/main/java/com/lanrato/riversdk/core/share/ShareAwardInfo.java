/*
 * Holds the server code, role id, role name and award id of one share; all four are set once in
 * the constructor and are only read after that.
 */
package com.lanrato.riversdk.core.share;

/** Who shares (server, role) and the reward the share claims. */
public class ShareAwardInfo {
    private final String serverCode;
    private final String roleId;
    private final String roleName;
    private final String awardId;

    public ShareAwardInfo(String serverCode, String roleId, String roleName, String awardId) {
        this.serverCode = serverCode;
        this.roleId = roleId;
        this.roleName = roleName;
        this.awardId = awardId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getAwardId() {
        return awardId;
    }
}
