/*
 * Implements login through the TapTap SDK and exchanges the resulting TapTap access token for an
 * account of this SDK through UserApi. init starts the TapTap SDK only when the configured channel
 * id is "TapTap", then copies the initializer's state into TapTapBinding. login signs out of
 * TapTap first. It then either uses the current TapTap account or opens the scope login, and both
 * routes end in Loggged. Every success and failure is reported to UGLoginManager under the TapTap
 * login type.
 */
package com.ug.sdk.service.login.TapTap;

import android.app.Activity;
import android.util.Log;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.binding.impl.TapTapBinding;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.service.taptap.TapTapSdkInitializer;

public class TapTapLogin implements ILoginComponent {


    /**
     * These config values are read once, when the instance is constructed, so later config changes
     * are not seen by this object.
     */
    String appId = GlobalConfig.getInstance().getLocalConfig("imdpass.app.id");
    String clientId = GlobalConfig.getInstance().getLocalConfig("ug.TapTap.clientId");
    String clientToken = GlobalConfig.getInstance().getLocalConfig("ug.TapTap.clientToken");
    /**
     * The ug.TapTap.isDebug key must be present because compareTo is called on the returned value;
     * the flag is true only for exactly "1".
     */
    boolean isEnableLog = GlobalConfig.getInstance().getLocalConfig("ug.TapTap.isDebug").compareTo("1")==0;
    /**
     * Only the public_profile scope is requested from TapTap.
     */
    String[] scopes = new String[]{
            "public_profile"
    };
    @Override
    public void init(Activity context) {
        // The null check runs before equals, so a missing channel id skips initialization instead
        // of throwing.
        if (GlobalConfig.getInstance().getLocalConfig("lmdpass.channel.id") != null
                && GlobalConfig.getInstance().getLocalConfig("lmdpass.channel.id").equals("TapTap")) {
            TapTapSdkInitializer.init(context);
        }
        // This runs even when initialization was skipped, so TapTapBinding.inited mirrors whatever
        // the initializer reports.
        TapTapBinding.inited = TapTapSdkInitializer.isInited();
        Log.e("TapTap Init", "TapTap init did.");
    }

    @Override
    public void login(Activity context) {
        // Any TapTap session is ended before the account check below.
        logout(context);
        TapTapAccount currentTapAccount = com.taptap.sdk.login.TapTapLogin.getCurrentTapAccount();
        // With an account already present the interactive login is skipped and the server sign-in
        // starts directly.
        if (currentTapAccount != null) {
            Loggged(context);
            Log.e("TapTap Login", "TapTap already logged in.");
        } else {
            com.taptap.sdk.login.TapTapLogin.loginWithScopes(context, scopes, new TapTapCallback<TapTapAccount>() {
                @Override
                public void onSuccess(TapTapAccount tapTapAccount) {
                    Loggged(context);
                    Log.e("TapTap Login", "TapTap login successful.");
                }

                @Override
                public void onFail(TapTapException e) {
                    // Failure and cancel are both reported with code 0; cancel carries a fixed
                    // message instead of an exception text.
                    UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.TapTap, 0, e.toString());
                    Log.e("TapTap Login", "TapTap login failed. errorMessage:" + e.toString());
                }

                @Override
                public void onCancel() {
                    UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.TapTap, 0, "TapTap取消授权.");
                    Log.e("TapTap Login", "TapTap login cancel.");
                }
            });
            // This is logged right after the asynchronous login is started, before any of the
            // callbacks above have run.
            Log.e("TapTap Login", "TapTap login did.");
        }

    }

    /**
     * Requires a current TapTap account with an access token, since both are dereferenced without
     * checks; the token's kid and MAC key go to the server with the app and client ids.
     */
    private void Loggged(Activity context)
    {
        TapTapAccount currentTapAccount = com.taptap.sdk.login.TapTapLogin.getCurrentTapAccount();
        AccessToken accessToken = currentTapAccount.getAccessToken();
        currentTapAccount.getOpenId();
        UserApi.signInWithTapTap(0, context, appId, accessToken.getKid(), accessToken.getMacKey(), clientId, new IApiListener<UGUser>() {
            @Override
            public void onSuccess(UGUser user) {
                UGLoginManager.getInstance().onLoginSuccess(Constants.LoginType.TapTap, user);
                Log.e("TapTap Login", "TapTap login successful." + " "+" clientId:"+clientId);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // The server's error code is not forwarded; UGLoginManager always receives 0 with
                // the server message.
                UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.TapTap, 0, errorMessage);
            }
        });
    }

    @Override
    public void logout(Activity context) {

        com.taptap.sdk.login.TapTapLogin.logout();
        Log.e("TapTap Login", "TapTap loginOut did.");
    }
}
