/*
 * Provides QQ sign-in for the login service on top of the Tencent SDK. init creates one Tencent
 * instance per process, held in static fields, and login initialises lazily before starting the
 * SDK's server-side login. The SDK's activity results reach onActivityResult, which hands them to
 * one of two listeners. Each listener stores the token and openid on the shared instance, then
 * verify trades the access token through UserApi and reports success or failure to UGLoginManager
 * on the UI thread.
 */
package com.ug.sdk.service.login.QQ;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.UGLoginManager;

import org.json.JSONObject;

public class QQLogin implements ILoginComponent {

    /**
     * Static, so it is shared by every QQLogin object; it becomes true only after createInstance
     * succeeds and is reset by a failure, so a later login() can retry init.
     */
    private static boolean inited = false;
    /**
     * Static so that the static initOpenidAndToken and all instances work on the same SDK object.
     */
    public static Tencent mTencent;
    private Activity activity;
    private String appId;

    @Override
    public void init(Activity activity) {
        // Stored before the inited check, so callbacks and verify use the newest activity even
        // when init returns early.
        this.activity = activity;
        try {
            if (inited) {
                Log.w("UGSDK", "QQ init already. just ignore.");
                return;
            }

            appId = GlobalConfig.getInstance().getLocalConfig("qq.app.id");
            mTencent = Tencent.createInstance(appId, activity);

            Tencent.isPermissionNotGranted();
            // The SDK permission flag is set before inited is marked, so an exception here leaves
            // init to be retried.
            Tencent.setIsPermissionGranted(true);
            inited = true;
        } catch (Exception e) {
            inited = false;
            Log.e("UGSDK", "QQ init failed with exception.", e);
            e.printStackTrace();
            // A failed init reports code -1 straight to the login manager.
            UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.QQ, -1,
                    "QQ login failed with exception:" + e.getMessage());
        }
    }

    /**
     * Restores a saved session for appId and copies its token and openid onto the SDK; if the
     * token is still empty, it loads the saved session into the cache again. It continues only
     * when isReady passes, then asks the SDK to check the login: ret 0 refreshes the cache and
     * verifies the token, and any other ret logs out.
     */
    private void autoLogin() {
        JSONObject response = mTencent.loadSession(appId);
        if (response != null) {
            initOpenidAndToken(response);
            if (TextUtils.isEmpty(mTencent.getAccessToken())) {
                mTencent.initSessionCache(mTencent.loadSession(appId));
            }
        }

        if (!isReady()) {
            return;
        }

        mTencent.checkLogin(new DefaultUiListener() {

            @Override
            public void onComplete(Object response) {
                if (null == response) {
                    return;
                }
                JSONObject jsonResponse = (JSONObject) response;
                int ret = jsonResponse.optInt("ret", -1);
                if (ret == 0) {
                    JSONObject resp = mTencent.loadSession(appId);
                    mTencent.initSessionCache(resp);
                    try {
                        String token = jsonResponse.getString("access_token");
                        verify(token);
                    } catch (Exception e) {
                    }
                } else {
                    Log.e("UGSDK", "token过期，请调用登录接口拉起手Q授权登录:logout");
                    mTencent.logout(activity);
                }
            }

            @Override
            public void onError(UiError uiError) {
                Log.d("UGSDK", "onError: " + uiError.errorMessage);
                // Error code -10 keeps the current session; any other error logs out.
                if (uiError != null && uiError.errorCode != -10) {
                    mTencent.logout(activity);
                }
            }

            @Override
            public void onCancel() {
                Log.d("UGSDK", "onCancel");
            }
        });
    }

    @Override
    public void login(Activity activity) {
        this.activity = activity;

        try {
            Log.d("UGSDK", "QQ login called.");
            // Lazy init, so login works even when init was never called or failed earlier.
            if (!inited) {
                Log.e("UGSDK", "QQ init failed.");
                init(activity);
            }
            // Checked again because the retry above may also have failed; only this path reports
            // "QQ init failed." to the manager.
            if (!inited) {
                Log.e("UGSDK", "QQ init failed.");
                UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.QQ, -1, "QQ init failed.");
                return;
            }

            if (null == mTencent) {
                Log.e("UGSDK", "QQ init failed.");
                return;
            }

            // Requests the "all" scope; the result comes back through onActivityResult under
            // REQUEST_COMMON_CHANNEL and is passed to commonChannelApiListener.
            mTencent.loginServerSide(activity, "all", commonChannelApiListener, true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UGSDK", "QQ login failed with exception:" + e.getMessage());
            UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.QQ, -1,
                    "QQ login failed with exception:" + e.getMessage());
        }
    }

    @Override
    public void logout(Activity activity) {
        if (null == mTencent) {
            Log.e("UGSDK", "QQ init failed.");
            return;
        }
        mTencent.logout(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("UGSDK", "onActivityResult called in QQ login."
                + "requestCode:" + requestCode);
        // Route the Tencent SDK request codes to the matching listener
        switch (requestCode) {
        case Constants.REQUEST_APPBAR:
        case Constants.REQUEST_LOGIN:
            // The app-bar and plain login request codes share loginListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
            break;
        case Constants.REQUEST_COMMON_CHANNEL:
            Tencent.onActivityResultData(requestCode, resultCode, data, commonChannelApiListener);
            break;
        }
    }

    private void getUserInfo() {
    }

    /**
     * Stores the token and openid, then verifies the access token; if access_token is missing,
     * getString throws, the exception is dropped, and nothing is sent to the manager.
     */
    private IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.w("UGSDK", "qq login Success");
            initOpenidAndToken(values);
            try {
                String access_token = values.getString("access_token");
                verify(access_token);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Same handling as loginListener, used for the server-side login started in login().
     */
    IUiListener commonChannelApiListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.w("UGSDK", "qq login Success");
            initOpenidAndToken(values);
            try {
                String access_token = values.getString("access_token");
                verify(access_token);
            } catch (Exception e) {
            }
        }
    };

    private void verify(String access_token) {
        // Verifies only while the activity is alive, because its callbacks post to that activity's
        // UI thread.
        if (null != activity && !activity.isFinishing()) {
            // The first argument is 0 and the app id comes from the "imdpass.app.id" local config
            // key.
            UserApi.signInWithQQ(0, activity, access_token,
                    GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"), new IApiListener<UGUser>() {
                        @Override
                        public void onSuccess(final UGUser data) {
                            Log.d("UGSDK", "qq onSuccess:请求成功");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UGLoginManager.getInstance().onLoginSuccess(Constants.LoginType.QQ, data);
                                }
                            });
                        }

                        @Override
                        public void onFailed(final int code, final String msg) {
                            Log.e("UGSDK", "qq onFailed:" + msg);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.QQ, code, msg);
                                }
                            });
                        }
                    });
        } else {
            Log.e("UGSDK", "QQ verify failed. activity is null");
            // A missing or finishing activity is reported as code -2 with an empty message.
            UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.QQ, -2, "");
        }
    }

    /**
     * Needs all three of access_token, expires_in and openid; a missing key throws and is
     * swallowed. An empty value skips the update, so
     * {"access_token":"t","expires_in":"7776000","openid":""} leaves the session unchanged.
     */
    private static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ready means the SDK session is valid and its token carries a non-null openId; otherwise the
     * user sees a toast, which needs a non-null activity.
     */
    private boolean isReady() {
        if (null == mTencent) {
            return false;
        }
        boolean sessionValid = mTencent.isSessionValid();
        String openId = mTencent.getQQToken().getOpenId();
        boolean isReady = sessionValid && openId != null;
        if (!isReady) {
            Toast.makeText(activity, "login and get openId first, please!", Toast.LENGTH_SHORT).show();
        }
        return isReady;
    }

    /**
     * A null or empty response is only logged and the login manager is not notified. An error
     * reports a failure with code -1, and cancel with code 1.
     */
    private class BaseUiListener extends DefaultUiListener {
        @Override
        public void onComplete(Object response) {
            if (response == null) {
                Log.e("UGSDK", "登录失败");
                return;
            }

            // Assumes the SDK delivers a JSONObject; any other type throws ClassCastException
            // here.
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse.length() == 0) {
                Log.e("UGSDK", "返回为空登录失败");
                return;
            }

            // Only a non-empty JSON response reaches the subclass hook.
            doComplete(jsonResponse);
        }

        /**
         * A no-op hook; the two listeners above override it to store the session and verify.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            Log.d("UGSDK", "onError: " + e.errorDetail);
            UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.QQ, -1, e.errorMessage);
        }

        @Override
        public void onCancel() {
            Log.d("UGSDK", "onCancel");
            UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.QQ, 1, "取消登录");
        }
    }

}
