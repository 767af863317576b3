/*
 * Binds a WeChat account through the WeChat OpenSDK. binding sends an auth request from the
 * registered IWXAPI, the resulting code arrives later through onResp, and verify exchanges that
 * code with the server via UserApi.bindInWithWechat. The activity from the latest init or binding
 * call is kept, and verify uses it to post results to the UI thread. All results go to
 * UGBindingManager under LoginType.WeChat.
 */
package com.ug.sdk.service.binding.impl;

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
import com.ug.sdk.service.binding.IBindingComponent;
import com.ug.sdk.service.binding.UGBindingManager;

public class WeChatBinding implements IBindingComponent {
    private IWXAPI api;
    private Activity activity;
    /**
     * Volatile, so a value written in init is visible to other threads that read it.
     */
    private volatile boolean inited = false;

    private String appId;
    private String appSecret;

    @Override
    public void init(Activity activity) {
        // Stored before the already-initialised check, so a later call with a new activity still
        // updates the one verify uses.
        this.activity = activity;
        try {
            if (inited) {
                Log.w("UGSDK", "wechat init already. just ignore.");
                return;
            }

            appId = GlobalConfig.getInstance().getLocalConfig("wechat.app.id");
            appSecret = GlobalConfig.getInstance().getLocalConfig("wechat.app.secret");

            // The flag below is set only after creation and registration both return, so an
            // exception leaves it false and binding will retry init.
            api = WXAPIFactory.createWXAPI(activity, appId, true);
            api.registerApp(appId);
            inited = true;
        } catch (Exception e) {
            inited = false;
            Log.e("UGSDK", "wechat init failed with exception.", e);
            e.printStackTrace();
            UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.WeChat, -1, "wechat login failed with exception:" + e.getMessage());
        }

    }

    /**
     * Set once a request has been sent and cleared in onResp, so only a response to a request sent
     * from here gets verified.
     */
    private boolean isBinding = false;

    @Override
    public void binding(Activity activity) {
        this.activity = activity;
        try {
            // Init is retried once. If that also fails, binding ends with code -1 before any
            // request is sent.
            if (!inited) {
                Log.e("UGSDK", "wechat init failed.");
                init(activity);
            }

            if (!inited) {
                Log.e("UGSDK", "wechat init failed.");
                UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.WeChat, -1, "wechat init failed.");
                return;
            }

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "lmdWeChatSdk";
            api.sendReq(req);
            // Set after sendReq, so if sendReq throws, the flag stays false and any later response
            // is ignored.
            isBinding = true;
        } catch (Exception e) {
            Log.e("UGSDK", "wechat init failed with exception.", e);
            e.printStackTrace();
            UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.WeChat, -1, "wechat login failed with exception:" + e.getMessage());
        }
    }

    @Override
    public void unbinding(Activity activity) {
        if (api == null) {
            Log.e("UGSDK", "weChat init failed.");
        }
    }

    /**
     * Receives the WeChat auth code. A response with no pending binding is dropped, and the flag
     * is cleared after verify, so a repeated response does nothing.
     */
    public void onResp(String code) {
        if (isBinding) {
            verify(code);
            isBinding = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Fails with code -2 when there is no usable activity, because both results below need it for
     * runOnUiThread. A null or empty code counts as a cancel with code -1. Otherwise the code and
     * the configured app id go to bindInWithWechat, and either result is posted to the UI thread.
     */
    public void verify(String code) {
        if (activity == null || activity.isFinishing()) {
            Log.e("UGSDK", "WeChat verify failed. activity is null");
            UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.WeChat, -2, "");
            return;
        }

        if (code == null || code.isEmpty()) {
            UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.WeChat, -1, "取消绑定");
            return;
        }

        UserApi.bindInWithWechat(1, activity, code, GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"), new IApiListener<UGUser>() {
            @Override
            public void onSuccess(UGUser data) {
                Log.d("UGSDK", "onSuccess:请求成功");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGBindingManager.getInstance().onBindingSuccess(Constants.LoginType.WeChat, data);
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                Log.e("UGSDK", "onFailed:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.WeChat, code, msg);
                    }
                });
            }
        });
    }
}
