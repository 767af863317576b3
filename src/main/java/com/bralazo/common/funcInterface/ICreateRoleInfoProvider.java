/*
 * Receives role-creation reports one way; nothing is returned to the caller.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.CreateRoleInfoData;

public interface ICreateRoleInfoProvider extends IEntity {
    void CreateRole(Activity activity, CreateRoleInfoData data);
}
