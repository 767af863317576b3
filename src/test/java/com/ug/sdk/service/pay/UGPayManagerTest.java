package com.ug.sdk.service.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.ug.sdk.GameHarness;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Alipay and WeChat APP pay (types 9 and 8) with neither app installed, then Alipay's and WeChat's pay results. */
@RunWith(RobolectricTestRunner.class)
public class UGPayManagerTest {

    @Rule
    public final GameHarness game = new GameHarness().loggedIn();
    private final List<String> results = new ArrayList<>();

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
        wechatAnswers(com.garrofen.jdjx.wxapi.WXPayEntryActivity.class, -2);
        wechatAnswers(com.dorrolin.zennotec.cn.wxapi.WXPayEntryActivity.class, 0);
        assertEquals(List.of("4001", "4001", "4001", "4001", "ok"), results);
        assertNull(game.find("confirm_pay_type"));
    }

    private void wechatAnswers(Class<? extends Activity> entryActivity, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx" + game.server.lastOutTradeNo();
        game.wechatAnswers(entryActivity, resp);
        game.idleUntil(() -> false, 100);
    }
}
