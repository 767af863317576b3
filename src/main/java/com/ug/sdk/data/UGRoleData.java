/*
 * Mutable role record with a getter and a setter for each field. The boxed type and createTime
 * start as null rather than 0, so readers must check them before unboxing.
 */
package com.ug.sdk.data;

/**
 * A game role. The game fills it for submit (type 1 create, 2 enter game, 3 level up); the
 * role lists of the server (delete account) fill name, level and server only. uid is set by the
 * SDK from the logged-in user before upload.
 */
public class UGRoleData {

    // 上报类型 1：创建角色 2：进入游戏 3：角色升级
    private Integer type;

    private String uid;

    private String roleID;

    private String roleName;

    private String roleLevel;

    private String serverID;

    private String serverName;

    // 角色创建时间
    private Long createTime;

    /**
     * Null when the type was never set; unboxing it into an int would then throw
     * NullPointerException.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Null when no creation time was set; the value is returned exactly as the caller stored it.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
