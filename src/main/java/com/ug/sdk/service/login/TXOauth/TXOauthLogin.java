package com.ug.sdk.service.login.TXOauth;

import android.app.Activity;

import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.config.UGConfig;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.UGLoginManager;

/**
 * Login type 13: Tencent Cloud one-click phone login. The carrier gives a phone token, which
 * /auth/signInRapidPhone turns into an account. This build has no carrier number-auth SDK, so no
 * token can be fetched: the component reports itself not initialised (the login dialogs then
 * offer the other ways) and a login started anyway fails, with the reason shown in a ResultDialog.
 */
public class TXOauthLogin implements ILoginComponent, ILoginComponent.IOneLoginPass {

    @Override
    public void init(Activity activity) {
        UGConfig.OneLoginConfig oneLoginConfig = GlobalConfig.getInstance().getOneLoginConfig();
        if (oneLoginConfig != null && UGConfig.OneLoginConfig.ONE_LOGIN_CHANNEL_TENCENT.equalsIgnoreCase(oneLoginConfig.thirdAutoLoginChannel)) {
            Log.w("UGSDK", "TXOauth one login configured (appID " + oneLoginConfig.thirdAutoLoginId + "), but no number auth SDK is available.");
        }
    }

    @Override
    public boolean IsInitSuc(Activity activity) {
        return false;
    }

    @Override
    public void login(Activity activity) {
        String msg = "一键登录 未初始化";
        Log.e("UGSDK", "TXOauth login failed. " + msg);
        showResult(activity, msg);
        UGLoginManager.getInstance().onLoginFailed(13, -1, msg);
    }

    private void showResult(final Activity activity, final String result) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> new ResultDialog(activity).setResult(result));
    }
}
