/*
 * Splits one request's answer into success with the raw data text, or failure with a code and a
 * message.
 */
package com.ug.sdk.service.certification;

/**
 * Answer of a real-name check or update request; result is the server's data as text.
 */
public interface ICheckRealNameCallback {

    void onRealNameSuccess(String result);

    void onRealNameFailed(int code, String msg);
}
