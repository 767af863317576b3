/*
 * Splits a login's outcome into success with the user, or failure with a code and a message.
 */
package com.ug.sdk.service.login;

import com.ug.sdk.data.UGUser;

/**
 * Result of one login. UGLoginManager holds one pending listener and calls it once, on
 * success or failure; callbacks may arrive on an HTTP thread.
 */
public interface ILoginResultListener {

    void onLoginSuccess(UGUser user);

    void onLoginFailed(int code, String msg);
}
