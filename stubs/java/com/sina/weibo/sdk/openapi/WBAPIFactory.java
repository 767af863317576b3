// Stand-in for the Weibo SDK factory (com.sina.weibo.sdk.openapi.WBAPIFactory); a plain stand-in: registers, but there is no Weibo app to share to.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {

    public static IWBAPI createWBAPI(Context context) {
        return new StandInWBAPI();
    }

    /**
     * A share cannot reach Weibo, so it leaves an error waiting; the next result under
     * SHARE_REQUEST_CODE hands that error to doResultIntent.
     */
    private static class StandInWBAPI implements IWBAPI {
        private boolean registered;
        private UiError pendingResult;

        @Override
        public void registerApp(Context context, AuthInfo authInfo, SdkListener listener) {
            if (authInfo == null || TextUtils.isEmpty(authInfo.getAppKey())) {
                registered = false;
                listener.onInitFailure(new IllegalArgumentException("Weibo appKey is empty"));
                return;
            }
            registered = true;
            listener.onInitSuccess();
        }

        @Override
        public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            if (!registered) {
                pendingResult = new UiError(-1, "微博SDK未注册", "registerApp has not succeeded");
            } else if (message == null || message.isEmpty()) {
                pendingResult = new UiError(-2, "分享内容为空", "the message holds no image");
            } else {
                pendingResult = new UiError(-3, "微博未安装", "no Weibo app to share to");
            }
            Log.d("WBAPI", "shareMessage: " + pendingResult.errorMessage);
        }

        @Override
        public boolean isShareResult(int requestCode, int resultCode, Intent data) {
            return requestCode == SHARE_REQUEST_CODE && pendingResult != null;
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            // Only onError is ever called here. The Weibo SDK also calls onComplete or onCancel
            // when the Weibo app reports a finished or cancelled share, so those callbacks never
            // run against this stub.
            UiError result = pendingResult;
            pendingResult = null;
            if (result != null && callback != null) {
                callback.onError(result);
            }
        }
    }
}
