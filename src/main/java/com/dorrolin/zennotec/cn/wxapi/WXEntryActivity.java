/*
 * Receives WeChat open SDK callbacks for this package and routes them into the UG SDK managers.
 * onCreate builds the IWXAPI from the app id in local config and lets it parse the launching
 * intent, onNewIntent does the same for later intents, and the SDK then calls onReq or onResp.
 * Authorization responses pass their code to whichever WeChat login and binding components are
 * registered, and share responses report success or failure to the saved share callback. verify
 * shows a second path where the code is exchanged for a UGUser through UserApi and the outcome
 * reaches UGLoginManager on the UI thread.
 */
package com.dorrolin.zennotec.cn.wxapi;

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

	/**
	 * Both are read from GlobalConfig local config in onCreate, before the API object is created
	 * with appId.
	 */
	public String appId, appSecret;
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appId = GlobalConfig.getInstance().getLocalConfig("wechat.app.id");
		appSecret = GlobalConfig.getInstance().getLocalConfig("wechat.app.secret");
		api = WXAPIFactory.createWXAPI(this, appId, true);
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
		// setIntent keeps getIntent pointing at the newest callback intent; api is built in
		// onCreate, so this relies on onCreate having run first.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		Log.e("UGSDK", "WX Share LogTab onReq : " + baseReq.getType());
		if (baseReq.getType() == 2) {
			goToShowMsg((ShowMessageFromWX.Req) baseReq);
			Log.e("UGSDK", "WX Share LogTab onReq: " + baseReq.getType());
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("UGSDK", "WX Share LogTab onResp : " + resp.errCode + "   baseResp.getType():" + resp.getType() + " errorMsg:" + resp.errStr);
		// finish only requests closing the activity; the rest of this method still runs to
		// completion in this call.
		finish();
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp newResp = (SendAuth.Resp) resp;
				String code = newResp.code;
				
				// Login and binding are checked independently, so when both have a WeChat
				// component registered the same code goes to both.
				if (UGLoginManager.getInstance().loginComponents.get(Constants.LoginType.WeChat) != null) {
					((WeChatLogin) UGLoginManager.getInstance().loginComponents.get(Constants.LoginType.WeChat)).onResp(code);
				}
				if(UGBindingManager.getInstance().bindingComponents.get(Constants.LoginType.WeChat)!=null){
					((WeChatBinding) UGBindingManager.getInstance().bindingComponents.get(Constants.LoginType.WeChat)).onResp(code);
				}
			}
		} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {				// 分享回调
			// Only ERR_OK counts as success; cancellation and every other error code are all
			// reported as Fail.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				UGShareManager.getInstance().savedShareCallback.onShareResult(Constants.ShareStateCode.Success, "微信分享成功");
			} else {
				UGShareManager.getInstance().savedShareCallback.onShareResult(Constants.ShareStateCode.Fail, "微信分享失败");
				com.ug.sdk.common.log.Log.e("UGSDK", "WX Share LogTab Error. errorCode：" + resp.errCode + " errorMsg:" + resp.errStr);
			}
		}
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		WXMediaMessage wxMsg = showReq.message;
		// Only music-video media objects are logged; any other media type is ignored.
		if (wxMsg.mediaObject instanceof WXMusicVideoObject) {
			WXMusicVideoObject musicObj = (WXMusicVideoObject) wxMsg.mediaObject;
			Log.e("UGSDK", "WX Share LogTab onResp; share extension messages:  identification:" + musicObj.identification + " messageExt:" + wxMsg.messageExt);
		}
	}

	/*----------------------------------联合登录二次校验----------------------------------*/
	/***
	 * 通过微信授权回调的code二次校验，
	 */
	private void verify(String code) {
		// The first argument 0 and the pass app id from local config are sent along with the code,
		// and errorCode and msg from onFailed are forwarded unchanged.
		UserApi.signInWithWechat(0, this, code, GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"), new IApiListener<UGUser>() {
			@Override
			public void onSuccess(UGUser data) {
				Log.d("UGSDK", "wechat onSuccess:请求成功");
				runOnUiThread(new Runnable() {
					@Override
					public void run() { //切换主线程
						UGLoginManager.getInstance().onLoginSuccess(Constants.LoginType.WeChat, data);
					}
				});
			}

			@Override
			public void onFailed(int errorCode, String msg) {
				Log.e("UGSDK", "wechat onFailed:" + msg);
				runOnUiThread(new Runnable() {
					@Override
					public void run() { //切换主线程
						UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.WeChat, errorCode, msg);
					}
				});
			}
		});
	}
}
