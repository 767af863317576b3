/*
 * Walks one logged-in player through APP pay against the harness's server. Each pay opens the
 * pay-type dialog, choose() selects an item and confirms, and every outcome is appended to results
 * as ok or an error code. WeChat's replies go through the entry activities as PayResp objects
 * whose prepayId is rebuilt from the server's last out_trade_no. That means each reply must follow
 * the order it answers. Later steps install packages into Robolectric's package manager to move
 * Alipay and WeChat from missing to present.
 */
package com.ug.sdk.service.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.ug.sdk.GameHarness;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Alipay and WeChat APP pay (types 9 and 8) with neither app installed, then Alipay's and WeChat's pay results, then the PayReq WeChat gets. */
@RunWith(RobolectricTestRunner.class)
public class UGPayManagerTest {

    @Rule
    public final GameHarness game = new GameHarness().loggedIn();
    private final List<String> results = new ArrayList<>();

    /**
     * Both views must already be on screen; choose does not wait for them.
     */
    private void choose(String item) {
        game.find(item).performClick();
        game.find("confirm_pay_type").performClick();
    }

    @Test
    public void appPayWithoutTheAppsThenTheirAnswers() throws Exception {
        game.pay(600, results);
        assertTrue(game.idleUntil(() -> game.find("confirm_pay_type") != null, 5000));
        choose("item_alipay");
        choose("item_wechat");   // refused while the Alipay order is on its way, which still goes to Alipay
        assertTrue(game.idleUntil(() -> !results.isEmpty(), 5000));
        assertNotNull(game.server.lastOutTradeNo());
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());

        choose("item_wechat");
        assertTrue(game.idleUntil(() -> results.size() == 2, 5000));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // Both APP pays failed with 4001: one because Alipay is missing, one because WeChat is
        // missing.
        assertEquals(List.of("4001", "4001"), results);

        // with Alipay installed: a new APP order, then the real PayTask.payV2, which cannot reach
        // Alipay here and answers other than "9000" (5000 on Robolectric's young clock)
        game.installApp("com.eg.android.AlipayGphone");
        // Remembers the unpaid order so the next Alipay choice can be shown to create a fresh one.
        String unpaid = game.server.lastOutTradeNo();
        choose("item_alipay");
        // The 20 s wait covers PayTask.payV2 running before it answers.
        assertTrue(game.idleUntil(() -> results.size() == 3, 20000));
        assertNotEquals(unpaid, game.server.lastOutTradeNo());
        assertEquals("4001", results.get(2));

        // WeChat's answers, built and sent by the opensdk, reach the game through either entry activity
        wechatAnswers(com.garrofen.jdjx.wxapi.WXPayEntryActivity.class, -2);
        wechatAnswers(com.dorrolin.zennotec.cn.wxapi.WXPayEntryActivity.class, 0);
        // WeChat's -2 maps to 4001 and its 0 to ok, whichever entry activity receives the reply.
        assertEquals(List.of("4001", "4001", "4001", "4001", "ok"), results);
        // A successful pay closes the pay dialog.
        assertNull(game.find("confirm_pay_type"));

        // WeChat with its own signature: without a pay entry it declines the PayReq, with one it gets it
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(game.activity.getPackageManager()).installPackage(wechat);
        game.pay(600, results);
        assertTrue(game.idleUntil(() -> game.find("confirm_pay_type") != null, 5000));
        choose("item_wechat");
        // With no pay entry class in metaData WeChat declines the PayReq, so the sixth result is
        // 4001.
        assertTrue(game.idleUntil(() -> results.size() == 6, 5000));

        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        // Installing the same PackageInfo again replaces the earlier entry, now with the pay entry
        // class name in metaData.
        shadowOf(game.activity.getPackageManager()).installPackage(wechat);
        choose("item_wechat");
        ShadowApplication app = shadowOf(game.activity.getApplication());
        Intent[] sent = new Intent[1];
        // Started activities are drained until one goes to the WeChat package; the assignment
        // inside the condition keeps that intent.
        assertTrue(game.idleUntil(() -> (sent[0] = app.getNextStartedActivity()) != null
                && sent[0].getComponent().getPackageName().equals(wechat.packageName), 5000));
        PayReq req = new PayReq();
        req.fromBundle(sent[0].getExtras());
        // The prepay id is wx followed by the out_trade_no, the same form wechatAnswers builds for
        // PayResp.
        assertEquals("wx" + game.server.lastOutTradeNo(), req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        wechatAnswers(com.dorrolin.zennotec.cn.wxapi.WXPayEntryActivity.class, 0);
        assertEquals(List.of("4001", "4001", "4001", "4001", "ok", "4001", "ok"), results);
    }

    /**
     * Sends WeChat's pay reply to the given entry activity for the latest order and idles 100 ms
     * so the result reaches results.
     */
    private void wechatAnswers(Class<? extends Activity> entryActivity, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx" + game.server.lastOutTradeNo();
        game.wechatAnswers(entryActivity, resp);
        game.idleUntil(() -> false, 100);
    }
}
