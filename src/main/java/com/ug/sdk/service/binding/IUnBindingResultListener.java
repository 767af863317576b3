/*
 * Receives the end of an unbinding: the user on success, or type, code and message.
 */
package com.ug.sdk.service.binding;

import com.ug.sdk.data.UGUser;

public interface IUnBindingResultListener {

    void onUnBindingSuccess(UGUser user);

    void onUnBindingFailed(int type, int code, String msg);
}
