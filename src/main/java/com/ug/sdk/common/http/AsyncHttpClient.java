/*
 * Runs each HTTP request as a task on the injected executor, so the caller returns at once and the
 * listener is called later on a worker thread. Every request method follows the same steps: set
 * isWaiting to true, queue a task that builds an HttpGet or HttpPost and executes it, clear
 * isWaiting, then call onSuccess with the body or onFail when the body is null. All requests share
 * one isWaiting flag, so it reflects the latest start or finish and does not count pending
 * requests.
 */
package com.ug.sdk.common.http;

import android.app.Activity;

import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.http.entity.IHttpEntity;
import com.ug.sdk.common.http.methods.HttpGet;
import com.ug.sdk.common.http.methods.HttpPost;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.StoreUtils;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * 异步的HttpClient
 */
public class AsyncHttpClient implements IHttpClient {
    /**
     * Supplied by the caller; this class only submits tasks to it and never shuts it down.
     */
    private ExecutorService executor;
    /**
     * Set before a task is queued and cleared when its request returns; with overlapping requests,
     * the first one to finish clears it while others are still running.
     */
    private boolean isWaiting;

    public AsyncHttpClient(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public void post(final String url, final IHttpClientListener listener) {
        // Set on the calling thread before queuing, so isWaiting() is already true when this
        // method returns.
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpPost post = new HttpPost(url);
                String content = post.execute();
                // Cleared before the callback runs, so a listener that checks isWaiting already
                // sees false.
                isWaiting = false;
                if (listener != null) {
                    if (content != null) {
                        listener.onSuccess(content);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    @Override
    public void post(final String url, final Map<String, Object> params, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpPost post = new HttpPost(url, params);
                // The map form uses _execute() rather than execute(), as every map-based post in
                // this package does.
                String content = post._execute();
                isWaiting = false;
                if (listener != null) {
                    if (content != null) {
                        listener.onSuccess(content);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    @Override
    public void post(final String url, final IHttpEntity params, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpPost post = new HttpPost(url, params);
                String content = post.execute();

                isWaiting = false;
                if (listener != null) {
                    if (content != null) {
                        listener.onSuccess(content);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    @Override
    public void get(final String url, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpGet get = new HttpGet(url);
                String content = get.execute();

                isWaiting = false;
                if (listener != null) {
                    if (content != null) {
                        listener.onSuccess(content);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    @Override
    public void get(final String url, final Map<String, String> params, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only this method catches exceptions inside the task; an exception from building
                // or executing the request is printed, and neither listener callback runs.
                try {
                    HttpGet get = new HttpGet(url, params);
                    String content = get.execute();

                    isWaiting = false;
                    if (listener != null) {
                        if (content != null) {
                            listener.onSuccess(content);
                        } else {
                            listener.onFail();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void _post(final int postType, final Activity activity, final String url, final Map<String, Object> params, final String token, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // postType: 0 不带token, 1 带accessToken, 2 带refreshToken
                if (postType == Constants.postType.withNoToken) {
                    String content = new HttpPost(url, params)._execute();

                    Log.d("UGSDK", "no token http post result: " + content);

                    isWaiting = false;
                    if (listener != null) {
                        if (content != null) {
                            listener.onSuccess(content);
                        } else {
                            Log.d("UGSDK", "http request result is null.");
                            listener.onFail();
                        }
                    }
                } else if (postType == Constants.postType.withAccessToken) {
                    Log.d("UGSDK", "本次请求包含accessToken");

                    // The token and postType both go to HttpPost, so the same constructor serves
                    // the access-token and refresh-token branches.
                    String content = new HttpPost(token, postType, url, params)._execute();

                    isWaiting = false;
                    if (listener != null) {
                        if (content != null) {
                            listener.onSuccess(content);
                        } else {
                            listener.onFail();
                        }
                    }
                } else if (postType == Constants.postType.withRefreshToken) {
                    Log.d("UGSDK", "本次请求包含refreshToken");

                    String content = new HttpPost(token, postType, url, params)._execute();

                    isWaiting = false;
                    if (listener != null) {
                        if (content != null) {
                            listener.onSuccess(content);
                        } else {
                            listener.onFail();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads data.info from a JSON response and stores access_token and refresh_token through
     * StoreUtils under those same keys, each one only when non-empty. optString yields an empty
     * string for a missing key, so the isEmpty check is what skips absent tokens. If "data" is
     * missing, dataObj is null; the resulting exception is caught and printed, and nothing is
     * stored.
     */
    public void saveToken(Activity activity, String content) {
        try {
            JSONObject obj = new JSONObject(content);
            JSONObject dataObj = obj.optJSONObject("data");
            JSONObject infoObj = dataObj.optJSONObject("info");
            if (infoObj != null) {
                String access_token = infoObj.optString("access_token");
                String refresh_token = infoObj.optString("refresh_token");
                if (access_token != null && !access_token.isEmpty()) {
                    StoreUtils.putString(activity, "access_token", access_token);
                    Log.d("UGSDK", "已保存access_token");
                }
                if (refresh_token != null && !refresh_token.isEmpty()) {
                    StoreUtils.putString(activity, "refresh_token", refresh_token);
                    Log.d("UGSDK", "已保存refresh_token");
                } else {
                    Log.w("UGSDK", "这个接口不下发RefreshToken");
                }
            } else {
                Log.w("UGSDK", "这个接口不下发双Token");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isWaiting() {
        return isWaiting;
    }
}
