package com.ug.sdk.service.pay.WechatPay.H5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ug.sdk.GameHarness;
import com.ug.sdk.app.GlobalConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** WeChat H5 pay (type 10): refused without WeChat; H5WechatPay's page and the trade status it returns with. */
@RunWith(RobolectricTestRunner.class)
public class H5WechatPayTest {

    @Rule
    public final GameHarness game = new GameHarness().loggedIn();
    private final List<String> results = new ArrayList<>();

    @Test
    public void wechatH5Pay() throws Exception {
        GlobalConfig.getInstance().getLocalConfigs().put("mask.package", "true");
        game.pay(600, results);
        assertTrue(game.idleUntil(() -> game.find("item_wechat_h5") != null, 5000));
        game.find("item_wechat_h5").performClick();
        game.find("confirm_pay_type").performClick();
        assertEquals(List.of("4001"), results);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        List<Integer> codes = new ArrayList<>();
        new H5WechatPay(game.activity, "r1", "diamond", 1, "a1", null).PayDialog(codes::add);
        assertTrue(game.idleUntil(() -> game.find("ug_protocol_content") != null, 5000));
        WebView page = game.find("ug_protocol_content");
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/pay/page?out_trade_no=" + game.server.lastOutTradeNo()));
        String back = game.server.url() + "/pay/return?bodyData="
                + URLEncoder.encode("{\"trade_status\":\"NOTPAY\"}", "UTF-8");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back));
        assertEquals(List.of(4001), codes);
        game.idleUntil(() -> false, 100);
        assertNull(game.find("ug_protocol_content"));
    }
}
