/*
 * Opens account management; the callback reports completion or an error code with a message.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;

/**
 * 账号管理界面
 */
public interface IAccountManagerUiEntity extends IEntity {
    void showAccountManager(Activity activity, IJavaCallback callback);
}
