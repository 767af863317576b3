/*
 * Binds a QQ account through the Tencent SDK. It obtains an access token from QQ authorisation and
 * then sends it to the server with UserApi.bindInWithQQ, reporting the outcome to UGBindingManager
 * as type QQ. init creates one static Tencent instance shared by every QQBinding, guarded by a
 * static flag; binding retries init when needed and starts server-side login. The authorisation
 * result comes back only through onActivityResult, which UGBindingManager forwards. It is routed
 * by request code to one of two listeners, and each of them stores the openid and token and then
 * calls verify. BaseUiListener turns SDK errors into failure code -1 and a cancel into code 1.
 */
package com.ug.sdk.service.binding.impl;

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
import com.ug.sdk.service.binding.IBindingComponent;
import com.ug.sdk.service.binding.UGBindingManager;
import com.ug.sdk.service.login.UGLoginManager;

import org.json.JSONObject;

public class QQBinding implements IBindingComponent {
	/**
	 * Static, so it is shared across instances and usable from the static initOpenidAndToken.
	 */
	public static Tencent mTencent;
	/**
	 * Static, so once any instance succeeds, later init calls on every instance return early.
	 */
	private static boolean inited = false;
	private Activity activity;
	private String appId;


	@Override
	public void init(Activity context) {
		// Set before the inited check, so a repeated init still updates the Activity that verify
		// uses.
		activity = context;

		try {
			if(inited){
				Log.w("UGSDK", "QQ init already. just ignore.");
				return;
			}
			appId = GlobalConfig.getInstance().getLocalConfig("qq.app.id");
			mTencent = Tencent.createInstance(appId, context);
			Tencent.setIsPermissionGranted(Tencent.isPermissionNotGranted());
			inited = true;
		} catch (Exception e) {
			// Left false so the next binding call tries init again. The failure is reported as a
			// bind failure with code -1.
			inited = false;
			Log.e("UGSDK", "QQ init failed with exception.",e);
			e.printStackTrace();
			UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.QQ, -1, "QQ login failed with exception:"+e.getMessage());
		}

	}

private void autoLogin() {
	JSONObject loginResultJsonObj = mTencent.loadSession(appId);
	if (loginResultJsonObj != null) {
		initOpenidAndToken(loginResultJsonObj);
		if (TextUtils.isEmpty(mTencent.getAccessToken())) {
			mTencent.initSessionCache(mTencent.loadSession(appId));
		}
	}
	if (isReady()) {
		//调用checkLogin之前先加载保存的openid和access_token
		mTencent.checkLogin(new DefaultUiListener() {
			@Override
			public void onComplete(Object value) {
				if (value == null) {
					return;
				}
				JSONObject checkloginResultJsonObject = (JSONObject) value;
				int ret = checkloginResultJsonObject.optInt("ret" ,-1);
				if (ret == 0) {
					JSONObject loginResultJsonObject = mTencent.loadSession(appId);
					mTencent.initSessionCache(loginResultJsonObject);
					try {
						String accessToken = checkloginResultJsonObject.getString("access_token");
						verify(accessToken);
					} catch (Exception e) {
					}
				}else {
					Log.e("UGSDK", "token过期，请调用登录接口拉起手Q授权登录:" + "logout");
					mTencent.logout(activity);
				}
			}
			@Override
			public void onError(UiError error) {
				Log.d("UGSDK", "onError: "+error.errorMessage);
				if (error != null && error.errorCode != -10) {
					mTencent.logout(activity);
				}
			}

			@Override
			public void onCancel() {
				Log.d("UGSDK", "onCancel");
			}
		});
	}

}
	@Override
	public void binding(Activity context) {
		activity = context;
		try {

			Log.d("UGSDK", "QQ login called.");
			// Retries init when an earlier attempt threw or never ran.
			if(!inited){
				Log.e("UGSDK", "QQ init failed.");
				init(context);
			}

			if(!inited){
				Log.e("UGSDK", "QQ init failed.");
				UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.QQ, -1, "QQ init failed.");
				return;
			}
			if(mTencent == null){
				Log.e("UGSDK", "QQ init failed.");
				return;
			}
			// The result arrives later through onActivityResult, under a request code that is
			// routed to commonChannelApiListener.
			mTencent.loginServerSide(context, "all", commonChannelApiListener,true);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("UGSDK", "QQ login failed with exception:"+e.getMessage());
			UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.QQ, -1, "QQ login failed with exception:"+e.getMessage());
		}
	}
	
	@Override
	public void unbinding(Activity context) {
		// Only ends the local Tencent session. No server call and no unbinding callback is made
		// here.
		if(mTencent == null){
			Log.e("UGSDK", "QQ init failed.");
			return;
		}
		mTencent.logout(context);
	}

	/**
	 * Stores the token and openid on mTencent first, then hands the access token to verify for the
	 * server-side bind.
	 */
	IUiListener commonChannelApiListener = new BaseUiListener(){
		protected void doComplete(JSONObject values) {
 			Log.w("UGSDK", "qq login Success");
			initOpenidAndToken(values);
			try {
				String accessToken = values.getString("access_token");

				verify(accessToken);
			}catch(Exception e){
			}
		};
	};
	
	private IUiListener loginListener = new BaseUiListener(){
		protected void doComplete(JSONObject values) {
			Log.w("UGSDK", "qq login Success");
			initOpenidAndToken(values);
			try {
				String accessToken = values.getString("access_token");
				verify(accessToken);
			}catch(Exception e){
			}
		};
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("UGSDK", "onActivityResult called in QQ login.requestCode:"+requestCode);
		// The request code picks the listener. Both listeners run the same store-then-verify
		// steps.
		if(requestCode == Constants.REQUEST_APPBAR || requestCode == Constants.REQUEST_LOGIN){

			Tencent.onActivityResultData(requestCode,resultCode,data,loginListener);
		}else if(requestCode == Constants.REQUEST_COMMON_CHANNEL){

			Tencent.onActivityResultData(requestCode,resultCode,data,commonChannelApiListener);
		}
	}
	
	private void verify(String access_token) {
		// verify needs a live Activity both for the API call and for runOnUiThread. Without one it
		// fails with code -2 and an empty message.
		if(activity == null || activity.isFinishing()){
			Log.e("UGSDK", "QQ verify failed. activity is null");
			UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.QQ, -2, "");
			return;
		}
		
		// The server app id comes from the local config key imdpass.app.id, not from the qq.app.id
		// key used by init.
		UserApi.bindInWithQQ(1, activity, access_token, GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"), new IApiListener<UGUser>() {

			@Override
			public void onSuccess(final UGUser ugUser) {
				Log.d("UGSDK", "qq onSuccess:请求成功");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Moved onto the UI thread before the manager notifies SDKManager and the
						// stored listener.
						UGBindingManager.getInstance().onBindingSuccess(Constants.LoginType.QQ, ugUser);
					}
				});
			}

			@Override
			public void onFailed(final int code, final String msg) {
				Log.e("UGSDK", "qq onFailed:"+msg);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.QQ, code, msg);
					}
				});

			}
		});			
		
	}
	
	
	private void getUserInfo(){
	}
	
	/**
	 * Applies the session only when all three fields are non-empty. For example, an openid of ""
	 * leaves mTencent unchanged, and a missing key throws inside the try, which also leaves it
	 * unchanged.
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
		} catch(Exception e) {
		}
	}
	
	/**
	 * 判断 Tencent 会话是否有效且已获取 openId.
	 */
	private boolean isReady() {
		if (mTencent == null)
			return false;
		boolean ready = mTencent.isSessionValid()
				&& mTencent.getQQToken().getOpenId() != null;
		if (!ready)
			Toast.makeText(activity,
					"login and get openId first, please!", Toast.LENGTH_SHORT).show();
		return ready;
	}

	/**
	 * Shared base of both login listeners. It filters null or empty responses, which are only
	 * logged and report no result, before subclasses handle the rest in doComplete.
	 */
	private class BaseUiListener extends DefaultUiListener {
		
		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Log.e("UGSDK", "登录失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			// An empty JSON object counts as a failed login but is only logged, so
			// UGBindingManager's listener is not called.
			if (jsonResponse.length() == 0) {
				Log.e("UGSDK", "返回为空登录失败");
				return;
			}
			doComplete(jsonResponse);
		}
		
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			// Errors are reported as failure code -1.
			Log.d("UGSDK", "onError: "+e.errorDetail);
			UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.QQ, -1, e.errorMessage);
		}

		@Override
		public void onCancel() {
			Log.d("UGSDK", "onCancel");
			// A cancel is reported as a failure with code 1, distinct from the -1 used for SDK
			// errors.
			UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.QQ, 1, "取消绑定");
		}				
	}
}
