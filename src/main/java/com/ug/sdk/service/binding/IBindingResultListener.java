/*
 * Receives the end of one binding attempt: the updated user on success, or the failed type with a
 * code and a message.
 */
package com.ug.sdk.service.binding;

import com.ug.sdk.data.UGUser;

public interface IBindingResultListener {

    void onBindingSuccess(UGUser user);

    /**
     * @param type the binding type that failed (9 QQ, 10 WeChat, 12 TapTap, 7 official)
     */
    void onBindingFailed(int type, int code, String msg);
}
