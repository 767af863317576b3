/*
 * Opens the user center for the activity and returns nothing.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

/**
 * 用户中心
 */
public interface IUserManagementProvider extends IEntity {
    void UserManagement(Activity activity);
}
