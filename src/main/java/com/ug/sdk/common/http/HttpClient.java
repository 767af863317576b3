/*
 * Process-wide entry point for HTTP requests that delegates to an IHttpClient chosen by init: an
 * AsyncHttpClient on a three-thread pool, or a blocking DefaultHttpClient. The request methods do
 * nothing until init has run. The map-based post and get rewrite every parameter value with
 * secret(value, 2) in the caller's own map before passing it on. The entity, no-parameter and
 * token-carrying _post variants pass data through unchanged. destroy stops the pool that init
 * created.
 */
package com.ug.sdk.common.http;

import android.app.Activity;

import com.ug.sdk.common.http.entity.IHttpEntity;
import com.ug.sdk.common.utils.Base64;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {
    /**
     * Created on the first getInstance() call and then held by this static field.
     */
    private static HttpClient instance = null;

    private IHttpClient httpClient;
    private ExecutorService executor;

    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * 是否还有http请求正在等待执行中
     */
    public boolean isWaiting() {
        // Dereferences httpClient directly, so unlike the request methods it requires init to have
        // been called first.
        return httpClient.isWaiting();
    }

    /**
     * 初始化，设置是否异步
     *
     * @param isAsync
     */
    public void init(boolean isAsync) {
        if (isAsync) {
            // Three worker threads means at most three requests run at once; further tasks wait in
            // the pool's queue.
            executor = Executors.newFixedThreadPool(3);
            httpClient = new AsyncHttpClient(executor);
        } else {
            httpClient = new DefaultHttpClient();
        }
    }

    /**
     * Http POST请求,没有请求参数
     *
     * @param url      地址
     * @param listener 请求结果回调函数
     */
    public void post(String url, final IHttpClientListener listener) {
        if (httpClient != null) {
            httpClient.post(url, listener);
        }
    }

    /**
     * Http POST 请求，有请求参数
     *
     * @param url      地址
     * @param params   请求参数
     * @param listener 请求结果回调函数
     */
    public void post(String url, Map<String, Object> params, final IHttpClientListener listener) {
        if (httpClient != null) {
            // Replaces each value in place; put on an existing key is not a structural change, so
            // the entry-set iteration does not throw. The caller's map ends up holding the encoded
            // values, and a null value throws NullPointerException from toString().
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                params.put(entry.getKey(), secret(entry.getValue().toString(), 2));
            }
            httpClient.post(url, params, listener);
        }
    }

    /**
     * Http Post 请求，可携带token
     *
     * @param activity Activity类
     * @param url      地址
     * @param listener 回调接口
     */
    public void _post(final int postType, final Activity activity, final String url, final Map<String, Object> param, final String token, final IHttpClientListener listener) {
        if (httpClient != null) {
            httpClient._post(postType, activity, url, param, token, listener);
        }
    }

    /**
     * 加密算法
     *
     * @param str 加密的字符串
     */
    public static String secret(String str, int num) {
        // 异或字节数组
        byte[] bytes = str.getBytes();
        // XORs each byte of str's platform-default encoding with num, then Base64-encodes the
        // result. For example, 'a' (0x61) XOR 2 gives 0x63 ('c'), and applying the same XOR again
        // restores 0x61.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ num);
        }
        byte[] encode = Base64.encode(bytes);
        return new String(encode);
    }

    /**
     * Http POST 请求，自定义请求数据
     *
     * @param url      地址
     * @param entity   请求参数
     * @param listener 请求结果回调函数
     */
    public void post(String url, IHttpEntity entity, final IHttpClientListener listener) {
        if (httpClient != null) {
            httpClient.post(url, entity, listener);
        }
    }

    /**
     * Http GET 请求，没有请求参数
     *
     * @param url      地址
     * @param listener 请求结果回调函数
     */
    public void get(String url, final IHttpClientListener listener) {
        if (httpClient != null) {
            httpClient.get(url, listener);
        }
    }

    /**
     * Http GET 请求，有请求参数
     *
     * @param url      地址
     * @param params   请求参数
     * @param listener 请求结果回调函数
     */
    public void get(String url, Map<String, String> params, final IHttpClientListener listener) {
        if (httpClient != null) {
            // 加密
            Set<Map.Entry<String, String>> entries = params.entrySet();
            // Same in-place rewrite as the map-based post; AsyncHttpClient or DefaultHttpClient
            // receives the values already transformed.
            for (Map.Entry<String, String> entry : entries) {
                String value = entry.getValue();
                value = secret(value, 2);
                params.put(entry.getKey(), value);
            }
            httpClient.get(url, params, listener);
        }
    }

    /**
     * 销毁相关联的对象
     */
    public void destroy() {
        // executor is set only in async mode, so in sync mode there is nothing to stop.
        // shutdownNow interrupts running requests and discards queued ones, whose listeners are
        // then not called.
        if (executor != null) {
            executor.shutdownNow();
        }
    }
}
