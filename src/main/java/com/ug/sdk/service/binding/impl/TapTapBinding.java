/*
 * Binds a TapTap account to the user through the game's own server. init prepares the TapTap SDK,
 * binding or login makes sure a TapTap account session exists, and Loggged sends that session's
 * access token to UserApi.bindInWithTapTap. Each outcome goes to UGBindingManager under
 * LoginType.TapTap, as onBindingSuccess with the returned UGUser or onBindingFailed with a code
 * and message. The init flag is static, so every instance of this class shares the SDK setup
 * state. unbinding only ends the local TapTap session.
 */
package com.ug.sdk.service.binding.impl;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.binding.IBindingComponent;
import com.ug.sdk.service.binding.UGBindingManager;
import com.ug.sdk.service.taptap.TapTapSdkInitializer;

/**
 * TapTap账号绑定
 */
public class TapTapBinding implements IBindingComponent {
    /**
     * Static, so once one instance sees an initialised SDK, later instances skip setup. It copies
     * TapTapSdkInitializer.isInited() rather than recording whether init ran in this class.
     */
    public static boolean inited = false;

    String appId = GlobalConfig.getInstance().getLocalConfig("imdpass.app.id");

    /**
     * Sent to the server together with the token in Loggged.
     */
    String clientId = GlobalConfig.getInstance().getLocalConfig("ug.TapTap.clientId");

    String clientToken = GlobalConfig.getInstance().getLocalConfig("ug.TapTap.clientToken");

    boolean isEnableLog = GlobalConfig.getInstance().getLocalConfig("ug.TapTap.isDebug").compareTo("1") == 0;

    /**
     * Scopes requested on every TapTap login started from binding or login.
     */
    String[] scopes = {"public_profile"};

    @Override
    public void init(Activity activity) {
        Log.e("TapTap Binding", "TapTap init did.");
        // Setup runs only while the flag is false, so repeated calls after a success only log.
        if (!inited) {
            try {
                // The SDK is initialised here only when the channel config equals "TapTap". For
                // any other channel, the flag below still takes whatever state
                // TapTapSdkInitializer already holds. The null check comes first because equals is
                // called on the config value.
                if (GlobalConfig.getInstance().getLocalConfig("lmdpass.channel.id") != null && GlobalConfig.getInstance().getLocalConfig("lmdpass.channel.id").equals("TapTap"))
                    TapTapSdkInitializer.init(activity);
                inited = TapTapSdkInitializer.isInited();
                Log.e("TapTap Binding", "TapTap init done.");
            } catch (Exception e) {
                inited = false;
                com.ug.sdk.common.log.Log.e("UGSDK", "TapTap Binding init failed with exception.", e);
                e.printStackTrace();
                // A setup exception is reported as a binding failure with code -1, so even a
                // direct call to init surfaces its failure through UGBindingManager.
                UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.TapTap, -1, "TapTap login failed with exception:" + e.getMessage());
                Log.e("TapTap Binding", "TapTap init failed.");
            }
        }
    }

    /**
     * 绑定
     */
    @Override
    public void binding(final Activity activity) {
        try {
            // Init is retried once. If it fails a second time, binding ends with code -1 and no
            // TapTap login call is made.
            if (!inited) {
                Log.e("TapTap Binding", "TapTap init failed,try again.");
                init(activity);
            }
            if (!inited) {
                Log.e("TapTap Binding", "TapTap init failed again,please check.");
                UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.TapTap, -1, "TapTap init failed.");
                return;
            }
            // When a TapTap session already exists, the login screen is skipped and the current
            // token is bound directly.
            if (TapTapLogin.getCurrentTapAccount() != null) {
                Loggged(activity);
                Log.e("TapTap Binding", "TapTap already logged in.");
            } else {
                TapTapLogin.loginWithScopes(activity, scopes, new TapTapCallback<TapTapAccount>() {
                    @Override
                    public void onSuccess(TapTapAccount user) {
                        Loggged(activity);
                        Log.e("TapTap Binding", "TapTap login successful.");
                    }

                    @Override
                    public void onFail(TapTapException exception) {
                        // A login failure is reported with code -1, while a cancel below uses code
                        // 1, so the manager can tell a user cancel from an error.
                        UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.TapTap, -1, "TapTap绑定失败");
                        Log.e("TapTap Binding", "TapTap login failed. errorMessage:" + exception.toString());
                    }

                    @Override
                    public void onCancel() {
                        UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.TapTap, 1, "TapTap绑定取消");
                        Log.e("TapTap Binding", "TapTap login cancel.");
                    }
                });
                Log.e("TapTap Binding", "TapTap login did.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            com.ug.sdk.common.log.Log.e("UGSDK", "TapTap Binding TapTap login failed with exception:" + e.getMessage());
            UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.TapTap, -1, "TapTap绑定异常:" + e.getMessage());
        }
    }

    /**
     * 登录
     */
    public void login(final Activity activity) {
        if (TapTapLogin.getCurrentTapAccount() != null) {
            Loggged(activity);
            Log.e("TapTap Binding", "TapTap already logged in.");
        } else {
            TapTapLogin.loginWithScopes(activity, scopes, new TapTapCallback<TapTapAccount>() {
                @Override
                public void onSuccess(TapTapAccount user) {
                    Loggged(activity);
                    Log.e("TapTap Binding", "TapTap login successful.");
                }

                @Override
                public void onFail(TapTapException exception) {
                    UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.TapTap, -1, "TapTap登录失败:" + exception.getMessage());
                    Log.e("TapTap Binding", "TapTap login failed. errorMessage:" + exception.toString());
                }

                @Override
                public void onCancel() {
                    UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.TapTap, -1, "TapTap登录取消");
                    Log.e("TapTap Binding", "TapTap login cancel.");
                }
            });
            Log.e("TapTap Binding", "TapTap login did.");
        }
    }

    /**
     * Reads the current account's access token without a null check, so it is reached only after
     * an account was found or a login succeeded. The token's kid and MAC key, plus the client id,
     * go to bindInWithTapTap. Success is forwarded on the listener's thread, while failure is
     * posted to the activity's UI thread.
     */
    private void Loggged(final Activity activity) {
        AccessToken accessToken = TapTapLogin.getCurrentTapAccount().getAccessToken();
        UserApi.bindInWithTapTap(1, activity, accessToken.getKid(), accessToken.getMacKey(), clientId, new IApiListener<UGUser>() {
            @Override
            public void onSuccess(UGUser data) {
                Log.e("TapTap Binding", "TapTap login bindInWithTapTap successful 1.");
                UGBindingManager.getInstance().onBindingSuccess(Constants.LoginType.TapTap, data);
           }

            @Override
            public void onFailed(final int code, final String msg) {
                com.ug.sdk.common.log.Log.e("UGSDK", "TapTap Binding onFailed:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.TapTap, code, msg);
                    }
                });
            }
        });
    }

    /**
     * 解绑
     */
    @Override
    public void unbinding(final Activity activity) {
        // Only logs out of TapTap locally; this method makes no UserApi call.
        TapTapLogin.logout();
        Log.e("TapTap Binding", "TapTap loginOut did.");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request code; nothing is forwarded to the TapTap SDK.
        com.ug.sdk.common.log.Log.d("UGSDK", "TapTap Binding onActivityResult called in TapTap login." + "requestCode:" + requestCode);
    }
}
