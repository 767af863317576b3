/*
 * Result listener for the api/impl layer. RoleApi hands it the reply JSONObject as T.
 */
package com.ug.sdk.api;

/**
 * Result of one api/impl call: exactly one of the two methods is called. Failure codes are the
 * server's own codes or the ApiRequest.R_ codes.
 */
public interface IApiListener<T> {
    void onSuccess(T t);

    void onFailed(int code, String msg);
}
