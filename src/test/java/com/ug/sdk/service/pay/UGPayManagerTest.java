package com.ug.sdk.service.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.ug.sdk.GameHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Alipay and WeChat APP pay (types 9 and 8) with neither app installed, then Alipay's and WeChat's pay results. */
@RunWith(RobolectricTestRunner.class)
public class UGPayManagerTest {

    private GameHarness game;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        game = new GameHarness();
        assertEquals(0, game.init());
        assertTrue(game.loginGuest());
    }

    @After
    public void tearDown() {
        game.stop();
    }

    private void choose(String item) {
        game.find(item).performClick();
        game.find("confirm_pay_type").performClick();
    }

    @Test
    public void appPayWithoutTheAppsThenTheirAnswers() throws Exception {
        game.pay(600, results);
        assertTrue(game.idleUntil(() -> game.find("confirm_pay_type") != null, 5000));
        choose("item_alipay");
        assertTrue(game.idleUntil(() -> !results.isEmpty(), 5000));
        assertNotNull(game.server.lastOutTradeNo());
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());

        choose("item_wechat");
        assertTrue(game.idleUntil(() -> results.size() == 2, 5000));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("4001", "4001"), results);

        // with Alipay installed: a new APP order, then the real PayTask.payV2, which cannot reach
        // Alipay here and answers other than "9000" (5000 on Robolectric's young clock)
        game.installApp("com.eg.android.AlipayGphone");
        String unpaid = game.server.lastOutTradeNo();
        choose("item_alipay");
        assertTrue(game.idleUntil(() -> results.size() == 3, 20000));
        assertNotEquals(unpaid, game.server.lastOutTradeNo());
        assertEquals("4001", results.get(2));

        // WeChat's answers, built and sent by the opensdk, reach the game through either entry activity
        wechatAnswers("com.garrofen.jdjx.wxapi.WXPayEntryActivity", -2);
        wechatAnswers("com.dorrolin.zennotec.cn.wxapi.WXPayEntryActivity", 0);
        assertEquals(List.of("4001", "4001", "4001", "4001", "ok"), results);
        assertNull(game.find("confirm_pay_type"));
    }

    private void wechatAnswers(String entryActivity, int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx" + game.server.lastOutTradeNo();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Intent[] sent = new Intent[1];
        Context wechat = new ContextWrapper(game.activity) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }

            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = game.activity.getPackageName();
        args.targetClassName = entryActivity;
        args.bundle = bundle;
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        MMessageActV2.send(wechat, args);
        if (sent[0] == null) {
            // the opensdk sent it through a PendingIntent
            sent[0] = shadowOf(game.activity.getApplication()).getNextStartedActivity();
        }
        Robolectric.buildActivity(Class.forName(entryActivity).asSubclass(Activity.class), sent[0]).setup();
        game.idleUntil(() -> false, 100);
    }
}
