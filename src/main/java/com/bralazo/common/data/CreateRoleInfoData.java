/*
 * Role id and server name reported when a role is created.
 */
package com.bralazo.common.data;

/**
 * 创建角色上报
 */
public class CreateRoleInfoData {
    public String roleId;

    public String serverName;
}
