/*
 * Notified of a logout; takes only the activity and returns nothing.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

/**
 * 登出通知
 */
public interface ILogoutEventProvider extends IEntity {
    void Logout(Activity activity);
}
