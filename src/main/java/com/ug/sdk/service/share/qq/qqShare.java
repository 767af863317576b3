/*
 * Shares a picture to QQ. share() checks that QQ is installed and asks for read-media permission;
 * for a picture share it then resolves the image to a local file, first downloading http(s) URLs
 * into a cache file named by the URL's SHA-256 hash. On Android 11 (API 30) and newer the file
 * goes to QQ through an explicit ACTION_SEND intent with a FileProvider Uri. On older versions it
 * goes through the Tencent SDK's shareToQQ. Every outcome is reported to mShareCallback, which
 * each share() call replaces. The Tencent instance lives in the static QQLogin.mTencent, which
 * init() creates only when it is still null.
 */
package com.ug.sdk.service.share.qq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGShareObject;
import com.ug.sdk.service.login.QQ.QQLogin;
import com.ug.sdk.service.permission.IRequestPermissionCallBack;
import com.ug.sdk.service.share.IShareCallBack;
import com.ug.sdk.service.share.IShareComponent;
import com.ug.sdk.service.share.UGShareManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class qqShare implements IShareComponent {

    String QQ_PACKAGE = "com.tencent.mobileqq";
    String strPictureURL =
        "https://cdn.example/files/share-logo.png";
    String strPictureURLWeb;

    /**
     * Set by init(). Dialogs, toasts, the FileProvider Uri, the download directory and starting QQ
     * all use it, so init() must run before any of them.
     */
    private Activity activity;

    private String appId;
    /**
     * Replaced on each share(). The download, intent and SDK listener paths report to whichever
     * callback the latest share() stored, even for a share started earlier.
     */
    IShareCallBack mShareCallback;
    // 分享跳转请求码
    int REQUEST_CODE_SHARE = 10001;

    // 分享选项，作为 cflag 传给 QQ 分享
    public static int shareType = 2;

    @Override
    public void init(Activity activity) {
        this.activity = activity;
        // The instance is created only once. Later init() calls reuse it and do not read
        // "qq.app.id", so appId stays null in an object that did not create the instance.
        if (QQLogin.mTencent == null) {
            appId = GlobalConfig.getInstance().getLocalConfig("qq.app.id");
            QQLogin.mTencent = Tencent.createInstance(appId, activity,
                "com.ug.sdk.app.UGApp1lication.fileprovider");
            Tencent.setIsPermissionGranted(true);
        }

    }

    @Override
    public boolean checkAppInstalled() {
        return UGShareManager.getInstance().CheckAppInstalled(QQ_PACKAGE);
    }

    @Override
    public void share(final Activity activity, final int type, final UGShareObject shareObject,
        final IShareCallBack shareCallBack) {
        // init() must come first because the not-installed branch opens a dialog on the stored
        // activity.
        init(activity);
        // 设置回调接口
        mShareCallback = shareCallBack;
        if (!UGShareManager.getInstance().CheckAppInstalled(QQ_PACKAGE)) {
            Log.e("UGSDK", "QQ Share The QQ not find,please check Mobile package list.");
            shareCallBack.onShareResult(Constants.ShareStateCode.AppNotFound, "没有安装指定应用");
            showResultDialog("分享失败", "没有安装指定应用");
            return;
        }
        // 检查权限
        UGShareManager.getInstance().checkReadMediaPermission(activity, type, new IRequestPermissionCallBack() {
            @Override
            public void onRequestResult(int requestResult, String obj) {
                // Unlike the Instagram and LINE components, any non-zero request result counts as
                // a refusal here and is reported as a failure.
                if (requestResult == 0) {
                    // Only type 2 shares. Other types with permission granted report -4.
                    if (type == Constants.ShareType.PictureShare) {
                        hideShareOptions(shareObject);
                        GlobalConfig.getInstance().getLocalConfig("wechat.debug.isOptionShare").compareTo("0");
                    } else {
                        shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "unsupported share type.");
                    }
                } else {
                    Log.e("UGSDK",
                        "QQ Share The QQ" +
                            " Share LogTab failed,because share permission is not granted,please check the status of the permission request.");
                    shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "用户拒绝授权");
                }
            }
        });
    }

    private void hideShareOptions(UGShareObject shareObject) {
        // Maps shareType to a cflag: 1 gives 1, 2 gives 2, and any other value falls back to 1.
        // With the default of 2, the result is QQSharePicture(shareObject, 2).
        switch (shareType) {
            case 1:
                QQSharePicture(shareObject, 1);
                break;
            case 2:
                QQSharePicture(shareObject, 2);
                break;
            default:
                QQSharePicture(shareObject, 1);
                break;
        }
    }

    private void showShareOptions(final UGShareObject shareObject) {
        // Item 0 passes cflag 1 and item 1 passes cflag 2. Dismissing the dialog without choosing
        // shares nothing and reports nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("选择分享平台").setItems(new String[] {"分享到QQ空间", "分享到QQ"}, (dialog, which) -> {
            switch (which) {
                case 0:
                    QQSharePicture(shareObject, 1);
                    break;
                case 1:
                    QQSharePicture(shareObject, 2);
                    break;
            }
        });
        builder.create().show();
    }

    private void QQSharePicture(UGShareObject shareObject, final int cflag) {
        String imageUri = shareObject.imageUri;
        if (imageUri != null && (imageUri.startsWith("http://") || imageUri.startsWith("https://"))) {
            downloadImage(imageUri, new ImageDownloadCallback() {
                @Override
                public void onSuccess(File file) {
                    // OkHttp delivers enqueue callbacks on its worker thread, so the share and its
                    // toasts go back to the main thread.
                    activity.runOnUiThread(() -> shareBasedOnVersion(file.getAbsolutePath()));
                }

                @Override
                public void onFailure(Exception e) {
                    Log.e("UGSDK", "QQ Share LogTab Image download failed" + e);
                    // This runs on OkHttp's worker thread, so the callback gets the failure off
                    // the main thread; only the toast is posted back.
                    mShareCallback.onShareResult(Constants.ShareStateCode.Fail, "QQ分享失败");
                    activity.runOnUiThread(() -> Toast.makeText(activity, "Image download failed", Toast.LENGTH_SHORT).show());
                }
            });
        } else {
            // A local path is shared at once on the current thread, which is the permission
            // callback's thread.
            shareBasedOnVersion(imageUri);
        }

    }

    private void shareBasedOnVersion(String imgUri) {
        // The intent path reports once QQ has been started; the SDK path reports through
        // BaseUiListener or onActivityResultForShare.
        // Android 11 (API 30) and newer use the direct intent. Older versions use the SDK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            shareUsingIntent(imgUri);
        } else {
            // Existing SDK approach for older versions.
            shareUsingTencentAPI(imgUri);
        }
    }

    private void shareUsingIntent(String imgUri) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // getFileUri returns null for a null path or a file the provider cannot map, and the
        // intent is still started with that null stream.
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(activity, imgUri));
        intent.setType("image/*");
        intent.setPackage(QQ_PACKAGE);
        // The read grant lets QQ open the FileProvider content Uri; without it QQ cannot read the
        // file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The explicit JumpActivity component overrides package-only matching. If QQ lacks that
        // activity, ActivityNotFoundException reports AppNotFound. Other exceptions from
        // startActivity are not caught here.
        intent.setComponent(getPlatformComp(3));

        Log.e("UGSDK", "QQ Share LogTab QQSharePicture. imgUri:" + imgUri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            mShareCallback.onShareResult(Constants.ShareStateCode.AppNotFound, "没有安装指定应用");
            Toast.makeText(activity, "QQ未安装", Toast.LENGTH_SHORT).show();
            return;
        }
        // QQ is started without a result, so a started share is reported here.
        mShareCallback.onShareResult(Constants.ShareStateCode.Success, "QQ分享成功");

    }

    /**
     * Unlike the intent path, the SDK receives the plain local path, not a content Uri. The cflag
     * comes from the static shareType rather than from the value chosen in hideShareOptions.
     */
    private void shareUsingTencentAPI(String imgUri) {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", imgUri);
        params.putString("appName", "街头足球");
        params.putInt("req_type", 5);
        params.putInt("cflag", shareType);

        Log.e("UGSDK", "QQ Share LogTab QQSharePicture. imgUri:" + imgUri);
        // Depends on init() having created QQLogin.mTencent. The outcome arrives through the new
        // BaseUiListener, or through onActivityResultForShare when the host forwards the activity
        // result.
        QQLogin.mTencent.shareToQQ(activity, params, new BaseUiListener());

    }

    /**
     * Maps a platform index to a fixed package and activity pair. The only call shown passes 3,
     * giving QQ's JumpActivity. An index outside 0 to 4 yields a component with empty names.
     */
    private ComponentName getPlatformComp(int plat) {
        ComponentName comp = null;
        switch (plat) {
            case 4:
                comp = new ComponentName("com.qzone",
                    "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                break;
            case 3:
                comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                break;
            case 2:
                comp = new ComponentName("com.sina.weibo",
                    "com.sina.weibo.composerinde.ComposerDispatchActivity");
                break;
            case 0:
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                break;
            case 1:
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                break;
            default:
                comp = new ComponentName("", "");
        }
        return comp;
    }

    private void ShowView(String name, String value) {
        Toast.makeText(activity, name + value, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResultForShare(int requestCode, int resultCode, Intent data) {
        Log.e("UGSDK", "QQ Share LogTab done.");
        // RESULT_OK reports 0, RESULT_CANCELED reports -1 (cancelled), any other code -4.
        if (resultCode == Activity.RESULT_OK) {
            mShareCallback.onShareResult(Constants.ShareStateCode.Success, "QQ分享成功");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mShareCallback.onShareResult(Constants.ShareStateCode.Cancel, "QQ分享取消");
        } else {
            mShareCallback.onShareResult(Constants.ShareStateCode.Fail, "QQ分享失败");
        }
    }

    /**
     * Receives the Tencent SDK's share outcome on the shareUsingTencentAPI path and converts it
     * into a single result for mShareCallback.
     */
    private class BaseUiListener extends DefaultUiListener {
        @Override
        public void onComplete(Object obj) {
            Log.e("UGSDK", "QQ Share LogTab BaseUiListener onComplete.");
            // A null or empty response reports -4. Any other response reports success. onError
            // reports -4 and onCancel -1.
            if (null == obj) {
                Log.e("UGSDK", "QQ Share LogTab failed.");
                mShareCallback.onShareResult(Constants.ShareStateCode.Fail, "QQ Share LogTab failed");
                return;
            }
            // A non-null response is cast directly to JSONObject, so any other object type would
            // throw ClassCastException here.
            JSONObject response = (JSONObject) obj;
            if (response.length() == 0) {
                Log.e("UGSDK", "QQ Share LogTab failed.");
                mShareCallback.onShareResult(Constants.ShareStateCode.Fail, "QQ Share LogTab failed");
                return;
            }
            doComplete(response);
        }

        protected void doComplete(JSONObject values) {
            Log.e("UGSDK", "QQ Share LogTab done complete." + values.toString());
            mShareCallback.onShareResult(Constants.ShareStateCode.Success, "QQ Share LogTab success");
        }

        @Override
        public void onError(UiError e) {
            Log.d("UGSDK", "QQ Share LogTab onError: " + e.errorDetail);
            mShareCallback.onShareResult(Constants.ShareStateCode.Fail, "QQ分享失败");
        }

        @Override
        public void onCancel() {
            Log.d("UGSDK", "QQ Share LogTab onCancel");
            mShareCallback.onShareResult(Constants.ShareStateCode.Cancel, "QQ分享取消");
        }

        @Override
        public void onWarning(int i) {
            super.onWarning(i);
            // Only logs the warning; it does not report to the callback.
            Log.e("UGSDK", "QQ Share onWarning 请授权手Q访问分享的文件的读取权限!");
        }
    }

    interface ImageDownloadCallback {
        void onSuccess(File file);

        void onFailure(Exception e);
    }

    /**
     * Builds a new OkHttpClient for each download. Both callbacks run on OkHttp's thread, which is
     * why the caller posts the share back to the UI thread.
     */
    private void downloadImage(String imageUrl, ImageDownloadCallback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(imageUrl).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // 下载成功
                    String hash = getHash(imageUrl);
                    // 保存逻辑
                    File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        hash + ".png");
                    // On a cache hit the response is closed unread and the stored file is reused,
                    // even if the image at that URL has since changed.
                    if (file.exists()) {
                        // 文件已经存在，直接返回文件
                        response.close();
                        callback.onSuccess(file);
                        return;
                    }

                    // Written under a temporary name and renamed once complete, so a download
                    // that breaks off leaves no partial file under the cache name.
                    File part = new File(file.getPath() + ".part");
                    // Closing the body stream in try-with-resources also releases the response on
                    // the success path.
                    try (InputStream is = response.body().byteStream();
                         FileOutputStream fos = new FileOutputStream(part)) {
                        byte[] fileReader = new byte[2048];
                        int read;
                        while ((read = is.read(fileReader)) != -1) {
                            fos.write(fileReader, 0, read);
                        }
                    } catch (IOException e) {
                        // The partial file is removed so a later attempt starts fresh, and the
                        // failure is reported.
                        part.delete();
                        callback.onFailure(e);
                        return;
                    }
                    // Only a completed copy is renamed to the cache name before success is
                    // reported.
                    part.renameTo(file);
                    callback.onSuccess(file);
                } else {
                    // 处理下载失败的情况
                    response.close();
                    // Any response outside the 2xx range, such as a 404, is closed and reported as
                    // a download failure.
                    callback.onFailure(new IOException("Failed to download image"));
                }
            }

        });
    }

    private String getHash(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The bytes use the platform default charset.
            byte[] hash = digest.digest(input.getBytes());
            StringBuilder hexString = new StringBuilder();

            for (byte b : hash) {
                // Masking with 0xff stops sign extension: byte -1 becomes 255, which gives "ff"
                // instead of "ffffffff". A single-digit value gets a leading zero, so 0x0a becomes
                // "0a" and every byte adds exactly two characters.
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a standard MessageDigest algorithm, so this exception is only wrapped as
            // unchecked.
            throw new RuntimeException(e);
        }

    }

    private void showResultDialog(String message, String title) {
        if (message == null) {
            return;
        }

        // Commas become line breaks in the dialog text. A null message shows no dialog at all.
        String msg = message.replace(",", "\n");
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setNegativeButton("知道了", null).create()
            .show();
    }

    /**
     * Returns null instead of throwing when conversion fails, and logs the error. A null path
     * makes new File throw NullPointerException, and a file outside the provider's configured
     * roots makes getUriForFile throw IllegalArgumentException.
     */
    public static Uri getFileUri(Context context, String imgUri) {
        Uri imageUri = null;
        try {
            File file = new File(imgUri);
            imageUri = FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", file);
            Log.d("UriUtils", "Generated URI: " + imageUri);
        } catch (Exception e) {
            // 处理异常
            Log.e("UriUtils", "Error generating URI", e);
        }
        return imageUri;
    }
}
