/*
 * Shares a local image to Douyin through the Douyin open SDK. init reads the client key from
 * GlobalConfig and initialises the factory. Only if that succeeds does it create mDouyinOpenApi,
 * so the inited flag guards every use of that object. share reports failure and shows a toast when
 * the SDK is not initialised or the app is missing. Otherwise it builds a FileProvider URI for
 * shareObject.imageUri, grants read access to Douyin and sends the share request. Activity results
 * are ignored.
 */
package com.ug.sdk.service.share.douyin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGShareObject;
import com.ug.sdk.service.share.IShareCallBack;
import com.ug.sdk.service.share.IShareComponent;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class DouyinShare implements IShareComponent {

    DouYinOpenApi mDouyinOpenApi;
    /**
     * Replaced on each share call, so only the latest caller can be notified.
     */
    IShareCallBack mShareCallback;
    private Activity activity;

    @Override
    public void onActivityResultForShare(int requestCode, int resultCode, Intent data) {

    }
    private boolean inited = false;
    @Override
    public void init(Activity activity) {
        // This activity, not the one passed to share, is used later for toasts, the FileProvider
        // URI and granting URI permissions.
        this.activity = activity;
        String clientKey = GlobalConfig.getInstance().getLocalConfig("douyin.ClientKey");
        DouYinOpenConfig douYinOpenConfig = new DouYinOpenConfig(clientKey);

        // When this returns false, mDouyinOpenApi remains null, and share and checkAppInstalled
        // return early instead of touching it.
        inited = DouYinOpenApiFactory.init(douYinOpenConfig);

        if (inited) {
            Log.d("UGSDK", "抖音初始化成功");
            mDouyinOpenApi = DouYinOpenApiFactory.create(activity);

        }else{
            Log.d("UGSDK", "抖音初始化失败");
        }
    }

    @Override
    public boolean checkAppInstalled() {

        if (!inited) {
            return false;
        }
        return mDouyinOpenApi.isAppInstalled();
    }


    @Override
    public void share(Activity activity, int shareType, UGShareObject shareObject, IShareCallBack callBack) {
        // Stored before the checks so that each early failure can report through it.
        this.mShareCallback = callBack;
        if (!inited) {
            mShareCallback.onShareResult(Constants.ShareStateCode.Fail, "抖音SDK没有初始化");
            tip("抖音SDK没有初始化");

            return;
        }

        if (!mDouyinOpenApi.isAppInstalled()) {
            mShareCallback.onShareResult(Constants.ShareStateCode.Fail, "抖音应用未安装");
            tip("抖音应用未安装");
            return;
        }
        // 任何分享类型都按图片分享处理
        DouyinSharePicture(shareObject, 2);
    }

    private void DouyinSharePicture(UGShareObject shareObject, int shareScene) {

        // 仅用于检查图片文件是否可读
        try {
            // A read failure is reported as SharePicsNotFound, but the method does not return; it
            // still builds and sends a share request.
            new FileInputStream(shareObject.imageUri);
        }catch (Exception e){
            Log.d("UGSDK", e.toString());
            Log.d("UGSDK", "didn't get share pics");
            mShareCallback.onShareResult(Constants.ShareStateCode.SharePicsNotFound, "share pics not found");
            e.printStackTrace();
        }

        String uriString="";
        try {
            File imageFile = new File(shareObject.imageUri);
            // The authority is the host package name plus ".fileprovider", so the app must declare
            // a matching FileProvider that covers the image path; otherwise this throws and
            // uriString stays empty.
            Uri imgUri = FileProvider.getUriForFile(
                    activity.getApplicationContext(),
                    activity.getPackageName() + ".fileprovider",
                    imageFile
            );

            // Read access is granted to both Douyin package names, so whichever one is installed
            // can open the URI.
            activity.grantUriPermission("com.ss.android.ugc.aweme", imgUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.grantUriPermission("com.ss.android.ugc.aweme.lite", imgUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Log.d("UGSDK", "share pics uri: "+ imgUri);
            uriString = imgUri.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure an empty string is still added as the image path and sent.
            uriString = "";
        }

        Share.Request request = new Share.Request();
        // 存放要分享的图片uri 路径
        ArrayList<String> imagePaths = new ArrayList<String>();
        Log.e("UGSDK", "share pics uri string: "+ uriString);

        imagePaths.add(uriString);

        ImageObject imageObject = new ImageObject();
        imageObject.mImagePaths = imagePaths;

        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = imageObject;
        request.mMediaContent = mediaContent;

        // After the request is sent, this class delivers no further result to mShareCallback.
        mDouyinOpenApi.share(request);
    }

    private void tip(String str) {
        // Posted to the UI thread, so the toast can be shown from whatever thread calls share.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
