/*
 * Synchronous GET on HttpURLConnection. The constructor fixes the final URL; execute opens one
 * connection, sends the SDK's current language and reads the body only for status 200. Failures
 * end in null rather than an exception, so callers must check for null. It blocks on the network,
 * so it belongs off the main thread.
 */
package com.ug.sdk.common.http.methods;

import com.ug.sdk.common.http.utils.HttpUtils;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends a GET. The params given to the constructor go into the query string, URL-encoded as
 * UTF-8. execute() returns the body of a 200 reply, or null on any other reply or error.
 */
public class HttpGet {
    private String url;

    public HttpGet(String url) {
        this.url = url;
    }

    public HttpGet(String url, Map<String, String> params) {
        this.url = url;
        if (params != null && !params.isEmpty()) {
            try {
                String query = HttpUtils.format(params, "UTF-8");
                // Joins with & when the URL already has a query, with ? otherwise: "a?x=1" plus
                // {y:"2"} gives "a?x=1&y=2". If formatting throws, the URL stays without params.
                this.url = url + (url.contains("?") ? "&" : "?") + query;
            } catch (Exception e) {
                Log.e("HttpGet", "format get params failed. url:" + url, e);
            }
        }
    }

    public String execute() {
        HttpURLConnection conn = null;
        String result = null;
        try {
            // TLS setup happens before the first HTTPS connection opens. HttpUtils skips it on
            // later calls once it has succeeded.
            if (url.startsWith("https")) {
                HttpUtils.appendDefaultSSLConfig();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            // Both limits are 10 s. A timeout from either lands in the catch and the call returns
            // null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Accept-Language", ResourceUtils.getCurrLanguage());
            Log.d("HttpGet", "get url:" + url + ";curr language:" + ResourceUtils.getCurrLanguage());

            // getResponseCode sends the request and waits for the status. Any status other than
            // 200, such as 204 or 404, leaves result null.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                result = HttpUtils.parseHttpResponse(conn.getInputStream());
            } else {
                Log.e("HttpGet", "get connection failed. code:" + responseCode + ";url:" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, releasing the connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
        Log.d("HttpGet", "http get result:" + result);
        return result;
    }
}
