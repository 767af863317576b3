/*
 * Callback pair that an asynchronous HTTP request reports back to.
 */
package com.ug.sdk.common.http;

/**
 * onSuccess gets the reply body; onFail is called when no body came back.
 */
public interface IHttpClientListener {
    void onSuccess(String result);

    void onFail();
}
