/*
 * init starts NumberAuth only when the one-login config selects the tencent channel, and it
 * records whether that worked; login refuses to run otherwise. With a token, UserApi.txOauthLogin
 * exchanges it for a UGUser, which goes to UGLoginManager.onLoginSuccess under LoginType.TXOauth.
 * Every failure goes through fail, which logs, shows the message and reports onLoginFailed.
 */
package com.ug.sdk.service.login.TXOauth;

import android.app.Activity;

import com.tencent.numberauth.NumberAuth;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.config.UGConfig;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.dialog.OfficialDialog.OfficialAccountLoginDialog;

/**
 * Login type 13: Tencent Cloud one-click phone login. The carrier hands over a phone token, which
 * /auth/signInRapidPhone turns into an account. Failures are shown in a ResultDialog; when no token
 * can be had, the official login dialog opens, as for Geetest's one-login.
 */
public class TXOauthLogin implements ILoginComponent, ILoginComponent.IOneLoginPass {
    /**
     * Stays false when the config is absent, switched off or names another channel, as well as
     * when NumberAuth.init fails; IsInitSuc returns it.
     */
    private boolean isInitSuc = false;

    /** Starts the number-auth SDK only when third-party one-login is on, on the "tencent" channel. */
    @Override
    public void init(Activity activity) {
        UGConfig.OneLoginConfig oneLoginConfig = GlobalConfig.getInstance().getOneLoginConfig();
        // The channel comparison ignores case.
        if (oneLoginConfig != null && oneLoginConfig.isThirdAutoLoginOn && UGConfig.OneLoginConfig.ONE_LOGIN_CHANNEL_TENCENT.equalsIgnoreCase(oneLoginConfig.thirdAutoLoginChannel)) {
            isInitSuc = NumberAuth.init(activity, oneLoginConfig.thirdAutoLoginId, oneLoginConfig.thirdAutoLoginAppKey);
            Log.d("UGSDK", "TXOauth one login init. appID=" + oneLoginConfig.thirdAutoLoginId + " suc=" + isInitSuc);
        }
    }

    @Override
    public boolean IsInitSuc(Activity activity) {
        return isInitSuc;
    }

    @Override
    public void login(Activity activity) {
        // Calling login before a successful init fails at once with -1 and never reaches
        // NumberAuth.
        if (!isInitSuc) {
            fail(activity, -1, "一键登录 未初始化");
            return;
        }
        NumberAuth.getToken(new NumberAuth.TokenCallback() {
            @Override
            public void onSuccess(String token) {
                UserApi.txOauthLogin(null, token, activity, new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(UGUser user) {
                        UGLoginManager.getInstance().onLoginSuccess(Constants.LoginType.TXOauth, user);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        fail(activity, code, "一键登录 服务器验证失败 " + msg);
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                // The official login dialog opens with an empty callback, so its results are not
                // handled here, and the failure below is still reported for this attempt.
                OfficialAccountLoginDialog.showDialog(activity, Constants.DialogType.LOGIN, false, true, user -> {
                });
                fail(activity, code, "一键登录 获取token失败 " + msg);
            }
        });
    }

    private void fail(final Activity activity, int code, final String msg) {
        Log.e("UGSDK", "TXOauth login failed. " + msg);
        // A null or finishing activity gets no dialog, but the failure is still reported to
        // UGLoginManager.
        if (activity != null && !activity.isFinishing()) {
            // Posted, so that it shows above a login dialog opened just before.
            activity.getWindow().getDecorView().post(() -> new ResultDialog(activity).setResult(msg));
        }
        // This runs once the dialog has been posted, not once it shows, so the listener may run
        // before the dialog appears.
        UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.TXOauth, code, msg);
    }
}
