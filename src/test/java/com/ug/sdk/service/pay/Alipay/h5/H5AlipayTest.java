/*
 * Covers Alipay H5 pay in two ways. First, a full pay through the harness: the order page opens in
 * a WebView dialog and the result comes from checking the order on resume. Second, the page's
 * JSBridge answers: LMDAliPayActivity is started on its own and its activity result is read.
 * Sub-frame HTTP errors are ignored, while a main-frame error ends the pay. A resume while the
 * order is still unpaid reports nothing.
 */
package com.ug.sdk.service.pay.Alipay.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bralazo.sdk.CSharpLifeCycle;
import com.ug.sdk.GameHarness;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.service.pay.WechatPay.H5.H5WechatPayTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Alipay H5 pay (type 11, mask.package "true"): the order page, then the order status on resume. */
@RunWith(RobolectricTestRunner.class)
public class H5AlipayTest {

    @Rule
    public final GameHarness game = new GameHarness().initialized();
    private final List<String> results = new ArrayList<>();

    @Test
    public void h5PayPaidOnResume() {
        assertTrue(game.loginGuest());
        // mask.package is set after login and before pay, and makes the pay dialog offer the H5
        // items.
        GlobalConfig.getInstance().getLocalConfigs().put("mask.package", "true");
        game.pay(600, results);
        assertTrue(game.idleUntil(() -> game.find("item_alipay_h5") != null, 5000));
        assertNotNull(game.find("item_wechat_h5"));
        // confirm_pay_type is clicked without choosing an item, so the default choice is the one
        // that opens the Alipay page.
        game.find("confirm_pay_type").performClick();
        assertTrue(game.idleUntil(() -> game.find("ug_protocol_content") != null, 5000));
        WebView page = game.find("ug_protocol_content");
        // The page URL carries the out_trade_no the harness's server issued for this order.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/pay/page?out_trade_no=" + game.server.lastOutTradeNo()));
        // a missing image on the page is no pay result
        shadowOf(page).getWebViewClient().onReceivedHttpError(page, H5WechatPayTest.request(page.getUrl() + "/logo.png", false),
                new WebResourceResponse("image/png", null, 404, "Not Found", null, null));

        // back in the game: the order is still unpaid; later the server has it paid
        CSharpLifeCycle.OnResume(game.activity);
        // idleUntil with a condition that is never true just runs the loopers for 1000 ms, giving
        // the status check time to answer.
        game.idleUntil(() -> false, 1000);
        assertTrue(results.isEmpty());
        game.server.markPaid(game.server.lastOutTradeNo());
        // The second resume sees the paid order and reports ok.
        CSharpLifeCycle.OnResume(game.activity);
        assertTrue(game.idleUntil(() -> !results.isEmpty(), 5000));
        assertEquals(List.of("ok"), results);

        // the page itself failing ends the payment and closes its dialog
        game.pay(600, results);
        assertTrue(game.idleUntil(() -> game.find("confirm_pay_type") != null, 5000));
        game.find("confirm_pay_type").performClick();
        assertTrue(game.idleUntil(() -> game.find("ug_protocol_content") != null, 5000));
        WebView again = game.find("ug_protocol_content");
        shadowOf(again).getWebViewClient().onReceivedHttpError(again, H5WechatPayTest.request(again.getUrl(), true),
                new WebResourceResponse("text/html", null, 503, "Unavailable", null, null));
        // Two entries: the earlier ok and this failure, reported at once by the main-frame error.
        assertEquals(2, results.size());
        game.idleUntil(() -> false, 100);
        // The dialog closes on a later loop pass, so the 100 ms idle comes before the check.
        assertNull(game.find("ug_protocol_content"));
    }

    /** The page's answers through JSBridge: 0 paid, 1 cancelled, 2 token expired. */
    @Test
    public void lmdAliPayActivityResults() {
        assertEquals(ErrorCode.success, bridgeAnswers(0));
        assertEquals(ErrorCode.cancel, bridgeAnswers(1));
        assertEquals(ErrorCode.token, bridgeAnswers(2));
    }

    /**
     * Starts LMDAliPayActivity on its own with a page URL and a token, calls the JSBridge its
     * WebView exposes, and returns the result intent's code extra, or -1 if it is missing.
     */
    private int bridgeAnswers(int code) {
        Intent intent = new Intent(game.activity, LMDAliPayActivity.class)
                .putExtra("url", game.server.url() + "/pay/page").putExtra("token", "t1");
        LMDAliPayActivity activity = Robolectric.buildActivity(LMDAliPayActivity.class, intent).setup().get();
        // The content view's first child is the layout, whose first child is the WebView.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) layout.getChildAt(0);
        ((JSBridge) shadowOf(web).getJavascriptInterface(JSBridge.JSObjectName)).Result(code);
        ShadowActivity shadow = shadowOf(activity);
        // Every answer uses the same result code, H5Alipay.result_code; only the code extra
        // differs.
        assertEquals(H5Alipay.result_code, shadow.getResultCode());
        return shadow.getResultIntent().getIntExtra("code", -1);
    }
}
