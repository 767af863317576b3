/*
 * Builds signed POST requests to the game server and turns each JSON reply into a success or
 * failure on an IResponseCallback. Builder puts every parameter into two maps: params is sent
 * first, and originParams stays unchanged so it can be replayed after a token refresh. execute
 * sends a signed request with no token handling. _execute sends with a token and checks the stored
 * access token's expiry first; on an expired-token reply it may refresh the token and replay
 * originParams. Several token-related reply codes go to SDKManager.onHandlePostException instead
 * of the callback, and some codes also delete the stored user.
 */
package com.ug.sdk.api;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.http.HttpClient;
import com.ug.sdk.common.http.IHttpClientListener;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.Base64;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.SignUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.store.UserStore;
import com.ug.sdk.ui.dialog.Common.CommonTipsDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Instances come only from Builder because the constructor is private. Each one holds one
 * endpoint, its parameters and an optional token, and is sent with execute or _execute.
 */
public class ApiRequest {
    /**
     * Result codes read from a server reply. A reply counts as successful only when its code
     * equals S_CODE_SUCCESS (0).
     */
    public static final int S_CODE_SUCCESS = 0;     // 服务器返回成功
    public static final int S_CODE_FAILURE = 1;     // 服务器返回失败
    public static final int S_CODE_EXCEPTION = -1;  // 服务器异常

    /**
     * Local codes this class gives the callback for its own failures. R_CODE_FAIL is the default
     * when a reply has no code field. R_CODE_NETWORK_ERROR means HttpClient reported a transport
     * failure. R_CODE_RESPONSE_ERROR means the reply could not be parsed or handled.
     */
    public static final int R_CODE_SUCCESS = 0;
    public static final int R_CODE_NETWORK_ERROR = -2;
    public static final int R_CODE_RESPONSE_ERROR = 3;
    public static final int R_CODE_FAIL = 1;
    public static final int R_CODE_EXCEPTION = 4;

    /**
     * Endpoint as given to Builder. It is either a path that getUrl joins to the base URL or a
     * full address beginning with http.
     */
    private String url;
    /**
     * Parameters sent on the first attempt. execute adds appID, timestamp and sign to this map in
     * place, so a second execute on the same request reuses the first timestamp and signature.
     */
    private Map<String, Object> params;
    /**
     * Holds the same caller parameters as params, but execute never touches it. The replay after a
     * token refresh therefore starts from the caller's values and adds its own appID, timestamp
     * and sign.
     */
    private Map<String, Object> originParams;
    /**
     * Passed to HttpClient._post as the token argument on _execute's first attempt. It stays null
     * unless Builder.setToken was called.
     */
    public String  token;

    /**
     * Private, so requests are made through Builder.build, which always supplies both maps.
     */
    private ApiRequest() {
    }

    /**
     * Sends params through HttpClient.post with no token and no refresh logic, then reports the
     * reply to callback. With a null callback the request is still sent, but the reply is dropped.
     */
    public void execute(final IResponseCallback callback) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Caller-supplied values win: appID, timestamp and sign are filled in only when absent.
        if (!params.containsKey("appID")) {
            params.put("appID", GlobalConfig.getInstance().getAppID());
        }

        if (!params.containsKey("timestamp")) {
            // Seconds since the epoch, as a string. For example, 1234567890123 ms becomes
            // "1234567890".
            params.put("timestamp", System.currentTimeMillis() / 1000 + "");
        }
        if (!params.containsKey("sign")) {
            // Signed last so the signature covers the appID and timestamp added just above. A sign
            // the caller already supplied is sent as is and not recomputed.
            params.put("sign", SignUtils.sign(params, GlobalConfig.getInstance().getAppKey()));
        }

        // getUrl resolves the endpoint. The listener receives either the raw reply text or a bare
        // failure with no detail.
        HttpClient.getInstance().post(getUrl(url), params, new IHttpClientListener() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        // A reply without a code field falls back to R_CODE_FAIL, so it is treated
                        // as a failure, never as success.
                        int errorCode = resultJson.optInt("code", R_CODE_FAIL);
                        String errorMessage = resultJson.optString("msg", "");
                        Log.d("UGSDK",String.format("获取到的服务器Code： %s",errorCode));
                        // Only 0 counts as success. Any other server code, including negative
                        // ones, goes to onFailed with the server's msg, or an empty string if msg
                        // is absent.
                        if (errorCode == S_CODE_SUCCESS) {
                            callback.onSuccess(resultJson);
                        } else {
                            callback.onFailed(errorCode, errorMessage);
                        }
                    } catch (Exception e) {
                        // Invalid JSON, and any exception thrown from callback.onSuccess itself,
                        // land here. Both are reported as R_CODE_RESPONSE_ERROR.
                        Log.e("UGSDK", "api request failed", e);
                        callback.onFailed(R_CODE_RESPONSE_ERROR, "api response parse failed");
                    }
                }
            }

            @Override
            public void onFail() {
                if (callback != null) {
                    // HttpClient gives no failure detail, so a fixed network-error code and
                    // message are used.
                    callback.onFailed(R_CODE_NETWORK_ERROR, "网络错误，请求失败");
                }
            }
        });
    }

    /**
     * Sends params with a token and handles token-related replies along three paths. First: a
     * withAccessToken request with a logged-in user whose access token has not expired is posted
     * at once with the token field. Second: the same case with an expired token first fetches a
     * new access token from /auth/refreshToken and then posts with it. Third: every other case is
     * posted at once with the token field. Unlike execute, no appID, timestamp or sign is added to
     * params on the first attempt.
     */
    public void _execute(final int postType,final Activity activity, final IResponseCallback callback) {
        Log.d("UGSDK", "===============请求的params： " + params);
        // Only withAccessToken requests with a logged-in user get the expiry check. A logged-out
        // user or any other postType goes to the direct post at the end.
        if (postType == Constants.postType.withAccessToken && SDKManager.getInstance().getLoginedUser()!=null ){
            // Element 1 of decodeTokenJson's array is read as the access token's expiry in seconds
            // since the epoch. A non-numeric value makes parseLong below throw out of _execute.
            String accessTokenExpire = SDKManager.getInstance().decodeTokenJson(SDKManager.getInstance().getLoginedUser().getToken())[1];
            Log.d("UGSDK",String.format("accessToken过期时间： %s",accessTokenExpire));
            Long accessTokenExpireLong =Long.parseLong(accessTokenExpire);
            Long nowLong=System.currentTimeMillis()/1000;
            // The token is still valid while its expiry is strictly later than now. For example,
            // expiry 5000 with now 4000 sends directly; once now reaches 5000, the refresh branch
            // runs instead.
            if (accessTokenExpireLong>nowLong){
                // Sends this request's token field, not the logged-in user's token.
                HttpClient.getInstance()._post(postType, activity, getUrl(url), params, token, new IHttpClientListener() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("UGSDK","api request result. url:"+url+"; result:"+result);
                        if (callback != null) {
                            try {
                                JSONObject resultJson = new JSONObject(result);
                                // This reply is read with err_code and error_msg, while the
                                // refresh and replay replies below use code and msg. A missing
                                // err_code counts as R_CODE_FAIL.
                                int errorCode = resultJson.optInt("err_code", R_CODE_FAIL);
                                String errorMessage = resultJson.optString("error_msg", "");
                                if (errorCode == S_CODE_SUCCESS) {
                                    callback.onSuccess(resultJson);
                                } else {
                                    // An expired-access-token reply is either handed to SDKManager
                                    // or answered by a refresh and replay. Which one depends on
                                    // how much time the stored refresh token has left.
                                    if (errorCode==Constants.ErrorCode.accessTokenExpired) {
                                        Log.d("UGSDK", "接口访问时，AccessToken过期");
                                        String localRefreshToken = StoreUtils.getString(activity, "refresh_token");
                                        Log.d("UGSDK", "读取本地refreshToken");
                                        // The stored refresh token is split on dots and its second
                                        // segment is Base64-decoded as JSON. A missing or
                                        // malformed stored value throws here, outside the inner
                                        // try, so the outer catch reports R_CODE_RESPONSE_ERROR.
                                        String refreshTokenPayload = Base64.decode(localRefreshToken.split("\\.")[1]);
                                        try {
                                            JSONObject refreshTokenPayloadJson = new JSONObject(refreshTokenPayload);
                                            // optLong gives 0 when exp is absent, and 0 makes the
                                            // test below hand off.
                                            Long localRefreshTokenExpire = refreshTokenPayloadJson.optLong("exp");
                                            Long localTime = System.currentTimeMillis() / 1000;
                                            Log.d("UGSDK", String.format("本地refreshToken过期时间： %s", localRefreshTokenExpire));
                                            Log.d("UGSDK", String.format("本地时间： %s", System.currentTimeMillis() / 1000));
                                            // A refresh token that expires within 86400 seconds,
                                            // or has already expired, is not used; both branches
                                            // hand off to SDKManager and the callback is never
                                            // called. Example: exp 200000 and now 150000 leave
                                            // 50000, so hand off. Exp 300000 and now 150000 leave
                                            // 150000, so refresh.
                                            if (localRefreshTokenExpire - localTime <= 86400) {
                                                if (localRefreshTokenExpire < localTime) {

                                                    SDKManager.getInstance().onHandlePostException(errorCode, "请求异常需要重新认证玩家身份");
                                                    return;
                                                } else {
                                                    SDKManager.getInstance().onHandlePostException(errorCode, "请求异常需要重新认证玩家身份");
                                                    return;
                                                }
                                            } else {
                                                Log.d("UGSDK", "本地accessToken过期，请求刷新accessToken");
                                                // This local map shadows the params field. The
                                                // refresh request therefore carries only appID,
                                                // timestamp and a sign computed over those two.
                                                Map<String, Object> params = new HashMap<>();
                                                if (!params.containsKey("appID")) {
                                                    params.put("appID", GlobalConfig.getInstance().getAppID());
                                                }

                                                if (!params.containsKey("timestamp")) {
                                                    params.put("timestamp", System.currentTimeMillis() / 1000 + "");
                                                }
                                                if (!params.containsKey("sign")) {
                                                    params.put("sign", SignUtils.sign(params, GlobalConfig.getInstance().getAppKey()));
                                                }
                                                // Refresh call made with the withRefreshToken
                                                // postType and an empty token argument. Its reply
                                                // decides whether the original request is replayed.
                                                HttpClient.getInstance()._post(Constants.postType.withRefreshToken, activity, getUrl("/account/comm/tokenrefresh"), params, "" , new IHttpClientListener() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        try {
                                                            final JSONObject resultJson = new JSONObject(result);
                                                            int errorCode = resultJson.optInt("code", R_CODE_FAIL);
                                                            String errorMessage = resultJson.optString("msg", "");
                                                            // On refresh success, originParams gets appID, a
                                                            // fresh timestamp and a sign. It is then posted
                                                            // again to the same URL with the same postType.
                                                            if (errorCode == S_CODE_SUCCESS) {
                                                                if(!originParams.containsKey("appID")){
                                                                    originParams.put("appID", GlobalConfig.getInstance().getAppID());
                                                                }
                                                                if(!originParams.containsKey("timestamp")){
                                                                    originParams.put("timestamp", System.currentTimeMillis()/1000 + "");
                                                                }
                                                                if(!originParams.containsKey("sign")){
                                                                    // Signed after appID and timestamp so both are
                                                                    // covered. A sign already present in originParams
                                                                    // from an earlier replay is kept as it is.
                                                                    originParams.put("sign", SignUtils.sign(originParams, GlobalConfig.getInstance().getAppKey()));
                                                                }
                                                                Log.d("UGSDK","OriginalParams : "+originParams);
                                                                // The replay passes an empty token string, and its
                                                                // reply is read with code and msg rather than
                                                                // err_code and error_msg.
                                                                HttpClient.getInstance()._post(postType,activity,getUrl(url),originParams,"", new IHttpClientListener() {
                                                                    @Override
                                                                    public void onSuccess(String result) {
                                                                        Log.d("UGSDK","中继postType" + postType);
                                                                        Log.d("UGSDK","中继url" + getUrl(url));
                                                                        // Logs the params field, but the replay itself sent
                                                                        // originParams.
                                                                        Log.d("UGSDK","中继params" + ApiRequest.this.params);
                                                                        if (callback != null) {
                                                                            try {
                                                                                JSONObject resultJson = new JSONObject(result);
                                                                                int errorCode = resultJson.optInt("code", R_CODE_FAIL);
                                                                                String errorMessage = resultJson.optString("msg", "");
                                                                                Log.d("UGSDK",String.format("获取到的服务器Code： %s",errorCode));
                                                                                if (errorCode == S_CODE_SUCCESS) {
                                                                                    callback.onSuccess(resultJson);
                                                                                } else {
                                                                                    callback.onFailed(errorCode, errorMessage);
                                                                                }
                                                                            } catch (Exception e) {
                                                                                callback.onFailed(R_CODE_RESPONSE_ERROR, "api response parse failed");
                                                                            }
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFail() {
                                                                        if (callback != null) {
                                                                            callback.onFailed(R_CODE_NETWORK_ERROR, "网络错误，请求失败");
                                                                        }
                                                                    }
                                                                });
                                                            } else {
                                                                // The server rejected the refresh, so the refresh's
                                                                // own code goes to SDKManager and the callback is
                                                                // not called.
                                                                SDKManager.getInstance().onHandlePostException(errorCode, "请求异常需要重新认证玩家身份");
                                                                return;
                                                            }

                                                        } catch (Exception e) {
                                                            // Reached when the refresh reply cannot be parsed or
                                                            // starting the replay throws. The callback gets
                                                            // R_CODE_RESPONSE_ERROR.
                                                            e.printStackTrace();
                                                            callback.onFailed(R_CODE_RESPONSE_ERROR, "api response parse failed");
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail() {
                                                        // A transport failure on the refresh hands off with
                                                        // the original expired-token code, not a network
                                                        // code, and does not call the callback.
                                                        SDKManager.getInstance().onHandlePostException(errorCode, "请求异常需要重新认证玩家身份");
                                                        Log.d("UGSDK", "请求中途刷新accessToken失败");
                                                        return;
                                                    }
                                                });
                                                // The replay or the hand-off above answers for this
                                                // request.
                                                return;
                                            }


                                        } catch (Exception e) {
                                            // A bad refresh-token payload is only printed. Control
                                            // then falls through to the checks below and, if none
                                            // of them match, to the generic onFailed at the end.
                                            e.printStackTrace();
                                        }
                                    }
                                    // These access-token codes, and the refresh-token codes in the
                                    // next check, go only to SDKManager.onHandlePostException; the
                                    // callback never sees them.
                                    if (errorCode==Constants.ErrorCode.accessTokenWrongType||errorCode==Constants.ErrorCode.accessTokenIllegal||errorCode==Constants.ErrorCode.access_accountChanged) {

                                        SDKManager.getInstance().onHandlePostException(errorCode, "请求异常需要重新认证玩家身份");
                                        return;
                                    }
                                    if (errorCode==Constants.ErrorCode.refreshTokenIllegal||errorCode==Constants.ErrorCode.refreshTokenExpired||errorCode==Constants.ErrorCode.refresh_accountChanged) {

                                        SDKManager.getInstance().onHandlePostException(errorCode, "请求异常需要重新认证玩家身份");
                                        return;
                                    }
                                    // Code 27 shows a tips dialog with a fixed notice on payment
                                    // limits for minors. onFailed is deferred into leftCallback,
                                    // which the dialog calls when clicked, so the caller learns of
                                    // the failure only after the player responds.
                                    if (errorCode == 27) {
                                        final CommonTipsDialog.ResultCallBack leftCallback = new CommonTipsDialog.ResultCallBack() {
                                            @Override
                                            public void clickcallback() {

                                                callback.onFailed(errorCode, errorMessage);
                                            }
                                        };
                                        //实名认证防沉迷弹窗
                                        String leftDec = ResourceUtils.getString(activity, "R.string.ug_10206");
                                        // Android requires views to be shown on the UI thread, and
                                        // this reply handler may run on another thread, so the
                                        // dialog is posted there.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                CommonTipsDialog.showDialog(activity, "", "     亲爱的玩家，根据国家相关规定，网络游戏企业不得为未满8周岁的用户提供游戏付费服务。同一网络游戏企业所提供的游戏付费服务，8周岁以上未满16周岁的未成年人用户 单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。16周岁以上的未成年人用户：单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。", leftCallback, leftDec);
                                            }
                                        });
                                        return;
                                    }
                                    // Codes 17, 3, 2, 19 and 28 trigger four steps: a toast,
                                    // deletion of the stored user, a POST_EXCEPTION report to
                                    // SDKManager with the server's message, and onFailed with the
                                    // original code. The user is deleted before either listener is
                                    // told.
                                    if (errorCode==17||errorCode==3||errorCode==2||errorCode==19||errorCode==28) {
                                        tip(activity, "登录失效，请重新登录");
                                        UserStore.getInstance().deleteLoginedUser();
                                        SDKManager.getInstance().onHandlePostException(Constants.UGErrorCode.POST_EXCEPTION,errorMessage);
                                        callback.onFailed(errorCode, errorMessage);
                                        return;
                                    }
                                    // Any other non-zero code reaches the callback unchanged.
                                    callback.onFailed(errorCode, errorMessage);
                                }
                            } catch (Exception e) {
                                // Invalid reply JSON, or an exception from the handling above that
                                // was not caught inside it, becomes R_CODE_RESPONSE_ERROR.
                                Log.e("UGSDK", "api request failed", e);
                                callback.onFailed(R_CODE_RESPONSE_ERROR, "api response parse failed");
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        if (callback != null) {
                            // A transport failure on the first attempt is a plain network error,
                            // and no refresh is tried.
                            callback.onFailed(R_CODE_NETWORK_ERROR, "网络错误，请求失败");
                        }
                    }
                });

            } else {
                // Expired access token: element 0 of decodeTokenJson on the user's refresh token
                // is sent as the token to /auth/refreshToken with an empty parameter map. The
                // original request is sent only after that call succeeds.
                final String refreshToken = SDKManager.getInstance().decodeTokenJson(SDKManager.getInstance().getLoginedUser().getRefreshToken())[0];
                Map<String, Object> params = new HashMap<>();
                HttpClient.getInstance()._post(Constants.postType.withRefreshToken, activity, getUrl("/auth/refreshToken"),params ,refreshToken , new IHttpClientListener() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("UGSDK", "use refreshToken refresh accessToken in post");
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            // optString yields an empty string when access_token is absent, and
                            // that value is still stored on the user.
                            String newAccessToken = resultJson.optString("access_token");
                            // The logged-in user is updated in memory first and then saved through
                            // UserStore, so later requests read the new token.
                            SDKManager.getInstance().getLoginedUser().setToken(newAccessToken);
                            UserStore.getInstance().saveLoginedUser(SDKManager.getInstance().getLoginedUser());
                            // Uses ApiRequest.this.params because the local params above shadows
                            // the field. The token sent is element 0 of decodeTokenJson on the new
                            // access token, not the token field.
                            HttpClient.getInstance()._post(postType, activity, getUrl(url), ApiRequest.this.params, SDKManager.getInstance().decodeTokenJson(newAccessToken)[0], new IHttpClientListener() {
                                @Override
                                public void onSuccess(String result) {
                                    Log.d("UGSDK","api request result. url:"+url+"; result:"+result);
                                    if (callback != null) {
                                        try {
                                            JSONObject resultJson = new JSONObject(result);
                                            int errorCode = resultJson.optInt("err_code", R_CODE_FAIL);
                                            String errorMessage = resultJson.optString("error_msg", "");
                                            if (errorCode == S_CODE_SUCCESS) {
                                                callback.onSuccess(resultJson);
                                            } else {
                                                // If the new token is also rejected as expired, the
                                                // same cut-off, refresh and replay logic as the
                                                // first path runs again.
                                                if (errorCode==Constants.ErrorCode.accessTokenExpired) {
                                                    Log.d("UGSDK", "接口访问时，AccessToken过期");
                                                    String localRefreshToken = StoreUtils.getString(activity, "refresh_token");
                                                    Log.d("UGSDK", "读取本地refreshToken");
                                                    String refreshTokenPayload = Base64.decode(localRefreshToken.split("\\.")[1]);
                                                    try {
                                                        JSONObject refreshTokenPayloadJson = new JSONObject(refreshTokenPayload);
                                                        Long localRefreshTokenExpire = refreshTokenPayloadJson.optLong("exp");
                                                        Long localTime = System.currentTimeMillis() / 1000;
                                                        Log.d("UGSDK", String.format("本地refreshToken过期时间： %s", localRefreshTokenExpire));
                                                        Log.d("UGSDK", String.format("本地时间： %s", System.currentTimeMillis() / 1000));
                                                        // The same 86400-second cut-off as the first path:
                                                        // near or past expiry hands off to SDKManager
                                                        // without calling the callback.
                                                        if (localRefreshTokenExpire - localTime <= 86400) {
                                                            if (localRefreshTokenExpire < localTime) {

                                                                SDKManager.getInstance().onHandlePostException(errorCode, "请求异常需要重新认证玩家身份");
                                                                return;
                                                            } else {
                                                                SDKManager.getInstance().onHandlePostException(errorCode, "请求异常需要重新认证玩家身份");
                                                                return;
                                                            }
                                                        } else {
                                                            Log.d("UGSDK", "本地accessToken过期，请求刷新accessToken");
                                                            // Shadows the field again, so only appID, timestamp
                                                            // and sign are sent to the refresh endpoint.
                                                            Map<String, Object> params = new HashMap<>();
                                                            if (!params.containsKey("appID")) {
                                                                params.put("appID", GlobalConfig.getInstance().getAppID());
                                                            }

                                                            if (!params.containsKey("timestamp")) {
                                                                params.put("timestamp", System.currentTimeMillis() / 1000 + "");
                                                            }
                                                            if (!params.containsKey("sign")) {
                                                                params.put("sign", SignUtils.sign(params, GlobalConfig.getInstance().getAppKey()));
                                                            }
                                                            HttpClient.getInstance()._post(Constants.postType.withRefreshToken, activity, getUrl("/account/comm/tokenrefresh"), params, "" , new IHttpClientListener() {
                                                                @Override
                                                                public void onSuccess(String result) {
                                                                    try {
                                                                        final JSONObject resultJson = new JSONObject(result);
                                                                        int errorCode = resultJson.optInt("code", R_CODE_FAIL);
                                                                        String errorMessage = resultJson.optString("msg", "");
                                                                        if (errorCode == S_CODE_SUCCESS) {
                                                                            // The same replay preparation as the first path:
                                                                            // originParams is completed and signed, then posted
                                                                            // with an empty token.
                                                                            if(!originParams.containsKey("appID")){
                                                                                originParams.put("appID", GlobalConfig.getInstance().getAppID());
                                                                            }
                                                                            if(!originParams.containsKey("timestamp")){
                                                                                originParams.put("timestamp", System.currentTimeMillis()/1000 + "");
                                                                            }
                                                                            if(!originParams.containsKey("sign")){
                                                                                originParams.put("sign", SignUtils.sign(originParams, GlobalConfig.getInstance().getAppKey()));
                                                                            }
                                                                            Log.d("UGSDK","OriginalParams : "+originParams);
                                                                            HttpClient.getInstance()._post(postType,activity,getUrl(url),originParams,"", new IHttpClientListener() {
                                                                                @Override
                                                                                public void onSuccess(String result) {
                                                                                    Log.d("UGSDK","中继postType" + postType);
                                                                                    Log.d("UGSDK","中继url" + getUrl(url));
                                                                                    Log.d("UGSDK","中继params" + ApiRequest.this.params);
                                                                                    if (callback != null) {
                                                                                        try {
                                                                                            JSONObject resultJson = new JSONObject(result);
                                                                                            int errorCode = resultJson.optInt("code", R_CODE_FAIL);
                                                                                            String errorMessage = resultJson.optString("msg", "");
                                                                                            Log.d("UGSDK",String.format("获取到的服务器Code： %s",errorCode));
                                                                                            if (errorCode == S_CODE_SUCCESS) {
                                                                                                callback.onSuccess(resultJson);
                                                                                            } else {
                                                                                                callback.onFailed(errorCode, errorMessage);
                                                                                            }
                                                                                        } catch (Exception e) {
                                                                                            callback.onFailed(R_CODE_RESPONSE_ERROR, "api response parse failed");
                                                                                        }
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onFail() {
                                                                                    if (callback != null) {
                                                                                        callback.onFailed(R_CODE_NETWORK_ERROR, "网络错误，请求失败");
                                                                                    }
                                                                                }
                                                                            });
                                                                        } else {
                                                                            // Refresh rejected by the server: hand off with the
                                                                            // refresh's code and skip the callback.
                                                                            SDKManager.getInstance().onHandlePostException(errorCode, "请求异常需要重新认证玩家身份");
                                                                            return;
                                                                        }

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                        callback.onFailed(R_CODE_RESPONSE_ERROR, "api response parse failed");
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFail() {
                                                                    // Transport failure on this refresh hands off with
                                                                    // the expired-token code rather than reporting a
                                                                    // network error.
                                                                    SDKManager.getInstance().onHandlePostException(errorCode, "请求异常需要重新认证玩家身份");
                                                                    Log.d("UGSDK", "请求中途刷新accessToken失败");
                                                                    return;
                                                                }
                                                            });
                                                        }


                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // This path has no code-27 dialog and no user
                                                // deletion. These token codes only reach SDKManager.
                                                if (errorCode==Constants.ErrorCode.accessTokenWrongType||errorCode==Constants.ErrorCode.accessTokenIllegal||errorCode==Constants.ErrorCode.access_accountChanged) {

                                                    SDKManager.getInstance().onHandlePostException(errorCode, "请求异常需要重新认证玩家身份");
                                                    return;
                                                }
                                                if (errorCode==Constants.ErrorCode.refreshTokenIllegal||errorCode==Constants.ErrorCode.refreshTokenExpired||errorCode==Constants.ErrorCode.refresh_accountChanged) {

                                                    SDKManager.getInstance().onHandlePostException(errorCode, "请求异常需要重新认证玩家身份");
                                                    return;
                                                }
                                                // accessTokenExpired is left out because the block
                                                // above either hands off or starts a refresh for it.
                                                // Every other code reaches the callback.
                                                if (errorCode!=Constants.ErrorCode.accessTokenExpired) {
                                                    callback.onFailed(errorCode, errorMessage);
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Invalid replay JSON or an uncaught exception from
                                            // the handling above becomes R_CODE_RESPONSE_ERROR.
                                            Log.e("UGSDK", "api request failed", e);
                                            callback.onFailed(R_CODE_RESPONSE_ERROR, "api response parse failed");
                                        }
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if (callback != null) {
                                        callback.onFailed(R_CODE_NETWORK_ERROR, "网络错误，请求失败");
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Covers an unparsable /auth/refreshToken reply and any exception
                            // raised while storing the token or starting the replay.
                            if (callback != null) {
                                callback.onFailed(R_CODE_RESPONSE_ERROR, "api response parse failed");
                            }
                        }

                    }

                    @Override
                    public void onFail() {
                        // If the /auth/refreshToken call fails, the callback gets a plain network
                        // error and the original request is never sent.
                        Log.e("UGSDK", "需要重新登录");
                        if (callback != null) {
                            callback.onFailed(R_CODE_NETWORK_ERROR, "网络错误，请求失败");
                        }
                    }
                });
            }
        } else {
            // Direct path: posts params with the token field and handles the reply as the first
            // path does. The differences are that code 27 gets no dialog and the user-deleting
            // code list below lacks 28.
            HttpClient.getInstance()._post(postType, activity, getUrl(url), params, token, new IHttpClientListener() {
                @Override
                public void onSuccess(String result) {
                    Log.d("UGSDK", "api request result. url:" + url + "; result:" + result);
                    if (callback != null) {
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            int errorCode = resultJson.optInt("err_code", R_CODE_FAIL);
                            String errorMessage = resultJson.optString("error_msg", "");
                            if (errorCode == S_CODE_SUCCESS) {
                                callback.onSuccess(resultJson);
                            } else {
                                if (errorCode==Constants.ErrorCode.accessTokenExpired) {
                                    Log.d("UGSDK", "接口访问时，AccessToken过期");
                                    String localRefreshToken = StoreUtils.getString(activity, "refresh_token");
                                    Log.d("UGSDK", "读取本地refreshToken");
                                    // As in the first path, a missing or malformed stored refresh
                                    // token throws outside the inner try and ends in
                                    // R_CODE_RESPONSE_ERROR.
                                    String refreshTokenPayload = Base64.decode(localRefreshToken.split("\\.")[1]);
                                    try {
                                        JSONObject refreshTokenPayloadJson = new JSONObject(refreshTokenPayload);
                                        Long localRefreshTokenExpire = refreshTokenPayloadJson.optLong("exp");
                                        Long localTime = System.currentTimeMillis() / 1000;
                                        Log.d("UGSDK", String.format("本地refreshToken过期时间： %s", localRefreshTokenExpire));
                                        Log.d("UGSDK", String.format("本地时间： %s", System.currentTimeMillis() / 1000));
                                        // The same 86400-second cut-off: a refresh token near or
                                        // past expiry is handed off and the callback stays silent.
                                        if (localRefreshTokenExpire - localTime <= 86400) {
                                            if (localRefreshTokenExpire < localTime) {

                                                SDKManager.getInstance().onHandlePostException(errorCode, "请求异常需要重新认证玩家身份");
                                                return;
                                            } else {
                                                SDKManager.getInstance().onHandlePostException(errorCode, "请求异常需要重新认证玩家身份");
                                                return;
                                            }
                                        } else {
                                            Log.d("UGSDK", "本地accessToken过期，请求刷新accessToken");
                                            // Local map shadowing the field, signed over appID and
                                            // timestamp only.
                                            Map<String, Object> params = new HashMap<>();
                                            if (!params.containsKey("appID")) {
                                                params.put("appID", GlobalConfig.getInstance().getAppID());
                                            }

                                            if (!params.containsKey("timestamp")) {
                                                params.put("timestamp", System.currentTimeMillis() / 1000 + "");
                                            }
                                            if (!params.containsKey("sign")) {
                                                params.put("sign", SignUtils.sign(params, GlobalConfig.getInstance().getAppKey()));
                                            }
                                            HttpClient.getInstance()._post(Constants.postType.withRefreshToken, activity, getUrl("/account/comm/tokenrefresh"), params, "", new IHttpClientListener() {
                                                @Override
                                                public void onSuccess(String result) {
                                                    try {
                                                        final JSONObject resultJson = new JSONObject(result);
                                                        int errorCode = resultJson.optInt("code", R_CODE_FAIL);
                                                        String errorMessage = resultJson.optString("msg", "");
                                                        if (errorCode == S_CODE_SUCCESS) {
                                                            // On refresh success, originParams is completed and
                                                            // signed as in the other paths, then replayed with
                                                            // an empty token.
                                                            if(!originParams.containsKey("appID")){
                                                                originParams.put("appID", GlobalConfig.getInstance().getAppID());
                                                            }
                                                            if(!originParams.containsKey("timestamp")){
                                                                originParams.put("timestamp", System.currentTimeMillis()/1000 + "");
                                                            }
                                                            if(!originParams.containsKey("sign")){
                                                                originParams.put("sign", SignUtils.sign(originParams, GlobalConfig.getInstance().getAppKey()));
                                                            }
                                                            Log.d("UGSDK","OriginalParams : "+originParams);
                                                            HttpClient.getInstance()._post(postType,activity,getUrl(url),originParams,"", new IHttpClientListener() {
                                                                @Override
                                                                public void onSuccess(String result) {
                                                                    Log.d("UGSDK","中继postType" + postType);
                                                                    Log.d("UGSDK","中继url" + getUrl(url));
                                                                    Log.d("UGSDK","中继params" + ApiRequest.this.params);
                                                                    if (callback != null) {
                                                                        try {
                                                                            JSONObject resultJson = new JSONObject(result);
                                                                            int errorCode = resultJson.optInt("code", R_CODE_FAIL);
                                                                            String errorMessage = resultJson.optString("msg", "");
                                                                            Log.d("UGSDK",String.format("获取到的服务器Code： %s",errorCode));
                                                                            if (errorCode == S_CODE_SUCCESS) {
                                                                                callback.onSuccess(resultJson);
                                                                            } else {
                                                                                callback.onFailed(errorCode, errorMessage);
                                                                            }
                                                                        } catch (Exception e) {
                                                                            callback.onFailed(R_CODE_RESPONSE_ERROR, "api response parse failed");
                                                                        }
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFail() {
                                                                    if (callback != null) {
                                                                        callback.onFailed(R_CODE_NETWORK_ERROR, "网络错误，请求失败");
                                                                    }
                                                                }
                                                            });
                                                        } else {
                                                            // Refresh rejected: the refresh's code goes to
                                                            // SDKManager and the callback is not called.
                                                            SDKManager.getInstance().onHandlePostException(errorCode, "请求异常需要重新认证玩家身份");
                                                            return;
                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        callback.onFailed(R_CODE_RESPONSE_ERROR, "api response parse failed");
                                                    }
                                                }

                                                @Override
                                                public void onFail() {
                                                    // Refresh transport failure hands off with the
                                                    // original expired-token code.
                                                    SDKManager.getInstance().onHandlePostException(errorCode, "请求异常需要重新认证玩家身份");
                                                    Log.d("UGSDK", "请求中途刷新accessToken失败");
                                                    return;
                                                }
                                            });
                                            // The replay or the hand-off above answers for this
                                            // request.
                                            return;
                                        }


                                    } catch (Exception e) {
                                        // A bad payload is only printed, so control falls through
                                        // to the checks below and then to the generic onFailed.
                                        e.printStackTrace();
                                    }
                                }
                                // Access-token and refresh-token codes reach only SDKManager, not
                                // the callback.
                                if (errorCode==Constants.ErrorCode.accessTokenWrongType||errorCode==Constants.ErrorCode.accessTokenIllegal||errorCode==Constants.ErrorCode.access_accountChanged) {

                                    SDKManager.getInstance().onHandlePostException(errorCode, "请求异常需要重新认证玩家身份");
                                    return;
                                }
                                if (errorCode==Constants.ErrorCode.refreshTokenIllegal||errorCode==Constants.ErrorCode.refreshTokenExpired||errorCode==Constants.ErrorCode.refresh_accountChanged) {

                                    SDKManager.getInstance().onHandlePostException(errorCode, "请求异常需要重新认证玩家身份");
                                    return;
                                }
                                // Codes 17, 3, 2 and 19 toast, delete the stored user, report
                                // POST_EXCEPTION to SDKManager and then pass the original code to
                                // the callback.
                                if (errorCode==17||errorCode==3||errorCode==2||errorCode==19) {
                                    tip(activity, "登录失效，请重新登录");
                                    UserStore.getInstance().deleteLoginedUser();
                                    SDKManager.getInstance().onHandlePostException(Constants.UGErrorCode.POST_EXCEPTION,errorMessage);
                                    callback.onFailed(errorCode, errorMessage);
                                    return;
                                }
                                // Any other non-zero code reaches the callback unchanged.
                                callback.onFailed(errorCode, errorMessage);
                            }
                        } catch (Exception e) {
                            Log.e("UGSDK", "api request failed", e);
                            // Invalid reply JSON or an uncaught exception from the handling above
                            // becomes R_CODE_RESPONSE_ERROR.
                            callback.onFailed(R_CODE_RESPONSE_ERROR, "api response parse failed");
                        }
                    }
                }

                @Override
                public void onFail() {
                    if (callback != null) {
                        callback.onFailed(R_CODE_NETWORK_ERROR, "网络错误，请求失败");
                    }
                }
            });
        }

    }

    /**
     * 获取BaseUrl
     */
    protected String getBaseUrl() {
        // Starts from the ug.server.url local config entry.
        String url = GlobalConfig.getInstance().getLocalConfig("ug.server.url");
        // A non-null, non-empty alternate server URL replaces the configured one.
        if(GlobalConfig.getInstance().getAlterServerUrl()!=null&&!GlobalConfig.getInstance().getAlterServerUrl().equals("")) {
            url = GlobalConfig.getInstance().getAlterServerUrl();
        }
        // Strips every trailing slash, for example "base/api//" becomes "base/api". getUrl can
        // then add exactly one slash before a path without doubling it.
        while (url.endsWith("/")) {
            url = url.substring(0, (url.length() - 1));
        }
        return url;
    }

    /**
     * Resolves an endpoint. An empty value gives the base URL, and anything beginning with http is
     * used unchanged. Everything else is joined to the base with one slash; for example,
     * "user/info" and "/user/info" both become the base plus "/user/info".
     */
    protected String getUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return getBaseUrl();
        }

        if (url.startsWith("http") || url.startsWith("https")) {
            return url;
        }

        if (!url.startsWith("/")) {
            url = "/" + url;
        }

        return getBaseUrl() + url;
    }

    protected String getAppID() {
        // Reads the app ID straight from the ug.server.ID local config entry.
        return GlobalConfig.getInstance().getLocalConfig("ug.server.ID");
    }

    protected String getAppKey() {
        // Reads the app key straight from the ug.server.Key local config entry.
        return GlobalConfig.getInstance().getLocalConfig("ug.server.Key");
    }


    /**
     * Builder 构造
     */
    public static class Builder {
        /**
         * These fields mirror ApiRequest's fields; both maps receive every accepted parameter.
         */
        private String url;
        private Map<String, Object> params;
        private Map<String, Object> originParams;
        private String token;
        public Builder(String url) {
            this.url = url;
            // Both maps start empty, so build always hands the request non-null maps.
            params = new HashMap<>();
            originParams = new HashMap<>();
        }

        public Builder addParam(String key, Object val) {
            // Skips an empty key, a null value or a value whose toString is empty; for example,
            // addParam("uid", "") is logged and dropped. Accepted pairs go into both maps, and a
            // repeated key overwrites the earlier value.
            if (!TextUtils.isEmpty(key) && val != null && !TextUtils.isEmpty(val.toString())) {
                params.put(key, val);
                originParams.put(key, val);
            } else {
                Log.d("UGSDK", "ApiRequest ignore a null param."+"key:"+key
                        +";val:"+val
                );
            }
            return this;
        }

        public Builder setToken(String token){
            // This token is used only by _execute's first attempt; execute sends no token.
            this.token = token;
            Log.d("UGSDK", "本次请求已设置token");
            return this;
        }
        /**
         * Hands over the builder's own map objects, not copies, so parameters added to this
         * Builder after build also appear in the built request.
         */
        public ApiRequest build() {
            ApiRequest request = new ApiRequest();
            request.url = this.url;
            request.params = this.params;
            request.originParams = this.originParams;
            request.token = this.token;
            return request;
        }
    }
    /**
     * Shows a short Toast on the UI thread, since it is called from HTTP reply handlers that may
     * run on another thread.
     */
    private void tip(final Activity activity, final String string) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
