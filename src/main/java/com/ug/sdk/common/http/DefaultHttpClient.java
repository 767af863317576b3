/*
 * Performs each request synchronously on the calling thread, so listener callbacks run before the
 * method returns. Each method builds an HttpGet or HttpPost, executes it, and calls onSuccess with
 * the body or onFail when the body is null. The map-based post uses _execute(), and the others use
 * execute(). Because nothing is queued, isWaiting() reports false.
 */
package com.ug.sdk.common.http;

import android.app.Activity;

import com.ug.sdk.common.http.entity.IHttpEntity;
import com.ug.sdk.common.http.methods.HttpGet;
import com.ug.sdk.common.http.methods.HttpPost;

import java.util.Map;

/**
 * 同步的HttpClient
 */
public class DefaultHttpClient implements IHttpClient {
    @Override
    public void post(String url, IHttpClientListener listener) {
        // Blocks the caller until the request finishes; the caller decides which thread that is.
        HttpPost post = new HttpPost(url);
        String content = post.execute();
        if (listener != null) {
            if (content != null) {
                listener.onSuccess(content);
            } else {
                listener.onFail();
            }
        }
    }

    @Override
    public void post(String url, Map<String, Object> params, IHttpClientListener listener) {
        HttpPost post = new HttpPost(url, params);
        // Uses _execute() for map parameters, matching AsyncHttpClient's map-based post.
        String content = post._execute();
        if (listener != null) {
            if (content != null) {
                listener.onSuccess(content);
            } else {
                listener.onFail();
            }
        }
    }

    @Override
    public void post(String url, IHttpEntity params, IHttpClientListener listener) {
        HttpPost post = new HttpPost(url, params);
        String content = post.execute();
        if (listener != null) {
            if (content != null) {
                listener.onSuccess(content);
            } else {
                listener.onFail();
            }
        }
    }

    @Override
    public void get(String url, IHttpClientListener listener) {
        HttpGet get = new HttpGet(url);
        String content = get.execute();
        if (listener != null) {
            if (content != null) {
                listener.onSuccess(content);
            } else {
                listener.onFail();
            }
        }
    }

    @Override
    public void get(String url, Map<String, String> params, IHttpClientListener listener) {
        HttpGet get = new HttpGet(url, params);
        String content = get.execute();
        if (listener != null) {
            if (content != null) {
                listener.onSuccess(content);
            } else {
                listener.onFail();
            }
        }
    }

    @Override
    public void _post(int postType, Activity activity, String url, Map<String, Object> params, String token, IHttpClientListener listener) {

    }


    /**
     * Every call here completes before returning, so no request can be pending.
     */
    @Override
    public boolean isWaiting() {
        return false;
    }
}
