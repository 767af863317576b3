/*
 * Tests sharing through LMDSDK.Share and UGPlatform.share against apps that are missing, installed
 * by the harness, or given a signature. Every callback writes ok or the error code into results.
 * share() idles 100 ms after each call so most answers are in before the next assertion. Replies
 * from WeChat, Douyin, QQ and the overseas components come back through entry activities or
 * UGPlatform.onActivityResult. Each test grants media permission and toggles activity checks to
 * pick which path a share takes.
 */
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
import com.sun.net.httpserver.HttpServer;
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
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UGShareManagerTest {

    @Rule
    public final GameHarness game = new GameHarness().initialized();
    /**
     * Synchronized so entries added from any thread are seen by the assertions.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());

    /**
     * Maps Finish to ok and Error to its code as a string, so results reads as one sequence of
     * outcomes.
     */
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

    /**
     * Shares with a fixed title; the 100 ms idle with a condition that is never true just lets
     * queued work run.
     */
    private void share(String platform, String imagePath) {
        ShareData data = new ShareData();
        data.platform = platform;
        data.title = "分享标题";
        data.imagePath = imagePath;
        LMDSDK.Share(data, recorder());
        game.idleUntil(() -> false, 100);
    }

    /**
     * Writes a blank 200 by 200 PNG into the files dir and returns its path; each call overwrites
     * the same file.
     */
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
        // Each share answers before the next starts, because share idles after every call.
        assertEquals(List.of("5005", "5005", "5999", "5999"), results);
    }

    /** Weibo: a missing image gives -5 (5004); with an image the stand-in's error comes back as a result. */
    @Test
    public void weiboShareResults() throws Exception {
        // /sdcard/none.png does not exist, so Weibo reports 5004 at once.
        share("Weibo", "/sdcard/none.png");
        assertEquals(List.of("5004"), results);
        share("Weibo", png());
        // The real image gets no answer until the activity result comes back.
        assertEquals(1, results.size());
        // Weibo's result under IWBAPI.SHARE_REQUEST_CODE comes back as 5999 here even with
        // RESULT_OK.
        UGPlatform.getInstance().onActivityResult(IWBAPI.SHARE_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        assertEquals(List.of("5004", "5999"), results);
    }

    @Test
    public void jsonWithoutTitleFails() {
        // Key 10, type 2, with JSON that has imgPath but no title fails with -4 and writes the
        // message checked below to the log.
        UGPlatform.getInstance().share(game.activity, 10, 2, "{\"imgPath\":\"/x.png\"}", (code, msg) -> results.add("" + code));
        assertEquals(List.of("-4"), results);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "分享接口传参有错误".equals(l.msg)));
    }

    /** WeChat installed: the image goes out for each scene, then WeChat's answer arrives at WXEntryActivity. */
    @Test
    public void weChatShareAndEntryActivity() throws Exception {
        game.installApp("com.tencent.mm");   // not WeChat's own signature: the opensdk declines to send
        // READ_MEDIA_IMAGES is granted so the shared image can be read.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertTrue(UGPlatform.getInstance().checkShareAppInstalled(9));
        String image = png();
        for (int scene = 0; scene <= 2; scene++) {
            // WeChatShare.shareType is static and is set before each share to cover scenes 0, 1
            // and 2.
            WeChatShare.shareType = scene;
            share("Wechat_Timeline", image);
        }
        // Each scene still reports ok.
        assertEquals(List.of("ok", "ok", "ok"), results);

        wxResp(WXEntryActivity.class, 0);
        wxResp(com.garrofen.jdjx.wxapi.WXEntryActivity.class, -2);
        // errCode 0 maps to ok and -2 to 5999, through either package's entry activity.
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
        // The first share fails with 5999 as Douyin is missing; the replies after it map on their
        // own: 0 to ok, -2 to 5999, -3 to 5002.
        share("Douyin", "/none.png");
        douyinResp(0);
        douyinResp(-2);
        douyinResp(-3);
        assertEquals(List.of("5999", "ok", "5999", "5002"), results);
    }

    /**
     * Builds the intent Douyin's SDK would send, with a response type, the error code, a message
     * and sub-code 0, then creates DouYinEntryActivity on it.
     */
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
     * a type that needs no media permission goes on to the component (Twitter: unsupported, -4);
     * Twitter's result comes back under 1001.
     */
    @Test
    public void overseasSharesAreRegistered() {
        // Keys 2, 3, 4, 5 and 7 with type 2 each answer -3 once, since none of their apps is
        // installed.
        for (int key : new int[]{2, 3, 4, 5, 7}) {
            UGPlatform.getInstance().share(game.activity, key, 2, "{\"title\":\"t\",\"imgPath\":\"/x.png\"}",
                    (code, msg) -> results.add("" + code));
        }
        assertEquals(List.of("-3", "-3", "-3", "-3", "-3"), results);

        results.clear();
        // Twitter is now installed, and type 3 needs no media permission, so the share reaches its
        // component, which answers -4.
        game.installApp("com.twitter.android");
        UGPlatform.getInstance().share(game.activity, 2, 3, "{\"title\":\"t\",\"imgPath\":\"/x.png\"}",
                (code, msg) -> results.add("" + code));
        // Results under request code 1001 go to Twitter: RESULT_OK gives 0 and result code 7 gives
        // -4.
        UGPlatform.getInstance().onActivityResult(1001, Activity.RESULT_OK, null);
        UGPlatform.getInstance().onActivityResult(1001, 7, null);
        assertEquals(List.of("-4", "0", "-4"), results);
    }

    /** Twitter and Line start their share under the request code whose result comes back to them. */
    @Test
    public void overseasResultsReachTheirCaller() throws Exception {
        game.installApp("com.twitter.android");
        game.installApp("jp.naver.line.android");
        // Granting images lets the type 2 shares reach their components.
        grantImages();
        String json = "{\"title\":\"t\",\"imgPath\":\"" + png() + "\"}";
        for (int key : new int[]{2, 4}) {
            UGPlatform.getInstance().share(game.activity, key, 2, json, (code, msg) -> results.add(key + ":" + code));
            // The code passed to startActivityForResult is echoed back to onActivityResult, so
            // each key gets its own 0.
            int requestCode = shadowOf(game.activity).getNextStartedActivityForResult().requestCode;
            UGPlatform.getInstance().onActivityResult(requestCode, Activity.RESULT_OK, null);
        }
        assertEquals(List.of("2:0", "4:0"), results);
    }

    /** A share type that no component sends (1), or a share screen that cannot start, answers -4 once. */
    @Test
    public void unsentSharesAnswerOnce() throws Exception {
        for (String app : new String[]{"com.twitter.android", "com.instagram.android", "jp.naver.line.android",
                "com.whatsapp", "com.zhiliaoapp.musically", "com.tencent.mobileqq", "com.tencent.mm"}) {
            game.installApp(app);
        }
        String json = "{\"title\":\"t\",\"imgPath\":\"" + png() + "\"}";
        for (int key : new int[]{2, 3, 4, 5, 7, 8, 9}) {
            // Share type 1 is sent by no component, so every key answers -4 at once, even before
            // media permission is granted.
            UGPlatform.getInstance().share(game.activity, key, 1, json, (code, msg) -> results.add(key + ":" + code));
        }
        grantImages();
        // checkActivities(true) makes starting an activity that nothing resolves fail, so the type
        // 2 shares for keys 2, 3 and 4 cannot start and answer -4.
        shadowOf(game.activity.getApplication()).checkActivities(true);
        for (int key : new int[]{2, 3, 4}) {
            UGPlatform.getInstance().share(game.activity, key, 2, json, (code, msg) -> results.add(key + ":" + code));
        }
        // Ten entries in call order show each share answered exactly once.
        assertEquals(List.of("2:-4", "3:-4", "4:-4", "5:-4", "7:-4", "8:-4", "9:-4", "2:-4", "3:-4", "4:-4"), results);
    }

    /** QQ: one result per share, only once QQ is started; QQ's answer maps OK to ok and cancel to 5002. */
    @Test
    public void qqShareResults() throws Exception {
        game.installApp("com.tencent.mobileqq");
        grantImages();
        String image = png();
        shadowOf(game.activity.getApplication()).checkActivities(true);   // QQ's screen cannot be started
        share("QQ", image);
        shadowOf(game.activity.getApplication()).checkActivities(false);
        share("QQ", image);
        // Replies under 10103 reach the QQ share: RESULT_CANCELED and then RESULT_OK.
        UGPlatform.getInstance().onActivityResult(10103, Activity.RESULT_CANCELED, null);
        UGPlatform.getInstance().onActivityResult(10103, Activity.RESULT_OK, null);
        // The first share fails with 5005 because QQ's screen cannot start; the second waits for
        // its reply.
        assertEquals(List.of("5005", "ok", "5002", "ok"), results);
    }

    /**
     * A remote image that cannot be fetched, or whose download breaks off, is reported as a failure
     * and leaves no cached file; the next download is shared. A file that is no image gives 5004.
     */
    @Test
    public void remoteImageFailuresAreReported() throws Exception {
        game.installApp("com.tencent.mobileqq");
        game.installApp("com.tencent.mm");
        grantImages();
        // A local server on an ephemeral port serves the PNG; its first answer for each path is
        // cut in half.
        HttpServer server = imageServer();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The download folder is counted before and after to show that failed downloads leave no
        // file.
        File cache = game.activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        for (String platform : new String[]{"QQ", "Wechat_Timeline"}) {
            results.clear();
            int cached = cache.list().length;
            // Nothing answers on loopback port 1, so this fetch fails with 5999.
            shareAndWait(platform, "http://127.0.0.1:1/none.png");
            shareAndWait(platform, base + "/" + platform + ".png");     // breaks off halfway
            assertEquals(cached, cache.list().length);
            // The same path asked a second time is served whole, and the share reports ok.
            shareAndWait(platform, base + "/" + platform + ".png");
            assertEquals(platform, List.of("5999", "5999", "ok"), results);
        }
        server.stop(0);
        results.clear();
        ShadowBitmapFactory.setAllowInvalidImageData(false);   // no image decodes from a missing file, as on a device
        share("Wechat_Timeline", "/none.png");
        assertEquals(List.of("5004"), results);
    }

    private void grantImages() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /**
     * Shares, then waits up to 5 s for one more result, since downloads can finish after share's
     * 100 ms idle.
     */
    private void shareAndWait(String platform, String imagePath) {
        int before = results.size();
        share(platform, imagePath);
        game.idleUntil(() -> results.size() > before, 5000);
    }

    /** Serves a PNG under any path; the first answer for each path stops halfway through. */
    private HttpServer imageServer() throws Exception {
        // Reuses the PNG from png(); served records each path so the first request for a path can
        // be told apart.
        byte[] image = Files.readAllBytes(new File(png()).toPath());
        List<String> served = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean first = !served.contains(exchange.getRequestURI().getPath());
            served.add(exchange.getRequestURI().getPath());
            // The header promises the full length, but the first answer writes only half, so for a
            // 1000-byte image the client gets 500 bytes and a truncated body.
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image, 0, first ? image.length / 2 : image.length);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** callbackShare sends the last share again with its callback. */
    @Test
    public void callbackShareRepeatsLastShare() {
        share("QQ", "/none.png");
        // callbackShare repeats the QQ share with its recorder, so the same 5005 comes back twice.
        UGPlatform.getInstance().callbackShare(game.activity);
        assertEquals(List.of("5005", "5005"), results);
    }
}
