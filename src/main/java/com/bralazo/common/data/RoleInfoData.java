/*
 * Role id and integer level passed to IReportRoleInfoProvider.
 */
package com.bralazo.common.data;

/**
 * 角色信息上报（进入游戏、升级等）
 */
public class RoleInfoData {
    public String roleId;

    public int roleLevel;
}
