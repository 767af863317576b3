/*
 * Shares a local image or MP4 file to WhatsApp by starting an ACTION_SEND intent aimed at the
 * WhatsApp package, reporting outcomes through an IShareCallBack. share first checks that the app
 * is installed, then asks UGShareManager for media read permission, and only on a granted result
 * picks the picture or video sender by type. Both senders build the intent through
 * createWhatsAppIntent, which turns the file path into a FileProvider URI. The final result comes
 * back through onActivityResultForShare, which reports to the callback saved by the last share
 * call.
 */
package com.ug.sdk.service.share.whatsapp;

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

public class WhatsappShare implements IShareComponent {
    String WHATSAPP_PACKAGE = "com.whatsapp";
    String type_image = "image/*";
    String type_video = "video/mp4";
    Activity activityForShare;
    IShareCallBack mShareCallback;
    /**
     * Set by the senders when startActivityForResult throws, then read and cleared in the
     * permission callback right after the switch, so that failure is reported from one place.
     */
    Exception shareException = null;

    @Override
    public void share(Activity activity, int type, UGShareObject shareObject, IShareCallBack shareCallBack) {
        // init runs on every share, so activityForShare always follows the activity of the latest
        // call.
        init(activity);
        mShareCallback = shareCallBack;
        //调起分享
        if (GUtils.CheckAppInstalled(activity, WHATSAPP_PACKAGE)) {
            // The result may arrive after share returns; codes other than 0 and 2 send nothing to
            // the callback.
            UGShareManager.getInstance().checkReadMediaPermission(activity, type, new IRequestPermissionCallBack() {
                @Override
                public void onRequestResult(int code, String msg) {
                    if (code == 0) {
                        switch (type) {
                            // Type 1 and unknown types start nothing and report -4.
                            case Constants.ShareType.TextShare:
                                shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "unsupported share type.");
                                break;
                            case Constants.ShareType.PictureShare:
                                WhatsappSharePicture(shareObject, shareCallBack);
                                break;
                            case Constants.ShareType.VideoShare:
                                WhatsappShareVideo(shareObject, shareCallBack);
                                break;
                            default:
                                Log.e("UGSDK", "不支持的分享类型");
                                shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "unsupported share type.");
                                break;
                        }
                        // This check works because the senders run synchronously inside this
                        // callback, so any start failure is already recorded when the switch ends.
                        if (shareException != null) {
                            shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "分享失败");
                            shareException = null;
                        }
                    } else if (code == 2) {
                        Log.d("UGSDK", "分享存储授权回调");
                        shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "用户拒绝授权");
                    }
                }
            });
        } else {
            Log.e("UGSDK", "没有安装应用");
            shareCallBack.onShareResult(Constants.ShareStateCode.AppNotFound, "没有安装指定应用");
        }
    }

    @Override
    public void onActivityResultForShare(int requestCode, int resultCode, Intent data) {
        // Null only until the first share call; after that every activity result routed here is
        // reported to the last callback.
        if (mShareCallback != null) {
            // RESULT_OK and RESULT_CANCELED both count as success. The request code is not
            // checked.
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                //分享成功
                mShareCallback.onShareResult(Constants.ShareStateCode.Success, "Whatsapp分享成功");
            } else {
                // Any other result code, such as a custom code set by the started activity, counts
                // as failure.
                mShareCallback.onShareResult(Constants.ShareStateCode.Fail, "Whatsapp分享失败");
            }
        }
    }

    @Override
    public void init(Activity activity) {
        activityForShare = activity;
    }

    /**
     * After a successful start nothing is reported here; the outcome arrives later via
     * onActivityResultForShare. A null intent means createWhatsAppIntent already reported
     * SharePicsNotFound, and back then also receives Fail.
     */
    public void WhatsappSharePicture(UGShareObject object, IShareCallBack back) {
        Intent whatsappIntent = createWhatsAppIntent(type_image, object.imageUri, back);
        if (whatsappIntent != null) {
            try {
                activityForShare.startActivityForResult(whatsappIntent, Constants.ShareRequestCode.Whatsapp);
            } catch (Exception e) {
                shareException = e;
                e.printStackTrace();
            }
        } else {
            if (back != null) {
                back.onShareResult(Constants.ShareStateCode.Fail, "分享失败");
            }
        }

    }

    /**
     * Same flow as WhatsappSharePicture but with the MP4 MIME type; the path still comes from
     * object.imageUri.
     */
    public void WhatsappShareVideo(UGShareObject object, IShareCallBack back) {
        Intent whatsappIntent = createWhatsAppIntent(type_video, object.imageUri, back);
        if (whatsappIntent != null) {
            try {
                activityForShare.startActivityForResult(whatsappIntent, Constants.ShareRequestCode.Whatsapp);
            } catch (Exception e) {
                shareException = e;
                e.printStackTrace();
            }
        } else {
            if (back != null) {
                back.onShareResult(Constants.ShareStateCode.Fail, "分享失败");
            }
        }
    }

    /**
     * @param fileType 文件类型 image/ * 或 video/mp4 或其他类型
     * @param filePath 文件路径
     */
    private Intent createWhatsAppIntent(String fileType, String filePath, IShareCallBack back) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(fileType);
        try {
            // Opened only to test that the file exists and is readable; the stream itself is not
            // used.
            new FileInputStream(filePath);
        } catch (Exception ex) {
            Log.d("UGSDK", ex.toString());
            Log.d("UGSDK", "didn't get share pics");
            back.onShareResult(Constants.ShareStateCode.SharePicsNotFound, "share pics not found");
            ex.printStackTrace();
            return null;
        }
        try {
            File file = new File(filePath);
            // The authority is the app package name plus ".fileprovider", so a FileProvider with
            // that authority has to be declared for this call to succeed.
            Uri imgUri = FileProvider.getUriForFile(
                    activityForShare.getApplicationContext(),
                    activityForShare.getPackageName() + ".fileprovider",
                    file);
            Log.d("UGSDK", "share pics uri: " + imgUri);
            intent.putExtra(Intent.EXTRA_STREAM, imgUri);
            // Restricting the intent to the WhatsApp package sends it straight there instead of
            // showing a chooser.
            intent.setPackage(WHATSAPP_PACKAGE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return intent;
    }
}
