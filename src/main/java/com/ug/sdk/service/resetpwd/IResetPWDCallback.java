/*
 * Ends a password reset with the server's result text, or a failure code with a message.
 */
package com.ug.sdk.service.resetpwd;

public interface IResetPWDCallback {

    void onResetPWDSuccess(String result);

    void onResetPWDFailed(int code, String msg);
}
