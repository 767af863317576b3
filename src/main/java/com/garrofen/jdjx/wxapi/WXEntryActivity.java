/*
 * Receives the callbacks that the WeChat SDK delivers after login, binding or sharing, and routes
 * them to the SDK's managers. onCreate and onNewIntent both pass the incoming intent to an IWXAPI
 * built from the configured app id, and the API then calls back onReq or onResp on this object.
 * Auth responses carry a code, which goes to whichever WeChat login and binding components are
 * registered. Send-message responses become a success or failure on the saved share callback.
 * verify exchanges a code for a user through UserApi and reports the outcome to the login manager
 * on the UI thread.
 */
package com.garrofen.jdjx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.binding.UGBindingManager;
import com.ug.sdk.service.binding.impl.WeChatBinding;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.service.login.WeChat.WeChatLogin;
import com.ug.sdk.service.share.UGShareManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public String appId;//微信应用ID
    public String appSecret;//微信应用秘钥
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Both values are read from local config; appId must be set before createWXAPI on the next
        // line uses it.
        appId = GlobalConfig.getInstance().getLocalConfig("wechat.app.id");
        appSecret = GlobalConfig.getInstance().getLocalConfig("wechat.app.secret");
        api = WXAPIFactory.createWXAPI(this, appId, true);
        // The launch intent is handled inside a try, so a bad intent only prints a stack trace and
        // does not crash the activity in onCreate.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so later getIntent calls see this callback and not
        // the one that first started the reused activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {


        Log.e("UGSDK", "WX Share LogTab onReq : " + baseReq.getType());
        // Only type 2 requests are passed on; every other type is logged above and ignored.
        switch (baseReq.getType()) {
            case 2:
                goToShowMsg((ShowMessageFromWX.Req) baseReq);
                Log.e("UGSDK", "WX Share LogTab onReq: " + baseReq.getType());
                break;
            default:
                break;
        }

    }



    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        // Only a WXMusicVideoObject payload is inspected, and its identification and messageExt
        // are only logged; other media types are dropped silently.
        if (wxMsg.mediaObject instanceof WXMusicVideoObject){
            Log.e("UGSDK", "WX Share LogTab onResp; share extension messages: " + " identification:"  + ((WXMusicVideoObject)wxMsg.mediaObject).identification + " messageExt:" + wxMsg.messageExt);
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {

        Log.e("UGSDK", "WX Share LogTab onResp : " + baseResp.errCode + "   baseResp.getType():" + baseResp.getType() + " errorMsg:" + baseResp.errStr);
        // finish only schedules the activity to close, so the dispatch below still runs within
        // this call.
        finish();

        // 微信登录回调
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH && baseResp instanceof SendAuth.Resp) {
            String code = ((SendAuth.Resp) baseResp).code;
            // If both a login and a binding component are registered, the same code reaches both;
            // a missing component is skipped.
            if (UGLoginManager.getInstance().loginComponents.get(Constants.LoginType.WeChat) != null) {
                WeChatLogin weChatLogin = (WeChatLogin) UGLoginManager.getInstance().loginComponents.get(Constants.LoginType.WeChat);
                weChatLogin.onResp(code);
            }

            if (UGBindingManager.getInstance().bindingComponents.get(Constants.LoginType.WeChat) != null) {
                WeChatBinding weChatBinding = (WeChatBinding) UGBindingManager.getInstance().bindingComponents.get(Constants.LoginType.WeChat);
                weChatBinding.onResp(code);
            }

        }

        // 当前回调是微信分享返回
        else if(baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){

            //微信分享回调
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                //分享成功
                UGShareManager.getInstance().savedShareCallback.onShareResult(Constants.ShareStateCode.Success, "微信分享成功");
            } else {
                UGShareManager.getInstance().savedShareCallback.onShareResult(Constants.ShareStateCode.Fail, "微信分享失败");
                com.ug.sdk.common.log.Log.e("UGSDK", "WX Share LogTab Error. errorCode："+baseResp.errCode + " errorMsg:" + baseResp.errStr);
            }
        }
    }


    /**
     * 微信登录验证
     *
     * @param code 微信的授权码
     */
    private void verify(String code) {
        // The id read from local config is sent to signInWithWechat together with the WeChat code.
        String thirdPartId = GlobalConfig.getInstance().getLocalConfig("imdpass.app.id");
        UserApi.signInWithWechat(0,this, code, thirdPartId,new IApiListener<UGUser>() {
            @Override
            public void onSuccess(final UGUser data) {
                Log.d("UGSDK", "wechat onSuccess:请求成功");
                // Both outcomes are posted with runOnUiThread, so the login manager is notified on
                // the main thread whichever thread calls the listener.
                WXEntryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoginManager.getInstance().onLoginSuccess(Constants.LoginType.WeChat, data);
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String errorMsg) {
                Log.e("UGSDK", "wechat onFailed:" + errorMsg);
                WXEntryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.WeChat, code, errorMsg);
                    }
                });
            }
        });


    }

}
