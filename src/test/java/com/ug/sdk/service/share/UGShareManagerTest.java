package com.ug.sdk.service.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.data.ShareData;
import com.bralazo.common.data.ShareItemData;
import com.bralazo.sdk.LMDSDK;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.dorrolin.zennotec.cn.douyinapi.DouYinEntryActivity;
import com.dorrolin.zennotec.cn.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.ug.sdk.GameHarness;
import com.ug.sdk.UGPlatform;
import com.ug.sdk.service.share.weChat.WeChatShare;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UGShareManagerTest {

    @Rule
    public final GameHarness game = new GameHarness().initialized();
    private final List<String> results = new ArrayList<>();

    private IJavaCallback recorder() {
        return new IJavaCallback() {
            @Override
            public void Finish() {
                results.add("ok");
            }

            @Override
            public void Error(int code, String message) {
                results.add(String.valueOf(code));
            }
        };
    }

    private void share(String platform, String imagePath) {
        ShareData data = new ShareData();
        data.platform = platform;
        data.title = "分享标题";
        data.imagePath = imagePath;
        LMDSDK.Share(data, recorder());
        game.idleUntil(() -> false, 100);
    }

    private String png() throws Exception {
        File file = new File(game.activity.getFilesDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Nothing installed: only Weibo is offered; QQ and WeChat answer 5005, Douyin and rednote 5999 (-4). */
    @Test
    public void shareToAppsNotInstalled() {
        List<ShareItemData> items = LMDSDK.GetShareItems();
        assertEquals(1, items.size());
        assertEquals("Weibo", items.get(0).platform);
        share("QQ", "/none.png");
        share("Wechat_Timeline", "/none.png");
        share("Douyin", "/none.png");
        share("rednote", "/none.png");
        assertEquals(List.of("5005", "5005", "5999", "5999"), results);
    }

    /** Weibo: a missing image gives -5 (5004); with an image the stand-in's error comes back as a result. */
    @Test
    public void weiboShareResults() throws Exception {
        share("Weibo", "/sdcard/none.png");
        assertEquals(List.of("5004"), results);
        share("Weibo", png());
        assertEquals(1, results.size());
        UGPlatform.getInstance().onActivityResult(IWBAPI.SHARE_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        assertEquals(List.of("5004", "5999"), results);
    }

    @Test
    public void jsonWithoutTitleIsOnlyLogged() {
        UGPlatform.getInstance().share(game.activity, 10, 2, "{\"imgPath\":\"/x.png\"}", (code, msg) -> results.add("" + code));
        assertTrue(results.isEmpty());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "分享接口传参有错误".equals(l.msg)));
    }

    /** WeChat installed: the image goes out for each scene, then WeChat's answer arrives at WXEntryActivity. */
    @Test
    public void weChatShareAndEntryActivity() throws Exception {
        game.installApp("com.tencent.mm");   // not WeChat's own signature: the opensdk declines to send
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertTrue(UGPlatform.getInstance().checkShareAppInstalled(9));
        String image = png();
        for (int scene = 0; scene <= 2; scene++) {
            WeChatShare.shareType = scene;
            share("Wechat_Timeline", image);
        }
        assertEquals(List.of("ok", "ok", "ok"), results);

        wxResp(WXEntryActivity.class, 0);
        wxResp(com.garrofen.jdjx.wxapi.WXEntryActivity.class, -2);
        assertEquals(List.of("ok", "ok", "ok", "ok", "5999"), results);
    }

    /** WeChat's answer to the share, delivered to that entry activity. */
    private void wxResp(Class<? extends Activity> entry, int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = "img1";
        game.wechatAnswers(entry, resp);
        game.idleUntil(() -> false, 50);
    }

    @Test
    public void douyinEntryActivityCodes() {
        share("Douyin", "/none.png");
        douyinResp(0);
        douyinResp(-2);
        douyinResp(-3);
        assertEquals(List.of("5999", "ok", "5999", "5002"), results);
    }

    private void douyinResp(int errorCode) {
        Intent intent = new Intent(game.activity, DouYinEntryActivity.class);
        intent.putExtra(BaseResp.EXTRA_TYPE, Share.TYPE_RESPONSE);
        intent.putExtra(BaseResp.EXTRA_ERROR_CODE, errorCode);
        intent.putExtra(BaseResp.EXTRA_ERROR_MSG, "msg");
        intent.putExtra(Share.Response.EXTRA_SUB_ERROR_CODE, 0);
        Robolectric.buildActivity(DouYinEntryActivity.class, intent).create();
    }

    /**
     * The overseas components answer under their keys, once, for a picture (not installed: -3);
     * Twitter's result comes back under 1001.
     */
    @Test
    public void overseasSharesAreRegistered() {
        for (int key : new int[]{2, 3, 4, 5, 7}) {
            UGPlatform.getInstance().share(game.activity, key, 2, "{\"title\":\"t\",\"imgPath\":\"/x.png\"}",
                    (code, msg) -> results.add("" + code));
        }
        assertEquals(List.of("-3", "-3", "-3", "-3", "-3"), results);

        results.clear();
        game.installApp("com.twitter.android");
        UGPlatform.getInstance().share(game.activity, 2, 3, "{\"title\":\"t\",\"imgPath\":\"/x.png\"}",
                (code, msg) -> results.add("" + code));
        UGPlatform.getInstance().onActivityResult(1001, Activity.RESULT_OK, null);
        UGPlatform.getInstance().onActivityResult(1001, 7, null);
        assertEquals(List.of("0", "-4"), results);
    }

    /** callbackShare sends the last share again with its callback. */
    @Test
    public void callbackShareRepeatsLastShare() {
        share("QQ", "/none.png");
        UGPlatform.getInstance().callbackShare(game.activity);
        assertEquals(List.of("5005", "5005"), results);
    }
}
