// Stand-in for the Weibo SDK API (com.sina.weibo.sdk.openapi.IWBAPI); a plain stand-in.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;

public interface IWBAPI {
    /** The request code a share's result comes back under. */
    int SHARE_REQUEST_CODE = 10020;

    void registerApp(Context context, AuthInfo authInfo, SdkListener listener);

    void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly);

    boolean isShareResult(int requestCode, int resultCode, Intent data);

    void doResultIntent(Intent data, WbShareCallback callback);
}
