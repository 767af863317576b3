/*
 * Shares one picture through the WeChat OpenSDK. init() builds and registers the IWXAPI handle
 * once per instance, using an app id from GlobalConfig. share() checks that the package is
 * installed, waits for UGShareManager's read-media permission and, for PictureShare, hands off to
 * hideShareOptions, which picks the scene from the static shareType. WXSharePicture downloads
 * http(s) images with OkHttp into a cache file named by a hash, or uses the path as a local file.
 * processImageForWXShare then compresses the image and a 120×120 thumbnail, sends the request and
 * reports to the callback stored by share(); onActivityResultForShare reports nothing.
 */
package com.ug.sdk.service.share.weChat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.GUtils;
import com.ug.sdk.data.UGShareObject;
import com.ug.sdk.service.permission.IRequestPermissionCallBack;
import com.ug.sdk.service.share.IShareCallBack;
import com.ug.sdk.service.share.IShareComponent;
import com.ug.sdk.service.share.UGShareManager;

import java.io.ByteArrayOutputStream;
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

public class WeChatShare implements IShareComponent {

    private Activity activity;
    private static final int THUMB_SIZE = 150; // 缩略图大小

    //分享场景
    public static int shareType = 1;

    /**
     * 注册到微信
     */
    private IWXAPI api;
    /**
     * Read by the download and image-processing paths, which may run on an OkHttp thread after
     * share() has returned; each share() replaces it.
     */
    IShareCallBack mShareCallback = null;
    String WX_PACKAGE = "com.tencent.mm";
    @Override
    public void init(Activity activity) {
        // Every call swaps in the new activity, which is then used for dialogs, toasts and the
        // download cache directory.
        this.activity = activity;
        // 初始化微信SDK
        if (api == null) {
            // The handle is created only on the first init(), and later calls keep it; the third
            // argument of createWXAPI turns on signature checking.
            String app_id = GlobalConfig.getInstance().getLocalConfig("wechat.app.id");
            api = WXAPIFactory.createWXAPI(activity, app_id, true);
            api.registerApp(app_id);
        }
    }

    @Override
    public boolean checkAppInstalled() {
        // Delegates to UGShareManager, whereas share() checks the package with GUtils against the
        // activity it is given.
        return UGShareManager.getInstance().CheckAppInstalled(WX_PACKAGE);
    }

    @Override
    public void share(Activity activity, int shareType, UGShareObject input, IShareCallBack shareCallBack) {
        // init() must come first, because the dialog below and everything after the permission
        // request use this.activity and api.
        init(activity);
        mShareCallback = shareCallBack;

        // A missing package reports AppNotFound and also shows a dialog; showResultDialog takes
        // the message first and the title second.
        if (!GUtils.CheckAppInstalled(activity, WX_PACKAGE)) {
            Log.e("UGSDK", "WX Share LogTab The WX not find,please check Mobile package list.");
            shareCallBack.onShareResult(Constants.ShareStateCode.AppNotFound, "没有安装指定应用");
            showResultDialog("分享失败", "没有安装指定应用");
            return;
        }

        // Inside this callback, shareType is the method parameter (the content type), which hides
        // the static field; the scene is read separately as WeChatShare.shareType in
        // hideShareOptions.
        UGShareManager.getInstance().checkReadMediaPermission(activity, shareType, new IRequestPermissionCallBack() {
            @Override
            public void onRequestResult(int requestPermissionCode, String permission) {
                // Only share type 2 sends anything; other types report -4.
                if(requestPermissionCode == 0){
                    // 分享图片
                    if(shareType == Constants.ShareType.PictureShare){
                        // 按默认分享场景直接分享
                        hideShareOptions(input);
                        String isOptionShare = GlobalConfig.getInstance().getLocalConfig("qq.debug.isOptionShare");
                        isOptionShare.compareTo("0");
                    } else {
                        shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "unsupported share type.");
                    }
                } else {
                    // Any non-zero permission code, not only a refusal, reports Fail here.
                    Log.e("UGSDK","WX Share LogTab The WX Share LogTab failed,because share permission is not granted,please check the status of the permission request.");
                    shareCallBack.onShareResult(Constants.ShareStateCode.Fail, "用户拒绝授权");
                }
            }
        });
    }

    /**
     * 按静态 shareType 选择分享场景，不弹出选择对话框
     *
     * @param input
     */
    private void hideShareOptions(UGShareObject input){
        // Values 0, 1 and 2 pass through and anything else falls back to 0; with the field's
        // initial value of 1, processImageForWXShare picks WXSceneTimeline.
        switch (WeChatShare.shareType){
            case 0:
                WXSharePicture(input, 0);
                break;
            case 1:
                WXSharePicture(input, 1);
                break;
            case 2:
                WXSharePicture(input, 2);
                break;
            default:
                WXSharePicture(input, 0);
        }
    }

    /**
     * 构建选择对话框
     *
     * @param input
     */
    private void showShareOptions(UGShareObject input) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("选择分享平台") // 设置标题
                .setItems(new String[]{"分享到微信聊天", "分享到朋友圈", "分享到收藏"}, (dialog, which) -> {
                    // which is the index of the tapped item, so the item order must stay in step
                    // with scene numbers 0, 1 and 2 in processImageForWXShare.
                    switch (which) {
                        case 0:
                            WXSharePicture(input, 0);
                            break;
                        case 1:
                            WXSharePicture(input, 1);
                            break;
                        case 2:
                            WXSharePicture(input, 2);
                            break;
                    }
                });
        builder.create().show(); // 创建并显示对话框
    }

    /**
     * 分享微信
     */
    private void WXSharePicture(UGShareObject input, int shareType) {
        String localImgPath = input.imageUri;

        if (localImgPath != null && (localImgPath.startsWith("http://") || localImgPath.startsWith("https://"))) {
            // 下载图片
            downloadImage(localImgPath, new ImageDownloadCallback() {
                @Override
                public void onSuccess(File file) {
                    // 图片下载成功后，执行分享操作
                    processImageForWXShare(file.getAbsolutePath(), shareType);
                }

                @Override
                public void onFailure(Exception e) {
                    // A download failure reports -4 and shows a toast.
                    Log.e("UGSDK", "WX Share LogTab Image download failed"+ e);
                    mShareCallback.onShareResult(Constants.ShareStateCode.Fail, "微信分享失败");
                    // 回调在网络线程，Toast 需切回主线程
                    activity.runOnUiThread(() -> Toast.makeText(activity, "Image download failed", Toast.LENGTH_SHORT).show());
                }
            });
        } else {
            // 如果是本地文件路径，直接分享
            processImageForWXShare(localImgPath, shareType);
        }
    }

    /**
     * Reports -5 if the file cannot be decoded. 460800 = 450 × 1024 bytes, and the image is first
     * fitted into 2048×2048.
     */
    private void processImageForWXShare(String imgUri, int shareType) {
        // 直接压缩到 ≤ 450KB
        byte[] imageData;
        try {
            imageData = compressImageToBytes(imgUri, 460800, 2048, 2048);
        } catch (IOException e) {
            Log.e("UGSDK", "WX Share LogTab image cannot be decoded: " + e);
            mShareCallback.onShareResult(Constants.ShareStateCode.SharePicsNotFound, "share pics not found");
            return;
        }
        Log.e("UGSDK", "WX Share LogTab WXSharePicture. imgUri:" + imgUri);
        // 初始化一个 WXImageObject 对象，填充压缩后的图片数据
        WXImageObject imageObject = new WXImageObject(imageData);

        // 用 WXImageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // 设置缩略图
        // 用本地文件生成缩略图，按缩略图尺寸降采样解码，不解码原图全分辨率
        BitmapFactory.Options thumbOpts = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated before a sample
        // size is chosen.
        thumbOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgUri, thumbOpts);
        // Example: a 4000×3000 file gives 16, because half sides of 2000×1500 divided by 1, 2, 4
        // and 8 stay above 120, while at 16 the height gives 93; the file then decodes at about
        // 250×187.
        thumbOpts.inSampleSize = calcInSampleSize(thumbOpts.outWidth, thumbOpts.outHeight, 120, 120);
        thumbOpts.inJustDecodeBounds = false;
        Bitmap thumbBmp = BitmapFactory.decodeFile(imgUri, thumbOpts);
        // The thumbnail is scaled to exactly 120×120 without keeping the aspect ratio, so
        // non-square images are stretched.
        Bitmap scaled = Bitmap.createScaledBitmap(thumbBmp, 120, 120, true);
        thumbBmp.recycle();
        // 直接按 32KB 上限压到字节，别用 WXImageObject
        msg.thumbData = compressThumbTo32KB(scaled);
        scaled.recycle();
        // 构造一个 Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "img" followed by the current time in milliseconds.
        req.transaction = buildTransaction("img");
        req.message = msg;

        // 分享流程 - 设置分享场景
        switch (shareType){
            // The scene number comes from hideShareOptions or the dialog: 0 is chat, 1 is timeline
            // and 2 is favourites.
            case 0:
                // 默认分享场景 - 聊天
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                // 场景设置为分享朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case 2:
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
        }
        // Success is reported as soon as sendReq has been called; the outcome in the other app is
        // not awaited.
        api.sendReq(req);
        mShareCallback.onShareResult(Constants.ShareStateCode.Success, "微信分享成功");
    }

    private String buildTransaction(String type){
        // A null type yields only the millisecond time; otherwise the type is placed in front of
        // the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    // 定义回调接口
    interface ImageDownloadCallback {
        /**
         * Receives the file that was already cached or newly written, on OkHttp's thread.
         */
        void onSuccess(File file);

        /**
         * Used for network errors, responses outside 200–299 and failed writes.
         */
        void onFailure(Exception e);
    }

    private void downloadImage(String url, ImageDownloadCallback callback) {
        // A new client is built for each download, and enqueue runs the call asynchronously.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The cache name is the 64-character SHA-256 hex of the URL, so one URL always
                    // maps to one file; ".png" is appended whatever format was downloaded.
                    String fileKey = getHash(url); // 以 URL 的哈希值作为文件名
                    File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileKey + ".png");
                    // An existing file is reused without reading the body, so a changed image at
                    // the same URL is not fetched again.
                    if (file.exists()) {
                        // 如果文件已存在，直接返回文件路径
                        response.close();
                        callback.onSuccess(file);
                    } else {
                        // 如果文件不存在，先下载到临时文件，写完整后再改为缓存名，中途失败不留半截文件
                        File part = new File(file.getPath() + ".part");
                        try (InputStream inputStream = response.body().byteStream();
                             FileOutputStream outputStream = new FileOutputStream(part)) {
                            byte[] buffer = new byte[2048];
                            int bytesRead;
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, bytesRead);
                            }
                        } catch (IOException e) {
                            // Deleting the partial file means a failed download is never found by
                            // the exists() check above.
                            part.delete();
                            callback.onFailure(e);
                            return;
                        }
                        part.renameTo(file);

                        // 通知下载成功，返回文件路径
                        callback.onSuccess(file);
                    }
                } else {
                    // 下载失败
                    response.close();
                    // A non-2xx status fails without touching the cache.
                    callback.onFailure(new IOException("WX Share LogTab Failed to download image"));
                }
            }
        });
    }

    /**
     * 使用 SHA-256 哈希算法生成文件名
     *
     * @param input
     * @return
     */
    private String getHash(String input) {
        try {
            // 获取 SHA-256 哈希实例
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // getBytes() uses the platform's default charset.
            byte[] hashBytes = digest.digest(input.getBytes());

            StringBuilder hexString = new StringBuilder();
            for (byte b : hashBytes) {
                // Masking with 0xff maps the signed byte to 0–255: -1 gives "ff" and 10 gives "a",
                // which the next line pads to "0a", so 32 bytes yield 64 characters.
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-256, so this is not expected to throw.
            throw new RuntimeException(e);
        }
    }

    /**
     *  压缩分享图片到字节流
     * @param bmp
     * @param needRecycle
     * @return
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 has no effect and the output size is not limited; with
        // needRecycle true, bmp must not be used afterwards.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 构建UI显示结果
     *
     * @param message 消息
     * @param title   标题
     */
    private void showResultDialog(String message, String title) {
        // 消息为null则不显示结果对话框
        if (message == null) {
            return;
        }
        // Each comma becomes a line break, so "a,b" is shown as two lines.
        message = message.replace(",", "\n");
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("知道了", null)
                .create().show();
    }
    /**
     * 压缩并限制大小至 ≤ maxBytes
     *
     * @param path      原图路径
     * @param maxBytes  目标最大字节数（例：460_800 = 450KB）
     * @param maxW      限制最长边宽（先粗缩放，省内存）
     * @param maxH      限制最长边高（先粗缩放，省内存）
     * @return 压缩后的 JPEG 字节数组
     */
    public static byte[] compressImageToBytes(String path, int maxBytes, int maxW, int maxH) throws IOException {
        // 1. 先只读尺寸
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // A zero or negative size after the bounds pass means the file could not be read as an
        // image.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) throw new IOException("decode bounds failed");

        // 2. 先做一次“粗缩放”，避免大图占用内存
        opts.inSampleSize = calcInSampleSize(opts.outWidth, opts.outHeight, maxW, maxH);
        // The power-of-two sample only shrinks while both sides stay above the limits, so the
        // decoded bitmap can still exceed maxW×maxH and is then fitted by scaleDown.
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888; // 可改成 RGB_565 进一步省内存（画质略降）
        // For 4000×3000 with 2048 limits, the sample stays 1 because 1500 is not above 2048, so
        // the full image is decoded and scaleDown fits it to 2048×1536 (ratio 0.512).
        Bitmap bmp = BitmapFactory.decodeFile(path, opts);
        if (bmp == null) throw new IOException("decode bitmap failed");

        // 3. 二次精缩放：精确匹配至 maxW/maxH（保持长宽比、不裁切）
        Bitmap scaled = scaleDown(bmp, maxW, maxH);

        // 4. 质量压缩：优先降质量，其次逐步再缩小，最后兜底
        int quality = 90;
        byte[] out;
        // Quality steps through 90, 80 … 20 at one size; if 20 is still too big, the bitmap
        // shrinks to 85% and quality goes back to 30, so each later size tries only 30 and then
        // 20.
        for (;;) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            out = baos.toByteArray();
            if (out.length <= maxBytes) break;

            if (quality > 20) {
                quality -= 10; // 先降质量
            } else {
                // 质量已到下限，再缩小到 85%
                int newW = (int) (scaled.getWidth() * 0.85f);
                int newH = (int) (scaled.getHeight() * 0.85f);
                // The loop also ends here with the last, still oversized bytes, so the result can
                // exceed maxBytes; from 2048×1536 the sizes run 1740×1305, 1479×1109, 1257×942,
                // 1068×800 and 907×680, and the next step to 770×578 stops.
                if (newW < 640 || newH < 640) break; // 防止过小
                Bitmap tmp = Bitmap.createScaledBitmap(scaled, newW, newH, true);
                // createScaledBitmap can return the same object, so the old bitmap is recycled
                // only when a new one was made.
                if (tmp != scaled) scaled.recycle();
                scaled = tmp;
                quality = Math.min(quality + 10, 90); // 缩小后质量回升 10
            }
        }
        // Whether or not scaleDown made a copy, the decoded bitmap has been freed by the time the
        // bytes are returned.
        scaled.recycle();
        return out;
    }

    /**
     * Doubles from 1 while both half sides divided by the sample still exceed the request, which
     * yields a power of two; an image already inside the box gets 1.
     */
    private static int calcInSampleSize(int w, int h, int reqW, int reqH) {
        int inSampleSize = 1;
        if (h > reqH || w > reqW) {
            final int halfH = h / 2;
            final int halfW = w / 2;
            while ((halfH / inSampleSize) > reqH && (halfW / inSampleSize) > reqW) {
                inSampleSize *= 2;
            }
        }
        return Math.max(1, inSampleSize);
    }

    private static byte[] compressThumbTo32KB(Bitmap src) {
        // 32 KB is 32768 bytes; quality steps 90, 80 … 10, and the last attempt is returned even
        // if it is still larger.
        final int maxBytes = 32 * 1024;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int q = 90;
        src.compress(Bitmap.CompressFormat.JPEG, q, baos);
        while (baos.size() > maxBytes && q > 10) {
            baos.reset();
            q -= 10;
            src.compress(Bitmap.CompressFormat.JPEG, q, baos);
        }
        return baos.toByteArray();
    }

    private static Bitmap scaleDown(Bitmap src, int maxW, int maxH) {
        int w = src.getWidth(), h = src.getHeight();
        // Never scales up: a bitmap already inside the box is returned as is, not copied.
        if (w <= maxW && h <= maxH) return src; // 无需缩放
        // The smaller ratio brings the tighter side to its limit and keeps the aspect ratio; for
        // example, 3000×4000 into 2048×2048 uses 0.512 and gives 1536×2048.
        float ratio = Math.min((float) maxW / w, (float) maxH / h);
        // Truncation could reach 0 for a very thin image, so each side is kept at least 1.
        int nw = Math.max(1, (int)(w * ratio));
        int nh = Math.max(1, (int)(h * ratio));
        Bitmap dst = Bitmap.createScaledBitmap(src, nw, nh, true);
        // The source is freed when a copy was made, so callers must use only the returned bitmap.
        if (dst != src) src.recycle();
        return dst;
    }


    private String getOpenId() {
        // 这里添加获取用户OpenId的逻辑
        return "用户的OpenId";
    }

    /**
     * Nothing is reported here; processImageForWXShare has already sent its result through the
     * stored callback.
     */
    @Override
    public void onActivityResultForShare(int requestCode, int resultCode, Intent data) {

    }
}
