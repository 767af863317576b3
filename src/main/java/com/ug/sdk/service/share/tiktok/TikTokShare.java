/*
 * Shares a local image or MP4 file to one of two app packages by sending an ACTION_SEND intent.
 * share() stores the activity and callback and reports AppNotFound at once if neither package is
 * installed. Otherwise it waits for UGShareManager's read-media permission result before
 * dispatching on shareType. The picture and video paths both build their intent through
 * createTikTokIntent and start it with the Tiktok request code. A failed start travels back to
 * share() through shareException, and onActivityResultForShare maps a later activity result onto
 * the callback saved in mShareCallback.
 */
package com.ug.sdk.service.share.tiktok;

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

public class TikTokShare implements IShareComponent {
    /**
     * The two package names are tried in this order, so intent targeting prefers the first when
     * both are installed.
     */
    String TIKTOK_M_PACKAGE = "com.zhiliaoapp.musically";   ///< 包名
    String TIKTOK_T_PACKAGE = "com.ss.android.ugc.trill";   ///< 包名
    /**
     * MIME types for the ACTION_SEND intent: the picture path uses type_image and the video path
     * uses type_video.
     */
    String type_image = "image/*";
    String type_video = "video/mp4";
    Activity activityForShare;
    IShareCallBack mShareCallback = null;
    /**
     * Set only when startActivityForResult throws in one of the helper methods; share() reads it
     * after its switch and resets it, so the next share starts with null.
     */
    Exception shareException = null;

    @Override
    public void init(Activity activity) {
        activityForShare = activity;
    }

    @Override
    public void share(Activity activity, int shareType, UGShareObject input, IShareCallBack shareCallBack) {
        // init() must run first, because the helper methods start the intent from activityForShare
        // rather than from the activity parameter.
        init(activity);
        // Kept for onActivityResultForShare, which has no callback parameter of its own; each
        // later share() replaces it.
        mShareCallback = shareCallBack;

        // The share stops here only when both packages are missing; one installed package is
        // enough to continue.
        if (!GUtils.CheckAppInstalled(activity, TIKTOK_M_PACKAGE)
                && !GUtils.CheckAppInstalled(activity, TIKTOK_T_PACKAGE)) {
            Log.e("UGSDK", "没有安装应用");
            shareCallBack.onShareResult(Constants.ShareStateCode.AppNotFound, "没有安装指定应用");
            return;
        }

        UGShareManager.getInstance().checkReadMediaPermission(activity, shareType, new IRequestPermissionCallBack() {
            @Override
            public void onRequestResult(int requestPermissionCode, String permission) {
                // Code 0 proceeds and code 2 reports a refusal; any other code sends no callback
                // at all.
                if (requestPermissionCode == 0) {
                    switch (shareType) {
                        // Type 1 and unknown types start no share and report -4.
                        case Constants.ShareType.TextShare:
                            shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "unsupported share type.");
                            break;
                        case Constants.ShareType.PictureShare:
                            TikTokSharePicture(input, shareCallBack);
                            break;
                        case Constants.ShareType.VideoShare:
                            TikTokShareVideo(input, shareCallBack);
                            break;
                        default:
                            Log.e("UGSDK", "不支持的分享类型");
                            shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "unsupported share type.");
                    }
                    // Checked after the switch because the helpers swallow the exception from
                    // startActivityForResult, so this is where a failed start becomes a Fail
                    // callback; clearing it keeps the next share from reporting it again.
                    if (shareException != null) {
                        shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "分享失败");
                        shareException = null;
                    }

                } else if (requestPermissionCode == 2) {
                    Log.d("UGSDK", "分享存储授权回调");
                    shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "用户拒绝授权");
                }
            }
        });
    }

    /**
     * 分享图片到tiktok
     *
     * @param input
     * @param shareCallBack
     */
    public void TikTokSharePicture(UGShareObject input, IShareCallBack shareCallBack) {
        // imageUri is read as a plain file path, not parsed as a Uri, so it must name a readable
        // local file.
        Intent sendIntent = createTikTokIntent(type_image, input.imageUri, shareCallBack);
        if (sendIntent != null) {
            try {
                activityForShare.startActivityForResult(sendIntent, Constants.ShareRequestCode.Tiktok);
            } catch (Exception e) {
                shareException = e;
                e.printStackTrace();
                Log.d("UGSDK", "捕捉到分享异常");
            }
        } else {
            if (shareCallBack != null) {
                shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "分享失败");
            }
        }
    }

    /**
     * 分享视频到tiktok
     *
     * @param input
     * @param shareCallBack
     */
    public void TikTokShareVideo(UGShareObject input, IShareCallBack shareCallBack) {
        // videoUrl is likewise treated as a local file path; a remote address fails the
        // readability probe in createTikTokIntent.
        Intent sendIntent = createTikTokIntent(type_video, input.videoUrl, shareCallBack);
        if (sendIntent != null) {
            try {
                activityForShare.startActivityForResult(sendIntent, Constants.ShareRequestCode.Tiktok);
            } catch (Exception e) {
                shareException = e;
                e.printStackTrace();
                Log.d("UGSDK", "捕捉到分享异常");
            }
        } else {
            if (shareCallBack != null) {
                shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "分享失败");
            }
        }
    }

    private Intent createTikTokIntent(String type, String url, IShareCallBack shareCallBack) {
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType(type);
        try {
            // The stream is opened only to prove that the path exists and is readable; a missing
            // file, a directory or a null path throws here and yields SharePicsNotFound with a
            // null intent.
            new FileInputStream(url);
        } catch (Exception e) {
            Log.d("UGSDK", e.toString());
            Log.d("UGSDK", "didn't get share pics");
            shareCallBack.onShareResult(Constants.ShareStateCode.SharePicsNotFound, "share pics not found");
            e.printStackTrace();
            return null;
        }
        try {
            File media = new File(url);
            // FileProvider turns the file into a content URI under the authority "<host
            // package>.fileprovider" that the receiving app can read; the file must lie under a
            // path that provider exposes, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(activityForShare.getApplicationContext(), activityForShare.getPackageName() + ".fileprovider", media);
            Log.d("UGSDK", "share pics uri: " + uri);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // 跳转到tiktok app
            if (GUtils.CheckAppInstalled(activityForShare, TIKTOK_M_PACKAGE)) {
                // The intent is pinned to the first installed package; if this recheck finds
                // neither, no package is set and any app handling the MIME type can receive it.
                sendIntent.setPackage(TIKTOK_M_PACKAGE);
            } else if (GUtils.CheckAppInstalled(activityForShare, TIKTOK_T_PACKAGE)) {
                sendIntent.setPackage(TIKTOK_T_PACKAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return sendIntent;
        }
        return sendIntent;
    }

    @Override
    public void onActivityResultForShare(int requestCode, int resultCode, android.content.Intent data) {
        // mShareCallback stays null until share() has run once; requestCode and data are not
        // examined.
        if (mShareCallback != null) {
            // Activity.RESULT_OK and RESULT_CANCELED are both reported as result 0.
            if ((resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {
                mShareCallback.onShareResult(Constants.ShareStateCode.Success, "Whatsapp分享成功");
            } else {
                //分享失败
                mShareCallback.onShareResult(Constants.ShareStateCode.Fail, "Whatsapp分享失败");
            }
        }
    }
}
