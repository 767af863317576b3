/*
 * Implements WeChat login in two phases. login sends an authorization request through the WeChat
 * Open SDK, and the authorization code later arrives through onResp, which passes it to verify.
 * verify exchanges the code with UserApi.signInWithWechat. The Activity given to init or login is
 * kept for that later step, and server results are posted to UGLoginManager on its UI thread. The
 * isLogining flag links request and response, so a code is verified only after a request was sent,
 * and only once.
 */
package com.ug.sdk.service.login.WeChat;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.UGLoginManager;

public class WeChatLogin implements ILoginComponent {

    /**
     * The Activity from the most recent init or login; verify uses it for the server call and for
     * UI-thread posting.
     */
    private Activity activity;

    // 微信api
    private IWXAPI api;
    // 微信 app id
    private String appId;
    // 微信 app secret
    private String appSecret;
    // 微信初始化
    private volatile boolean inited = false;
    /**
     * Set once a request has been sent, and cleared when onResp handles the answer.
     */
    private boolean isLogining = false;

    @Override
    public void init(Activity context) {

        // The activity is updated even when init returns early below.
        this.activity = context;

        try {

            // A repeated init keeps the first IWXAPI and its registration.
            if (inited) {
                Log.w("UGSDK", "wechat init already. just ignore.");
                return;
            }

            appId = GlobalConfig.getInstance().getLocalConfig("wechat.app.id");
            appSecret = GlobalConfig.getInstance().getLocalConfig("wechat.app.secret");
            // The third argument of createWXAPI is the signature-check flag.
            api = WXAPIFactory.createWXAPI(context, appId, true);
            api.registerApp(appId);

            // This is set only after registerApp returns, so an exception on the way leaves the
            // component uninitialized.
            inited = true;
        } catch (Exception e) {
            inited = false;
            Log.e("UGSDK", "wechat init failed with exception.", e);
            e.printStackTrace();
            UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.WeChat, -1, "wechat login failed with exception:" + e.getMessage());
        }
    }

    @Override
    public void login(Activity context) {

        this.activity = context;

        try {

            // Initialization is retried lazily here if it failed or was never called.
            if (!inited) {
                Log.e("UGSDK", "wechat init failed.");
                init(context);
            }

            // Still uninitialized after the retry: the attempt is reported as failed with -1 and
            // no request is sent.
            if (!inited) {
                Log.e("UGSDK", "wechat init failed.");
                UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.WeChat, -1, "wechat init failed.");
                return;
            }

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "lmdWeChatSdk";
            api.sendReq(req);
            // This is set only after sendReq returns; if sendReq throws, the flag stays false and
            // a later code is ignored.
            isLogining = true;
        } catch (Exception e) {
            Log.e("UGSDK", "wechat init failed with exception.", e);
            e.printStackTrace();
            UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.WeChat, -1, "wechat login failed with exception:" + e.getMessage());
        }

    }

    @Override
    public void logout(Activity context) {
        if (api == null) {
            Log.e("UGSDK", "weChat init failed.");
        }

    }

    /**
     * 微信登录回调
     *
     * @param code
     */
    public void onResp(String code) {
        // A response with no pending request is dropped, and clearing the flag afterwards drops a
        // duplicate response too.
        if (isLogining) {
            verify(code);
            isLogining = false;
        }
    }

    public void verify(String code) {

        // Without a live activity there is nothing to post results on, so the failure is reported
        // with -2 and an empty message.
        if (activity == null || activity.isFinishing()) {
            Log.e("UGSDK", "WeChat verify failed. activity is null");
            UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.WeChat, -2, "");
            return;
        }

        // A null or empty code is treated as a cancelled authorization and reported with -1.
        if(code==null||code.isEmpty()){
            UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.WeChat, -1, "取消绑定");
            return;
        }

        UserApi.signInWithWechat(0, activity, code, GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"), new IApiListener<UGUser>() {
            @Override
            public void onSuccess(final UGUser data) {

                Log.d("UGSDK", "onSuccess:请求成功");

                // Both server outcomes are moved onto the activity's UI thread before
                // UGLoginManager is notified, keeping the server's error code and message.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoginManager.getInstance().onLoginSuccess(Constants.LoginType.WeChat, data);
                    }
                });
            }

            @Override
            public void onFailed(final int errorCode, final String errorMessage) {
                Log.e("UGSDK", "onFailed:" + errorMessage);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.WeChat, errorCode, errorMessage);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
