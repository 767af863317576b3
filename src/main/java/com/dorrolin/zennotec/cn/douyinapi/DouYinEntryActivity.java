/*
 * Receives the intent Douyin sends back after a share and hands it to the Douyin open SDK, which
 * calls back into the anonymous handler. Share responses are turned into a result on the share
 * callback held by UGShareManager, and the activity then closes itself.
 */
package com.dorrolin.zennotec.cn.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.service.share.UGShareManager;

public class DouYinEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DouYinOpenApiFactory.create(this).handleIntent(getIntent(), new IApiEventHandler() {
			@Override
			public void onReq(BaseReq req) {
				Log.d("UGSDK","抖音Activity收到回调:OnReq");
			}

			@Override
			public void onResp(BaseResp resp) {
				Log.d("UGSDK","抖音Activity收到回调:OnResp: "+resp.getType());
				if (resp.getType() == 4) {// 分享响应
					Share.Response response = (Share.Response) resp;
					int errorCode = response.errorCode;
					Log.d("UGSDK","抖音分享收到回调: "+errorCode+":"+response.errorMsg);
					// Error code 0 reports state 0 (success), -2 reports state 1 (cancel), and
					// every other code reports -1 (failure); for example errorCode 5 gives
					// onShareResult(-1, ...).
					if (errorCode == 0) {
						UGShareManager.getInstance().savedShareCallback.onShareResult(0, "抖音分享成功");
					} else if (errorCode == -2) {
						UGShareManager.getInstance().savedShareCallback.onShareResult(1, "抖音分享取消");
					} else { 
						UGShareManager.getInstance().savedShareCallback.onShareResult(-1, "抖音分享失败");
					}

					// Only share responses close the activity; other response types, requests and
					// error intents just log and leave it open.
					finish();
				}
			}

			@Override
			public void onErrorIntent(Intent intent) {
				Log.d("UGSDK","抖音Activity收到回调:OnError");
			}
		});
	}
}
