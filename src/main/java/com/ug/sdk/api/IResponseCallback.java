/*
 * Lower-level result channel that impl classes such as RoleApi adapt into an IApiListener.
 */
package com.ug.sdk.api;

import org.json.JSONObject;

/**
 * Raw result of one ApiRequest: the parsed reply on success, otherwise a code and a message.
 */
public interface IResponseCallback {
    void onSuccess(JSONObject json);

    void onFailed(int code, String msg);
}
