/*
 * Logs in as a visitor and reports the result to UGLoginManager with the Visitor type. Without a
 * cached user, login asks the server for a new visitor session, caches it and reports success.
 * With one, tokenLogin resumes it through the refresh-token flow: check expired_time, then
 * UserApi.refreshAccessToken, then UserApi.tokenLogin. This mirrors TokenLogin, but it saves the
 * user the server returns and also reports a refresh failure to SDKManager. An expired refresh
 * token ends in failure here instead of a fallback login.
 */
package com.ug.sdk.service.login.visitor;

import android.app.Activity;
import android.content.Intent;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.store.UserStore;

import org.json.JSONObject;

public class VisitorLogin implements ILoginComponent {


    @Override
    public void login(Activity activity) {
        // A cached user always takes the refresh-token path. A new visitor login is requested only
        // when UserStore holds no user.
        if (UserStore.getInstance().getLoginedUser() != null) {
            UserStore.getInstance().getLoginedUser();
            tokenLogin(activity);
        } else {
            UserApi.lmdPassVisitorLogin(0, activity, new IApiListener<UGUser>() {
                @Override
                public void onSuccess(UGUser data) {
                    Log.d("UGSDK", "游客登录成功");
                    // The user is saved before success is reported, so the next call to login
                    // finds it at the check above and goes through tokenLogin.
                    UserStore.getInstance().saveLoginedUser(data);
                    UGLoginManager.getInstance().onLoginSuccess(Constants.LoginType.Visitor, data);
                }

                @Override
                public void onFailed(int code, String message) {
                    // A failed visitor request leaves UserStore untouched and passes the server's
                    // code and message on unchanged.
                    UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.Visitor, code, message);
                }
            });
        }
    }

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void logout(Activity activity) {
        // Logout only warns. The cached visitor stays in UserStore, so the next login resumes it.
        Log.w("UGSDK", "VisitorLogin doesn't support logout");
    }


    private void verify(Activity context, String sign) {
    }

    //TokenLogin, 已有缓存的游客用户时调用
    private void tokenLogin(Activity context) {
        IApiListener<UGUser> callback = new IApiListener<UGUser>() {
            @Override
            public void onSuccess(UGUser data) {
                Log.d("UGSDK", "游客登录成功");
                UserStore.getInstance().saveLoginedUser(data);
                UGLoginManager.getInstance().onLoginSuccess(Constants.LoginType.Visitor, data);
            }
            @Override
            public void onFailed(int code, String message) {
            }
        };


        // Called only after login has found a cached user, so this lookup has a user to read.
        String payload_refresh = UserStore.getInstance().getLoginedUser().getRefreshToken();
        Log.d("UGSDK", "payload_refresh loaded");

        try {
            JSONObject refreshTokenJson = new JSONObject(payload_refresh);
            // 获取refreshToken的过期时间    单位：秒
            long refreshToken_expiredTime = refreshTokenJson.optLong("expired_time");
            // 获取本地时间    单位：秒
            long nowTime = System.currentTimeMillis() / 1000;
            // 本地refreshToken未过期：刷新Token
            Log.d("UGSDK", String.format("本地refreshToken过期时间： %s", refreshToken_expiredTime));
            Log.d("UGSDK", String.format("本地时间： %s", System.currentTimeMillis() / 1000));
            // Same rule as TokenLogin: a future expiry or a value of 1 or less refreshes. Example:
            // expiry 500 and now 400 refreshes, expiry 300 and now 400 fails, and a missing key
            // reads as 0 and refreshes.
            if (refreshToken_expiredTime > nowTime || refreshToken_expiredTime <= 1 ) {
                UserApi.refreshAccessToken(2, context, UserStore.getInstance().getLoginedUser(), new IApiListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        //刷新AccessToken
                        UGUser currentUser = UserStore.getInstance().getLoginedUser();
                        // A response without access_token leaves the user with an empty token
                        // instead of failing here.
                        String accessToken = data.optString("access_token", "");
                        Log.d("UGSDK", "accessToken已更新");
                        currentUser.setToken(accessToken); // 更新用户的AccessToken

                        // The refreshed token is published and persisted before tokenLogin, so
                        // verification uses the updated user.
                        SDKManager.getInstance().updateCurrentLoginUser(currentUser);

                        //缓存更新accessToken后的UGUser对象
                        UserStore.getInstance().saveLoginedUser(currentUser);

                        // TokeLogin登录(对游戏进行验证)
                        UserApi.tokenLogin(1, context, currentUser, new IApiListener<UGUser>() {
                            @Override
                            public void onSuccess(UGUser data) {
                                Log.d("UGSDK", "游客token登录成功");
                                // The verified user from the server replaces the copy saved just
                                // before, so the cache ends up holding the server's result.
                                UserStore.getInstance().saveLoginedUser(data);
                                UGLoginManager.getInstance().onLoginSuccess(Constants.LoginType.Visitor, data);
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                Log.d("UGSDK", "游客token登录失败");
                                UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.Visitor, code, message);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        Log.d("UGSDK", "Toke刷新失败");
                        // A refresh failure is reported as a request exception and as a login
                        // failure.
                        SDKManager.getInstance().onHandlePostException(code, "身份验证失败");
                        UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.Visitor, code, message);

                    }
                });
            } else {
                Log.d("UGSDK", "local refresh token expired.Retry login.");
                // Unlike TokenLogin, an expired refresh token ends in a failure with code -1. No
                // fallback login starts and the cached user is not deleted.
                UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.Visitor, -1, "refreshToken失效，重新主动登录");
            }
        } catch (Exception jex) {
            Log.e("UGSDK", "RefreshToken解析异常");
            // Covers unparseable refresh-token JSON and any other exception thrown synchronously
            // in the try. It is reported with code -1.
            UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.Visitor, -1, "RefreshToken解析异常");
        }
    }
}
