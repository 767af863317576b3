/*
 * Shares one local image file to a single fixed app package through an ACTION_SEND intent. share()
 * stores the activity and callback, reports AppNotFound when that package is missing, and then
 * waits for UGShareManager's read-media permission result. Only PictureShare builds an intent with
 * createTwitterIntent and starts it; the text type and unknown types report Fail.
 * onActivityResultForShare later maps the activity result onto the callback stored by share().
 * TwitterSharePicture starts the same intent outside share() and relies on init() having already
 * set activityForShare.
 */
package com.ug.sdk.service.share.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.GUtils;
import com.ug.sdk.data.UGShareObject;
import com.ug.sdk.service.permission.IRequestPermissionCallBack;
import com.ug.sdk.service.share.IShareCallBack;
import com.ug.sdk.service.share.IShareComponent;
import com.ug.sdk.service.share.UGShareManager;

import java.io.File;
import java.io.FileInputStream;

public class TwitterShare implements IShareComponent {
    /**
     * Set by init(); every intent start in this class goes through this activity.
     */
    Activity activityForShare;
    IShareCallBack mShareCallback = null;
    /**
     * The MIME type of every intent this class builds.
     */
    String type = "image/*";
    Exception shareException = null;

    @Override
    public void init(Activity activity) {
        activityForShare = activity;
    }

    @Override
    public void share(Activity activity, int shareType, UGShareObject input, IShareCallBack shareCallBack) {
        // This must come before the permission request, because the start call inside the callback
        // uses activityForShare.
        init(activity);
        mShareCallback = shareCallBack;

        if (!GUtils.CheckAppInstalled(activity, "com.twitter.android")) {
            Log.e("UGSDK", "没有安装应用");
            shareCallBack.onShareResult(Constants.ShareStateCode.AppNotFound, "没有安装指定应用");
            return;
        }

        UGShareManager.getInstance().checkReadMediaPermission(activity, shareType, new IRequestPermissionCallBack() {
            @Override
            public void onRequestResult(int requestPermissionCode, String permission) {
                // Only code 0 continues and code 2 reports a refusal; any other code leaves the
                // share without a callback.
                if (requestPermissionCode == 0) {
                    switch (shareType) {
                        case Constants.ShareType.TextShare:
                            shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "unsupported share type.");
                            break;
                        case Constants.ShareType.PictureShare:
                            // Only type 2 shares, inline here with request code 1001. A null
                            // intent has already been reported as -5 by createTwitterIntent.
                            Intent sendIntent = createTwitterIntent(type, input.imageUri, shareCallBack);
                            if (sendIntent != null) {
                                try {
                                    // After a successful start, share() reports nothing more
                                    // itself, and the outcome is left to onActivityResultForShare.
                                    activityForShare.startActivityForResult(sendIntent, Constants.ShareRequestCode.Twitter);
                                } catch (Exception e) {
                                    shareException = e;
                                    // A failed start reports -4.
                                    Log.d("UGSDK", "捕捉到分享异常");
                                    e.printStackTrace();
                                    shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "分享失败");
                                }
                            }
                            break;
                        default:
                            Log.e("UGSDK", "不支持的分享类型");
                            shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "unsupported share type.");
                    }
                } else if (requestPermissionCode == 2) {
                    Log.d("UGSDK", "分享存储授权回调");
                    shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "用户拒绝授权");
                }
            }
        });
    }

    /**
     * Uses request code 1001, as share() does; UGShareManager passes that code's results here.
     */
    public void TwitterSharePicture(UGShareObject input, IShareCallBack shareCallBack) {
        Intent sendIntent = createTwitterIntent(type, input.imageUri, shareCallBack);
        if (sendIntent != null) {
            try {
                // Unlike the path in share(), a failed start here only records and prints the
                // exception, and shareCallBack is not called.
                activityForShare.startActivityForResult(sendIntent, Constants.ShareRequestCode.Twitter);
            } catch (Exception e) {
                shareException = e;
                e.printStackTrace();
            }
        }
    }

    private Intent createTwitterIntent(String type, String url, IShareCallBack shareCallBack) {
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType(type);
        try {
            // Opened only as a probe, so that a missing, unreadable or null path reports
            // SharePicsNotFound and returns null before any URI is built.
            new FileInputStream(url);
        } catch (Exception e) {
            Log.d("UGSDK", e.toString());
            Log.d("UGSDK", "didn't get share pics");
            shareCallBack.onShareResult(Constants.ShareStateCode.SharePicsNotFound, "share pics not found");
            e.printStackTrace();
            return null;
        }
        try {
            File picFile = new File(url);
            // The authority is the host package name plus ".fileprovider"; getUriForFile throws
            // when the file lies outside the paths that provider is configured to share.
            Uri uri = FileProvider.getUriForFile(activityForShare.getApplicationContext(), activityForShare.getPackageName() + ".fileprovider", picFile);
            Log.d("UGSDK", "share pics uri: " + uri);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Restricting the intent to the one package checked in share() means no other handler
            // can receive it.
            sendIntent.setPackage("com.twitter.android");
        } catch (Exception e) {
            e.printStackTrace();
            return sendIntent;
        }
        return sendIntent;
    }
    @Override
    public void onActivityResultForShare(int requestCode, int resultCode, Intent data) {
        // RESULT_OK and RESULT_CANCELED are both reported as Success and any other code as Fail;
        // nothing is sent while no callback has been stored.
        if (mShareCallback != null && resultCode == Activity.RESULT_OK) {
            mShareCallback.onShareResult(Constants.ShareStateCode.Success, "推特分享成功");
        } else if (mShareCallback != null && resultCode == Activity.RESULT_CANCELED) {
            mShareCallback.onShareResult(Constants.ShareStateCode.Success, "推特分享成功");
        } else if (mShareCallback != null) {
            mShareCallback.onShareResult(Constants.ShareStateCode.Fail, "推特分享失败");
        }


    }
}
