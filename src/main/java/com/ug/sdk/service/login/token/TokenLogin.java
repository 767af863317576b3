/*
 * Resumes a saved session from its refresh token and reports a Token login result to
 * UGLoginManager. login reads the stored refresh-token JSON and compares its expired_time with the
 * device clock in seconds. If the token is still valid, UserApi.refreshAccessToken runs first and
 * UserApi.tokenLogin follows, with the new access token stored on the cached UGUser in between. If
 * it has expired, the cached user is cleared and the default login starts. Every failure ends in
 * onLoginFailed with the Token type.
 */
package com.ug.sdk.service.login.token;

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

public class TokenLogin implements ILoginComponent {

    @Override
    public void login(Activity activity) {
        // 判断refreshToken是否过期，若未过期，则刷AT，TokenLogin(游戏验证)
        String payload_refresh = UserStore.getInstance().getLoginedUser().getRefreshToken();
        Log.d("UGSDK", "payload_refresh loaded");

        try {
            JSONObject refreshTokenJson = new JSONObject(payload_refresh);
            // 获取refreshToken的过期时间    单位：秒
            long refreshToken_expiredTime = refreshTokenJson.optLong("expired_time");
            // 获取本地时间    单位：秒
            long nowTime = System.currentTimeMillis() / 1000;
            // 本地refreshToken未过期：刷新Token，本地refreshToken过期：重新登录
            Log.d("UGSDK", String.format("本地refreshToken过期时间： %s", refreshToken_expiredTime));
            Log.d("UGSDK", String.format("本地时间： %s", System.currentTimeMillis() / 1000));

            // Refreshes when the expiry is still ahead or is 1 or less, which includes the 0 that
            // optLong returns for a missing key. Example: expiry 500 and now 400 refreshes, expiry
            // 300 and now 400 goes to the else branch, and no expired_time gives 0 and refreshes.
            if (refreshToken_expiredTime > nowTime || refreshToken_expiredTime <= 1 ) {
                UserApi.refreshAccessToken(2, activity, UserStore.getInstance().getLoginedUser(), new IApiListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        //刷新AccessToken
                        UGUser currentUser = UserStore.getInstance().getLoginedUser();
                        // A response without access_token sets an empty token rather than failing.
                        String accessToken = data.optString("access_token", "");
                        Log.d("UGSDK", "accessToken已更新");
                        currentUser.setToken(accessToken); // 更新用户的AccessToken

                        // The new token reaches SDKManager and UserStore before tokenLogin, which
                        // then runs with the updated user.
                        SDKManager.getInstance().updateCurrentLoginUser(currentUser);

                        //缓存更新accessToken后的UGUser对象
                        UserStore.getInstance().saveLoginedUser(currentUser);

                        // TokeLogin登录(对游戏进行验证)
                        UserApi.tokenLogin(1, activity, currentUser, new IApiListener<UGUser>() {
                            @Override
                            public void onSuccess(UGUser data) {
                                // 游戏端token登录成功，调用onLoginSuccess
                                Log.d("UGSDK", "token登录成功");
                                // Success reports the UGUser returned by the server, not
                                // currentUser.
                                UGLoginManager.getInstance().onLoginSuccess(Constants.LoginType.Token, data);
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                Log.d("UGSDK", "token登录失败");
                                UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.Token, code, message);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        Log.d("UGSDK", "Toke刷新失败");
                        UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.Token, code, message);
                    }
                });
            } else {
                Log.d("UGSDK", "local refresh token expired.Retry login.");
                // 重新登录
                UserStore.getInstance().deleteLoginedUser();
                // An expired refresh token is not reported as a failure. The cached user is
                // dropped and UGLoginManager.loginDefault takes over.
                UGLoginManager.getInstance().loginDefault(activity,true, false, null);
            }
        } catch (Exception jex) {
            // Reached when the stored value is not valid JSON, or when anything else in the try
            // throws synchronously. It is reported with code -1.
            Log.e("UGSDK", "RefreshToken解析异常");
            UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.Token, -1, "RefreshToken解析异常");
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
        // Only logs. No cached user or token is cleared here.
        Log.d("UGSDK", "TokenLogin logout");
    }
}
