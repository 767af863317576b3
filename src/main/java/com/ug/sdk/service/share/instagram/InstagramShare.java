/*
 * Shares a local image file to Instagram through an ACTION_SEND intent. share() stores the
 * activity and callback, checks that Instagram is installed, then asks UGShareManager for
 * read-media permission, and only after the permission callback builds the intent with
 * createInstagramIntent and starts it with startActivityForResult. The host must route the
 * activity result back into onActivityResultForShare, which reports to the callback that share()
 * stored. createInstagramIntent reports an unreadable image itself and returns null, so callers
 * stop without reporting again.
 */
package com.ug.sdk.service.share.instagram;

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

public class InstagramShare implements IShareComponent {

    /**
     * Set only by init(). share() calls init() itself, but InstagramSharePicture relies on an
     * earlier init() or share() call to have set it.
     */
    Activity activityForShare;
    String type = "image/*";
    /**
     * Holds the last exception caught while starting Instagram's activity; it is overwritten by
     * each later failure.
     */
    Exception shareException = null;
    /**
     * Kept so that onActivityResultForShare, which runs later and receives no callback, can report
     * the outcome of the activity that share() started.
     */
    IShareCallBack mShareCallback;

    @Override
    public void share(final Activity activity, final int type, final UGShareObject shareObject,
        final IShareCallBack shareCallBack) {
        // init() runs before the install check so activityForShare is set before the permission
        // callback starts the share activity.
        init(activity);
        mShareCallback = shareCallBack;
        if (!GUtils.CheckAppInstalled(activity, "com.instagram.android")) {
            Log.e("UGSDK", "没有安装应用");
            shareCallBack.onShareResult(Constants.ShareStateCode.AppNotFound, "没有安装指定应用");
            return;
        }
        // 检查权限
        UGShareManager.getInstance().checkReadMediaPermission(activity, type, new IRequestPermissionCallBack() {
            @Override
            public void onRequestResult(int requestResult, String obj) {
                if (requestResult == 0) { // 已经获取到权限则分享图片

                    // Only type 2 builds an intent. Any other value reports -4.
                    switch (type) {
                        case Constants.ShareType.TextShare:
                            shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "unsupported share type.");
                            break;
                        case Constants.ShareType.PictureShare:
                            Intent instagramShareIntent =
                                createInstagramIntent("image/*", shareObject.imageUri, shareCallBack);
                            // A null intent means the image could not be opened, and
                            // createInstagramIntent has already reported SharePicsNotFound.
                            if (instagramShareIntent != null) {
                                try {
                                    // Starting with the Instagram request code lets the host's
                                    // onActivityResult tell this result apart and pass it to
                                    // onActivityResultForShare.
                                    activityForShare.startActivityForResult(instagramShareIntent, Constants.ShareRequestCode.Instagram);
                                } catch (Exception e) {
                                    shareException = e;
                                    Log.d("UGSDK", "捕捉到分享异常");
                                    e.printStackTrace();
                                    shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "分享失败");
                                }
                            }
                            break;
                        default:
                            Log.e("UGSDK", "不支持的分享类型");
                            shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "unsupported share type.");
                            break;
                    }

                } else if (requestResult == 2) { // 拒绝授权回调
                    Log.d("UGSDK", "分享存储授权回调");
                    shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "用户拒绝授权");
                }

            }
        });

    }

    /**
     * Skips the install and permission checks. A failure to start the activity is only stored in
     * shareException and printed, and the callback gets no failure result.
     */
    public void InstagramSharePicture(UGShareObject shareObject,
        IShareCallBack shareCallBack) {
        Intent instagramShareIntent = createInstagramIntent(type, shareObject.imageUri, shareCallBack);
        if (instagramShareIntent != null) {
            try {
                activityForShare.startActivityForResult(instagramShareIntent, Constants.ShareRequestCode.Instagram);
            } catch (Exception e) {
                shareException = e;
                e.printStackTrace();
            }
        }
    }


    /**
     * The readability check comes first, so a missing file is reported before any FileProvider
     * work happens.
     */
    private Intent createInstagramIntent(String type, String content, IShareCallBack shareCallBack) {
        Intent instagramIntent = new Intent(Intent.ACTION_SEND);
        instagramIntent.setType(type);

        Uri uri = null;

        // 确认分享图片可以读取
        try {
            // Opening a stream proves the path exists and can be read. A missing file throws
            // FileNotFoundException and a null path throws NullPointerException; both report
            // SharePicsNotFound and return null.
            new FileInputStream(content);
        } catch (Exception e) {
            Log.d("UGSDK", e.toString());
            Log.d("UGSDK", "didn't get share pics");
            shareCallBack.onShareResult(Constants.ShareStateCode.SharePicsNotFound, "share pics not found");
            e.printStackTrace();
            return null;
        }

        try {
            File shareFile = new File(content);
            // FileProvider turns the path into a content Uri under the authority "<package
            // name>.fileprovider". If the file lies outside the provider's configured roots,
            // getUriForFile throws. The exception is caught, and the intent is then returned
            // without the stream extra and without the target package.
            uri = FileProvider.getUriForFile(activityForShare.getApplicationContext(),
                activityForShare.getPackageName() + ".fileprovider", shareFile);
            Log.d("UGSDK", "share pics uri: " + uri);
            instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);
            instagramIntent.setPackage("com.instagram.android");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return instagramIntent;
    }

    /**
     * requestCode and data are not examined, so any result delivered here is reported. Nothing is
     * reported if share() has not yet stored a callback.
     */
    @Override
    public void onActivityResultForShare(int requestCode, int resultCode, Intent data) {

        if (mShareCallback != null && resultCode == Activity.RESULT_OK) {

            mShareCallback.onShareResult(Constants.ShareStateCode.Success, "Ins分享成功");

        } else if (mShareCallback != null && resultCode == Activity.RESULT_CANCELED) {

            mShareCallback.onShareResult(Constants.ShareStateCode.Success, "Ins分享成功");

        } else if (mShareCallback != null) {

            mShareCallback.onShareResult(Constants.ShareStateCode.Fail, "Ins分享失败");

        }
    }

    @Override
    public void init(Activity activity) {
        this.activityForShare = activity;
    }
}
