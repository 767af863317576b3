/*
 * Contract shared by AsyncHttpClient and DefaultHttpClient: each request reports its body through
 * onSuccess, or a null body through onFail, and isWaiting tells whether a queued request may still
 * be outstanding.
 */
package com.ug.sdk.common.http;

import android.app.Activity;

import com.ug.sdk.common.http.entity.IHttpEntity;

import java.util.Map;

public interface IHttpClient {
    void post(String url, IHttpClientListener listener);
    void post(String url, Map<String, Object> params, IHttpClientListener listener);
    void post(String url, IHttpEntity params, IHttpClientListener listener);

    void get(String url, IHttpClientListener listener);
    void get(String url, Map<String, String> params, IHttpClientListener listener);

    void _post(int postType, Activity activity, String url, Map<String, Object> params, String token, IHttpClientListener listener);
    boolean isWaiting();
}
