/*
 * Sends one HTTP POST through HttpURLConnection and returns the response body as a String, or null
 * when the call fails or the status is not handled. There are two paths. Constructors taking an
 * IHttpEntity feed execute(), which writes that entity with its own content type. Constructors
 * taking a Map turn it into a JSON string for _execute(), which also adds a token header chosen by
 * postType. Each method opens and disconnects its own connection and catches every exception, so a
 * network or parse failure shows up only as a null result.
 */
package com.ug.sdk.common.http.methods;

import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.http.entity.IHttpEntity;
import com.ug.sdk.common.http.utils.HttpUtils;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPost {
    private String url;
    private String token;
    private IHttpEntity entity;
    /**
     * An empty string means there is no JSON body, so _execute sets no Content-Type and writes no
     * bytes. Only the Map constructors fill it; execute never reads it.
     */
    private String httpBodyJson = "";
    /**
     * Constructors without this argument leave it at Java's default of 0. In _execute it picks the
     * token header, and a value that matches no case adds no header.
     */
    private int postType;
    /**
     * 不传token
     * @param url the post url
     */
    public HttpPost(String url) {
        // With no entity, execute sends the form-urlencoded content type and writes no body.
        this.url = url;
        this.entity = null;

    }
    public HttpPost(String url, IHttpEntity entity) {
        this.url = url;
        this.entity = entity;

    }
    public HttpPost(String token, int postType, String url, IHttpEntity entity) {

        this.token = token;
        this.postType = postType;
        this.url = url;
        this.entity = entity;
    }

    /**
     * Each map entry goes into one JSONObject, so {"a":1,"b":"x"} becomes a body like
     * {"a":1,"b":"x"} (key order follows JSONObject). Null params leave the body empty. The log
     * masks the token as "***".
     */
    public HttpPost(String token, int postType, String url, Map<String, Object> params) {
        Log.d("UGSDK","创建HttpPost： "+ postType + ":" + (token == null ? null : "***"));
        this.token = token;
        this.postType = postType;
        this.url = url;

        if(null != params) {
            try {

                JSONObject jsonObj = new JSONObject();
                // 转化为JSON
                for (Map.Entry<String, Object> entry : params.entrySet() ) {
                    // Catching per entry means a value that JSONObject rejects drops only that
                    // key, and the other entries still go into the body.
                    try {
                        jsonObj.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                httpBodyJson = jsonObj.toString();
                Log.d("UGSDK", "创建HttpPost的参数： " + httpBodyJson);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    /**
     * Same JSON building as the token constructor, with no token and postType left at 0, so
     * _execute adds no token header unless 0 matches a case.
     */
    public HttpPost(String url, Map<String, Object> params)
    {
        this.url = url;


        if(null != params) {
            try {

                JSONObject jsonObj = new JSONObject();
                // 转化为JSON
                for (Map.Entry<String, Object> entry : params.entrySet() ) {
                    try {
                        jsonObj.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                httpBodyJson = jsonObj.toString();
                Log.d("UGSDK", "创建HttpPost的参数： " + httpBodyJson);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    /**
     * Returns the parsed body only for HTTP 200. Any other status, or any exception, returns null.
     */
    public String execute() {
        HttpURLConnection conn = null;
        InputStream is = null;
        String result = null;
        try {
            // The check is a case-sensitive prefix test on the raw URL string, so the SSL setup
            // runs only for URLs starting with lowercase "https".
            if (url.startsWith("https")) {
                //https
                HttpUtils.appendDefaultSSLConfig();
            }
            URL _url = new URL(url);
            conn = (HttpURLConnection) _url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false); // Post method does not support caches

            conn.setRequestMethod("POST");

            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            String contentType;
            // The entity chooses the Content-Type; with no entity the form-urlencoded default is
            // sent.
            contentType = entity == null ? "application/x-www-form-urlencoded": entity.getContentType();

            conn.setRequestProperty("Content-Type", contentType);
            conn.setRequestProperty("Accept-Language", ResourceUtils.getCurrLanguage());
            Log.d("HttpPost", "post url:" + url + ";curr language:" + ResourceUtils.getCurrLanguage());

            // Writing to the output stream is what sends the body. With no entity, nothing is
            // written before the response is requested.
            if (entity != null) {
                Log.d("HttpPost", "post params:" + entity.toString());
                // Write content
                entity.writeTo(conn.getOutputStream());
            }

            is = conn.getInputStream();
            // A non-200 code leaves the result null and only logs the code and the URL.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                result = HttpUtils.parseHttpResponse(is);
            } else {
                Log.e("HttpPost", "post connection failed. code:" + conn.getResponseCode() + ";url:" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnecting in finally releases the connection on both the success path and the
            // exception path.
            if (conn != null) {
                conn.disconnect();
            }
        }
        Log.d("HttpPost", "http post result:" + result);
        return result;
    }

    /**
     * Sends httpBodyJson with a token header chosen by postType. It returns a parsed body for 200,
     * 400 and 401, and null for every other outcome.
     */
    public String _execute() {
        HttpURLConnection conn = null;
        String result = null;
        try {
            if (url.startsWith("https")) {
                //https
                HttpUtils.appendDefaultSSLConfig();
            }
            URL _url = new URL(url);
            conn = (HttpURLConnection) _url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setRequestMethod("POST");

            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            // The JSON content type is declared only when there is a body to describe.
            if (!httpBodyJson.equals("")){
                conn.setRequestProperty("Content-Type",  "application/json");

            }
            //如果post有token的话
            switch (postType) {
                // Matches the token header to the postType passed to the constructor.
                case Constants.postType.withNoToken: {

                }
                break;
                case Constants.postType.withAccessToken:
                {
                    // The token is sent exactly as given, with no scheme prefix added. A null
                    // token gets an empty Authorization header instead.
                    if (null != token) {
                        Log.d("UGSDK", String.format("设置当前接口访问的AccessToken：%s", "***"));
                        conn.addRequestProperty("Authorization", token);
                        Log.d("UGSDK", String.format("获取连接的AccessToken：%s", conn.getRequestProperty("Authorization") == null ? null : "***"));
                    } else {
                        conn.addRequestProperty("Authorization", "");
                        Log.d("UGSDK", String.format("获取连接的AccessToken：%s", conn.getRequestProperty("Authorization")));
                    }

                }
                break;
                case Constants.postType.withRefreshToken:
                {
                    if (null != token) {
                        Log.d("UGSDK", String.format("设置RefreshToken：%s", "***"));
                        conn.addRequestProperty("Refresh-Token", token);
                        Log.d("UGSDK", String.format("获取连接的RefreshToken：%s", conn.getRequestProperty("Authorization")));
                    } else {
                        conn.addRequestProperty("Authorization", "");
                        Log.d("UGSDK", String.format("获取连接的RefreshToken：%s", conn.getRequestProperty("Authorization")));
                    }
                }
                break;
            }

            Log.d("HttpPost", "post url:" + url + ";curr language:" + ResourceUtils.getCurrLanguage());
            Log.d("UGSDK", "HttpPost参数（BodyJson）： " + httpBodyJson);
            // The stream is opened and closed even when the body is empty, so the request goes out
            // as a POST before the response code is read. Try-with-resources closes it before
            // getResponseCode.
            try (OutputStream os = conn.getOutputStream()) {
            if (!httpBodyJson.equals("")) {
                byte[] input = httpBodyJson.getBytes("utf-8");
                os.write(input, 0, input.length);
            }
            }

            // HttpURLConnection returns -1 here when the response is not valid HTTP.
            int responseCode = conn.getResponseCode();
            Log.d("UGSDK", "http的请求返回值： " + responseCode);
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK: //请求成功
                    Log.w("UGSDK", "请求成功");
                    result = HttpUtils.parseHttpResponse(conn.getInputStream());

                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:  //请求无效，服务器无法理解
                    Log.e("UGSDK", "请求无效，服务器无法理解");
                    // For an error status, the body is normally on the error stream. When that is
                    // null, the input stream is tried instead.
                    InputStream badRequestStream = conn.getErrorStream();
                    if (badRequestStream != null) {
                        result = HttpUtils.parseHttpResponse(badRequestStream);
                    } else {
                        result = HttpUtils.parseHttpResponse(conn.getInputStream());
                    }

                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED://请求需要用户认证
                    Log.e("UGSDK", "请求需要用户认证");
                    InputStream unauthorizedStream = conn.getErrorStream();
                    if (unauthorizedStream != null) {
                        result = HttpUtils.parseHttpResponse(unauthorizedStream);
                    } else {
                        result = HttpUtils.parseHttpResponse(conn.getInputStream());
                    }
                    break;
                // For 404, 500 and 503 the result stays null; only a log line tells them apart.
                case HttpURLConnection.HTTP_NOT_FOUND://请求的资眼不存在
                    Log.e("UGSDK", "请求的资眼不存在");
                    break;
                case HttpURLConnection.HTTP_INTERNAL_ERROR: //服务器遇到内部错误
                    Log.e("UGSDK", "服务器遇到内部错误");
                    break;
                case HttpURLConnection.HTTP_UNAVAILABLE: //服务器暂时无法回应请求
                    Log.e("UGSDK", "服务器暂时无法回应请求");
                    break;
                case -1:
                    Log.e("HttpPost", "post connection failed. code:" + conn.getResponseCode() + ";url:" + url);
                    break;
                default:
                    Log.e("UGSDK", "请求发生错误");
                    break;
            }

            // no response code means the connection never got through
            if (responseCode != -1) {
                // Any real status code, including an error status, counts as reaching the server
                // here.
                Log.d("UGSDK", "当前连接可以成功连接上： " + url);
            }
        }
        catch (Exception e) {
            // A failure at any step, including an unknown host or timeout, leaves the result null.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // The result is logged unmasked, so server responses appear in the debug log.
        Log.d("HttpPost", "http post result:" + result);
        return result;
    }
}
