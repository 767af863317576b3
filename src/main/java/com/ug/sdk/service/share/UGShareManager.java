/*
 * Keeps a registry of share components keyed by platform id and sends share requests and Android
 * activity results to them. init fills the registry, and it must run before share or
 * onActivityResultForShare, because the map is empty until then. share records the last platform,
 * type, object and callback in public fields and sets isSharing. onActivityResultForShare checks
 * isSharing before routing a result by request code. Within this class isSharing is only ever set
 * to true. checkReadMediaPermission picks the storage or media permission to ask for before a
 * share, based on the API level and the share type.
 */
package com.ug.sdk.service.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.ug.sdk.UGPlatform;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.GUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGShareObject;
import com.ug.sdk.service.permission.IRequestPermissionCallBack;
import com.ug.sdk.service.share.douyin.DouyinShare;
import com.ug.sdk.service.share.instagram.InstagramShare;
import com.ug.sdk.service.share.line.lineShare;
import com.ug.sdk.service.share.qq.qqShare;
import com.ug.sdk.service.share.tiktok.TikTokShare;
import com.ug.sdk.service.share.twitter.TwitterShare;
import com.ug.sdk.service.share.weChat.WeChatShare;
import com.ug.sdk.service.share.weibo.WeiboShare;
import com.ug.sdk.service.share.whatsapp.WhatsappShare;
import com.ug.sdk.service.share.xhs.XhsShare;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class UGShareManager {
    /**
     * Created lazily by getInstance; share writes its saved fields through getInstance(), which is
     * this same object.
     */
    private static UGShareManager instance;

    /**
     * 是否正在分享
     */
    public boolean isSharing = false;

    /**
     * 保存上次分享参数
     */
    public int savedPlatform = 0;
    /**
     * Defaults give code that reads the saved fields before any share a picture type, platform 0
     * and an empty share object.
     */
    public int savedType = Constants.ShareType.PictureShare;
    public UGShareObject savedShareObject = new UGShareObject();
    /**
     * A no-op default, so reading savedShareCallback before the first share gives a harmless
     * callback rather than null.
     */
    public IShareCallBack savedShareCallback = new IShareCallBack() {
        @Override
        public void onShareResult(int resultCode, String msg) {

        }
    };

    /**
     * Set only by init and read only by CheckAppInstalled; it stays null until init runs.
     */
    private Activity activity;

    // 已注册的分享组件
    private Map<Integer, IShareComponent> shareComponents = new ConcurrentHashMap<>();

    private UGShareManager() {
    }

    public static UGShareManager getInstance() {
        if (instance == null) {
            instance = new UGShareManager();
        }
        return instance;
    }

    /**
     * A later registration under the same key replaces the earlier component. The component's init
     * is not called here; callers must do that themselves.
     */
    public void registerShareComponent(int key, IShareComponent component) {
        if (shareComponents.containsKey(key)) {
            shareComponents.remove(key);
        }
        shareComponents.put(key, component);
    }

    /**
     * Only keys 10, 11 and 12 get init here; the others are registered without it. Calling init again
     * replaces every component with a new instance.
     */
    public void init(Activity activity) {
        this.activity = activity;

        // qq分享
        registerShareComponent(Constants.SharePlatform.QQ, new qqShare());

        // wechat分享
        registerShareComponent(Constants.SharePlatform.WX, new WeChatShare());

        // 微博分享
        registerShareComponent(Constants.SharePlatform.WEIBO, new WeiboShare());
        // The get right after the put returns the component just registered, so it is initialised
        // with the activity given to init.
        Objects.requireNonNull(shareComponents.get(Constants.SharePlatform.WEIBO)).init(activity);

        // 小红书分享
        registerShareComponent(Constants.SharePlatform.Xhs, new XhsShare());
        Objects.requireNonNull(shareComponents.get(Constants.SharePlatform.Xhs)).init(activity);

        // 抖音
        registerShareComponent(Constants.SharePlatform.Douyin, new DouyinShare());
        Objects.requireNonNull(shareComponents.get(Constants.SharePlatform.Douyin)).init(activity);

        // 海外分享，key 与 onActivityResultForShare 中的请求码对应
        registerShareComponent(Constants.SharePlatform.Twitter, new TwitterShare());
        registerShareComponent(Constants.SharePlatform.Instagram, new InstagramShare());
        registerShareComponent(Constants.SharePlatform.Line, new lineShare());
        registerShareComponent(Constants.SharePlatform.Whatsapp, new WhatsappShare());
        registerShareComponent(Constants.SharePlatform.Tiktok, new TikTokShare());
    }


    /**
     * Records the call in the saved fields and sets isSharing before the platform lookup. An
     * unknown platform therefore still leaves isSharing true and the saved fields overwritten,
     * while callback is never invoked; the error is only logged.
     */
    public void share(Activity activity, int platform, int shareType, UGShareObject ugShareObject, IShareCallBack callback) {
        // 记录本次分享参数
        getInstance().savedPlatform      = platform;
        getInstance().savedType          = shareType;
        getInstance().savedShareObject   = ugShareObject;
        getInstance().savedShareCallback = callback;

        // 记录正在分享
        getInstance().isSharing             = true;
        IShareComponent shareComponent   = shareComponents.get(platform);
        if (shareComponent != null) {
            shareComponent.share(activity, shareType, ugShareObject, callback);
        }else{
            Log.e("UGSDK", "错误的平台参数 platform:"+platform);
        }

    }

    public void onActivityResultForShare(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code and even when nothing is being shared, is first
        // forwarded to the Weibo component. That lookup is unguarded, so init must have registered
        // it.
        Log.e("UGSDK", "share Error onActivityResultForShare requestCode:" + requestCode + " resultCode:" + resultCode);
        // 将回调转发到插件
        shareComponents.get(Constants.SharePlatform.WEIBO).onActivityResultForShare(requestCode, resultCode, data);

        // Codes 1001 to 1008 go to keys 2 to 7 and return. init registers them all but 6 (1007,
        // Snapchat, has no component).
        if (requestCode == Constants.ShareRequestCode.Twitter && getInstance().isSharing) {
            Log.d("UGSDK", "推特分享状态： "+resultCode);
            shareComponents.get(Constants.SharePlatform.Twitter).onActivityResultForShare(requestCode, resultCode, data);
            return;
        }
        if (requestCode == Constants.ShareRequestCode.Instagram && getInstance().isSharing) {
            Log.d("UGSDK", "Ins分享状态： "+resultCode);
            shareComponents.get(Constants.SharePlatform.Instagram).onActivityResultForShare(requestCode, resultCode, data);
            return;
        }
        if (requestCode == Constants.ShareRequestCode.Line && getInstance().isSharing) {
            Log.d("UGSDK", "Line分享状态： "+resultCode);
            shareComponents.get(Constants.SharePlatform.Line).onActivityResultForShare(requestCode, resultCode, data);
            return;
        }
        if (requestCode == Constants.ShareRequestCode.Whatsapp && getInstance().isSharing) {
            Log.d("UGSDK", "Line分享状态： "+resultCode);
            shareComponents.get(Constants.SharePlatform.Whatsapp).onActivityResultForShare(requestCode, resultCode, data);
            return;
        }
        if (requestCode == Constants.ShareRequestCode.Snapchat && getInstance().isSharing) {
            Log.d("UGSDK", "Line分享状态： "+resultCode);
            shareComponents.get(Constants.SharePlatform.Snapchat).onActivityResultForShare(requestCode, resultCode, data);
            return;
        }
        if (requestCode == Constants.ShareRequestCode.Tiktok && getInstance().isSharing) {
            Log.d("UGSDK", "Line分享状态： "+resultCode);
            shareComponents.get(Constants.SharePlatform.Tiktok).onActivityResultForShare(requestCode, resultCode, data);
            return;
        }

        // The QQ and WX branches do not return, so a matching result falls through and is also
        // passed to the Facebook-key handling below.
        if (requestCode == Constants.ShareRequestCode.QQ && getInstance().isSharing) {
            Log.d("UGSDK", "QQ分享状态： "+resultCode);
            shareComponents.get(Constants.SharePlatform.QQ).onActivityResultForShare(requestCode, resultCode, data);
        }
        if (requestCode == Constants.ShareRequestCode.WX && getInstance().isSharing) {
            Log.d("UGSDK", "WX分享状态： "+resultCode);
            shareComponents.get(Constants.SharePlatform.WX).onActivityResultForShare(requestCode, resultCode, data);
        }
        // Reached for QQ, WX and any code not matched by a returning branch, but only while
        // isSharing. The result goes to whatever component is registered under the Facebook key;
        // if none is registered, it is only logged.
        if (getInstance().isSharing) {
            Log.e("UGSDK", "share Error shareComponents null." + "  requestCode:"+requestCode + " resultCode:"+ resultCode);
            if (shareComponents == null) {
                Log.e("UGSDK", "share Error shareComponents null.");
                return;
            }
            IShareComponent shareComponent = shareComponents.get(Constants.SharePlatform.Facebook);
            if (shareComponent != null) {
                shareComponent.onActivityResultForShare(requestCode,resultCode,data);
            }else{
                Log.e("UGSDK", "share Error shareComponent null.");
            }
        }
    }

    /**
     * On API 33 and above, only shareType 2 (images) and 4 (video) request a permission. Any other
     * type needs none there, so callBack gets 0 at once. Below API 33, every type requests
     * READ_EXTERNAL_STORAGE.
     */
    public void checkReadMediaPermission(Activity activity,int shareType, IRequestPermissionCallBack callBack) {
        // 文件读取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String content, title;
            if (shareType == Constants.ShareType.PictureShare) {
                // Dialog texts are looked up by resource name through ResourceUtils, and the texts
                // differ by share type.
                content = ResourceUtils.getString(
                        activity,
                        "R.string.ug_10714"
                );
                title = ResourceUtils.getString(
                        activity,
                        "R.string.ug_10715"
                );
                // The image request uses the named ReadMediaPermission code, while the video and
                // pre-33 requests pass 8001 directly; a result handler matching on request code
                // must accept both.
                UGPlatform.getInstance().requestPermission(
                        activity,
                        Manifest.permission.READ_MEDIA_IMAGES,
                        title,
                        content,
                        "",
                        Constants.PermissionRequestCode.ReadMediaPermission,
                        callBack
                );
            } else if (shareType == Constants.ShareType.VideoShare) {
                content = ResourceUtils.getString(
                        activity,
                        "R.string.ug_10716"
                );
                title = ResourceUtils.getString(
                        activity,
                        "R.string.ug_10717"
                );
                UGPlatform.getInstance().requestPermission(
                        activity,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        title,
                        content,
                        "",
                        8001,
                        callBack
                );
            } else {
                callBack.onRequestResult(0, "no media permission needed.");
            }
        } else {
            // Below API 33, shareType is not consulted, so even types needing no media get a
            // storage permission prompt.
            String content = ResourceUtils.getString(
                    activity,
                    "R.string.ug_10708"
            );
            String title = ResourceUtils.getString(
                    activity,
                    "R.string.ug_10707"
            );
            UGPlatform.getInstance().requestPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    title,
                    content,
                    "",
                    8001,
                    callBack
            );
        }
    }

    /**
     * Throws NullPointerException for a platform with no registered component. A component that
     * keeps the interface default reports true; DouyinShare reports false until its init succeeds.
     */
    public boolean checkShareAppInstalled(int sharePlatform) {
        return Objects.requireNonNull(shareComponents.get(sharePlatform)).checkAppInstalled();
    }

    public boolean CheckAppInstalled(String name) {
        // Checks by package name, using the activity saved by init.
        return GUtils.CheckAppInstalled(activity, name);
    }
}
