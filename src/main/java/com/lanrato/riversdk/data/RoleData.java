/*
 * Holds one game role's details as strings: server id, role id, name, level, VIP level, diamonds
 * and castle level. Each constructor fills any field it is not given with an empty string. A null
 * can therefore enter only through a constructor argument or a setter, and hasNullIds checks for
 * that on the three identifying fields.
 */
package com.lanrato.riversdk.data;

//游戏角色信息
public class RoleData {
    private String serverId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    private String diamonds;
    private String castleLevel;

    /**
     * All seven fields start empty, so hasNullIds returns false for a fresh instance.
     */
    public RoleData(){
        serverId = "";
        roleId = "";
        roleName = "";
        roleLevel = "";
        vipLevel = "";
        diamonds = "";
        castleLevel = "";
    }

    public String getCastleLevel() {
        return castleLevel;
    }

    public String getDiamonds() {
        return diamonds;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * The server id as the backend's gameServerId.
     */
    public String getServerId2() {
        // Returns the same serverId field as getServerId, with no conversion.
        return serverId;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    @Override
    public String toString() {
        return "RoleData{" +
                "serverId='" + serverId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", diamonds='" + diamonds + '\'' +
                ", castleLevel='" + castleLevel + '\'' +
                '}';
    }

    /**
     * Setters store their argument as given, null included.
     */
    public void setCastleLevel(String castleLevel) {
        this.castleLevel = castleLevel;
    }

    public void setDiamonds(String diamonds) {
        this.diamonds = diamonds;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Fields not passed in start empty; passing null for any of the three makes hasNullIds true.
     */
    public RoleData(String serverId, String roleId, String roleName) {

        this.roleLevel = "";
        this.vipLevel = "";
        this.diamonds = "";
        this.castleLevel = "";

        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
    }

    public RoleData(String serverId, String roleId, String roleName, String roleLevel) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;

        this.vipLevel = "";
        this.diamonds = "";
        this.castleLevel = "";
    }

    public RoleData(String serverId, String roleId, String roleName, String roleLevel, String vipLevel, String diamonds, String castleLevel) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.diamonds = diamonds;
        this.castleLevel = castleLevel;
    }
    
    /**
     * Only serverId, roleId and roleName are checked, and empty strings count as present: new
     * RoleData("", "", "") gives false, while new RoleData(null, "1", "a") gives true.
     */
    public boolean hasNullIds() {
        if (this.serverId == null || this.roleId == null || this.roleName == null) {
            return true;
        }

        return false;
    }
}
