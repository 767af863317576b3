/*
 * One-way report of role id and level; nothing is returned.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.RoleInfoData;

public interface IReportRoleInfoProvider extends IEntity {
    void ReportRoleInfo(Activity activity, RoleInfoData data);
}
