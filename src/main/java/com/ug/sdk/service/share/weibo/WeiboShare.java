/*
 * Shares a local image file to Weibo through the Weibo open SDK and reports the outcome through an
 * IShareCallBack. init registers the app with a key read from local config. Only the asynchronous
 * success callback sets inited, so share must come after that callback or it fails at once. share
 * keeps the callback in mShareCallback, decodes the image and hands it to the SDK. The result
 * comes back through onActivityResultForShare, which passes matching intents to the SDK, and the
 * SDK then calls onComplete, onError or onCancel on this object.
 */
package com.ug.sdk.service.share.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGShareObject;
import com.ug.sdk.service.share.IShareCallBack;
import com.ug.sdk.service.share.IShareComponent;

import java.io.FileInputStream;

public class WeiboShare implements IShareComponent , WbShareCallback {
    private Activity activity;
    /**
     * Set only from onInitSuccess; if registration fails it stays false, so every later share
     * reports failure before touching the SDK.
     */
    private boolean inited = false;
    /**
     * Holds the callback of the latest share call, and the three SDK result methods report to it,
     * so a new share before a result arrives redirects that result.
     */
    IShareCallBack mShareCallback;
    private IWBAPI mWBAPI;

    @Override
    public void init(Activity activity) {
        this.activity = activity;
        String appKey = GlobalConfig.getInstance().getLocalConfig("weibo.appKey");
        AuthInfo authInfo = new AuthInfo(this.activity, appKey,"","");
        mWBAPI = WBAPIFactory.createWBAPI(this.activity);
        // Registration completes asynchronously; init returns before either listener method runs.
        mWBAPI.registerApp(this.activity, authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
                Log.d("UGSDK", "微博SDK初始化成功");
                inited = true;
            }

            @Override
            public void onInitFailure(Exception e) {
                // Failure only logs, leaving inited false.
                Log.d("UGSDK", "微博SDK初始化失败");
            }
        });
    }

    @Override
    public void share(Activity activity, int type, UGShareObject shareObject, IShareCallBack shareCallBack) {
        mShareCallback = shareCallBack;
        if(!inited){
            shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "微博SDK没有初始化");
            tip("微博SDK没有初始化");
            return;
        }
        // The requested type is not passed on, so every share through this class goes out as a
        // picture.
        WeiboSharePicture(shareObject, Constants.ShareType.PictureShare);
    }

    /**
     * Reads object.imageUri as a plain file path; if opening or decoding throws, SharePicsNotFound
     * is reported and nothing is sent to the SDK.
     */
    private void WeiboSharePicture(UGShareObject object, int type){
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(object.imageUri);
            bitmap = BitmapFactory.decodeStream(fis);
        }catch (Exception e){
            Log.d("UGSDK", "didn't get share pics");
            mShareCallback.onShareResult(Constants.ShareStateCode.SharePicsNotFound, "share pics not found");
            e.printStackTrace();
            return;
        }
        imageObject.setImageData(bitmap);
        weiboMessage.imageObject = imageObject;
        // Uses the activity saved by init, not the one passed to share.
        mWBAPI.shareMessage(activity, weiboMessage, false);
    }

    @Override
    public void onActivityResultForShare(int requestCode, int resultCode, Intent data) {
        // Results the SDK does not recognize as share results are ignored, so no callback fires
        // for them.
        if(mWBAPI.isShareResult(requestCode, resultCode, data)){
            mWBAPI.doResultIntent(data, this);
        }
    }

    @Override
    public void onComplete() {
        mShareCallback.onShareResult(Constants.ShareStateCode.Success, "微博分享成功");
    }

    @Override
    public void onError(UiError error) {
        mShareCallback.onShareResult(Constants.ShareStateCode.Fail, "微博分享失败");
    }

    @Override
    public void onCancel() {
        mShareCallback.onShareResult(Constants.ShareStateCode.Cancel, "微博分享取消");
    }

    /**
     * Posts the toast to the UI thread so tip works from any thread; it relies on init having set
     * activity.
     */
    private void tip(final String tip){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
