/*
 * Shares a local image with text as a Xiaohongshu note through the Xhs share SDK, reporting
 * through an IShareCallBack. init registers the app with a key from local config; only when
 * registration succeeds does it set inited and install the SDK-wide share callback. share checks
 * inited and that the app is installed, then XhsSharePicture turns the file path into a
 * FileProvider URI and calls shareNote, whose returned id is kept in sessionID. The SDK success
 * callback compares its shareId with sessionID, while its error callback reports failure for any
 * id. onActivityResultForShare does nothing here.
 */
package com.ug.sdk.service.share.xhs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGShareObject;
import com.ug.sdk.service.share.IShareCallBack;
import com.ug.sdk.service.share.IShareComponent;
import com.xingin.xhssharesdk.XhsShareSdkTools;
import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.core.XhsShareSdk;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsImageInfo;
import com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class XhsShare implements IShareComponent {
    private Activity activity;
    private boolean inited = false;
    IShareCallBack mShareCallback;
    /**
     * Id returned by the last completed shareNote call; success results carrying other ids are
     * dropped.
     */
    private String sessionID;

    @Override
    public void init(Activity activity) {
        this.activity = activity;

        XhsShareGlobalConfig shareConfig = new XhsShareGlobalConfig();
        shareConfig.setEnableLog(true);
        shareConfig.setClearCacheWhenShareComplete(true);
//	因为需要使用FileProvider来执行某些分享操作，所以需要在这里给出分享file provider的authority名称:
        shareConfig.setFileProviderAuthority(this.activity.getPackageName()+".fileprovider");
        XhsShareRegisterCallback registerCallback = new XhsShareRegisterCallback() {
            @Override
            public void onSuccess() {
                inited = true;
                Log.d("UGSDK", "小红书SDK初始化成功");

                // Installed only after registration succeeds, so share results are reported only
                // when init succeeded; it reads mShareCallback at call time and so reports to the
                // latest share's callback.
                XhsShareSdk.setShareCallback(new XhsShareCallback() {
                    @Override
                    public void onSuccess(String shareId) {
                        if(Objects.equals(shareId, sessionID)){
                            mShareCallback.onShareResult(Constants.ShareStateCode.Success, "小红书分享成功");
                        }
                    }

                    @Override
                    public void onError(String shareId, int errorCode, String message, Throwable throwable) {
                        // Unlike onSuccess, shareId is not compared with sessionID, so an error
                        // for any share is reported.
                        mShareCallback.onShareResult(Constants.ShareStateCode.Fail, "小红书分享失败： " + message);
                    }
                });
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                // Failure only logs; inited stays false, so share reports failure and
                // checkAppInstalled returns false.
                Log.d("UGSDK", "小红书SDK初始化失败");
            }
        };
        String appKey = GlobalConfig.getInstance().getLocalConfig("xhs.appKey");
        Log.d("UGSDK", "小红书SDK初始化参数： " + appKey);
        // Registration is asynchronous; inited becomes true only later, inside onSuccess.
        XhsShareSdk.registerApp(this.activity, appKey, shareConfig, registerCallback);
    }

    @Override
    public boolean checkAppInstalled() {
        // Returns false before registration succeeds, even when the app is installed.
        if (inited){
            return XhsShareSdkTools.isXhsInstalled(activity);
        }
        return false;
    }

    /**
     * Results arrive through the SDK callback set in init rather than through activity results.
     */
    @Override
    public void onActivityResultForShare(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void share(Activity activity, int type, UGShareObject shareObject, IShareCallBack shareCallBack) {
        mShareCallback = shareCallBack;
        if(!inited){
            shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "小红书SDK没有初始化");
            tip("小红书SDK没有初始化");
            return;
        }
        // Checks with the activity saved by init, not the activity argument.
        if(!XhsShareSdkTools.isXhsInstalled(this.activity)){
            mShareCallback.onShareResult(Constants.ShareStateCode.Fail, "没有安装小红书应用");
            tip("没有安装小红书应用");
            return;
        }
        // The requested type is ignored, so every share goes out as an image note.
        XhsSharePicture(shareObject, Constants.ShareType.PictureShare);
    }

    private void XhsSharePicture(UGShareObject object, int type){
        try {
            // Opened only to check that the file exists and is readable before building the URI.
            new FileInputStream(object.imageUri);
        }catch (Exception ex){
            Log.d("UGSDK", ex.toString());
            Log.d("UGSDK", "didn't get share pics");
            mShareCallback.onShareResult(Constants.ShareStateCode.SharePicsNotFound, "share pics not found");
            ex.printStackTrace();
            return;
        }
        try {
            File file = new File(object.imageUri);
            // Uses the same authority given to the SDK in init, so the SDK reads the image through
            // that provider.
            Uri imgUri = FileProvider.getUriForFile(
                    activity.getApplicationContext(),
                    activity.getPackageName() + ".fileprovider",
                    file);
            Log.d("UGSDK", "share pics uri: " + imgUri);
            XhsNote xhsNote = new XhsNote();
            // object.text becomes the body of the note.
            xhsNote.setContent(object.text);
            List<XhsImageResourceBean> list = new ArrayList<>();
            list.add(new XhsImageResourceBean(imgUri));
            xhsNote.setImageInfo(new XhsImageInfo(list));
            // Its return value is kept to match the callback. If anything in this block throws, -4
            // is reported and sessionID keeps its old value.
            sessionID = XhsShareSdk.shareNote(activity, xhsNote);
        }catch (Exception ex){
            ex.printStackTrace();
            mShareCallback.onShareResult(Constants.ShareStateCode.Fail, "小红书分享失败");
        }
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
