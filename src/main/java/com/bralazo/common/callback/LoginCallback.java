/*
 * Game-facing login callback that delivers AccountCallbackData, account switches and logout
 * notices.
 */
package com.bralazo.common.callback;

import com.bralazo.common.data.AccountCallbackData;

/**
 * LMDSDK.Login 交给游戏的登录回调
 */
public interface LoginCallback {
    void Finish(AccountCallbackData data);

    void Error(int code, String message);

    void SwitchUser(AccountCallbackData data);

    void UserLogout();
}
