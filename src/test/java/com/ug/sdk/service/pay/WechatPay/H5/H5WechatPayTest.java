/*
 * Checks WeChat H5 pay two ways. Through the pay dialog it fails at once with 4001 because WeChat
 * is not installed. By calling H5WechatPay.PayDialog directly, the order page opens in a WebView
 * and the test drives its WebViewClient by hand. The return URL with a trade status ends the pay,
 * sub-frame errors are ignored, and a main-frame error ends it with 4053. request() builds the
 * WebResourceRequest these callbacks need and is shared with the Alipay H5 test.
 */
package com.ug.sdk.service.pay.WechatPay.H5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
import java.util.Map;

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
        // The failure and its toast arrive during the click, before any idle.
        assertEquals(List.of("4001"), results);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        List<Integer> codes = new ArrayList<>();
        // Calling PayDialog directly opens the page even though WeChat is still not installed;
        // each code goes into codes.
        new H5WechatPay(game.activity, "r1", "diamond", 1, "a1", null).PayDialog(codes::add);
        assertTrue(game.idleUntil(() -> game.find("ug_protocol_content") != null, 5000));
        WebView page = game.find("ug_protocol_content");
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/pay/page?out_trade_no=" + game.server.lastOutTradeNo()));
        // a missing image on the page ends nothing; the trade status still comes back
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A null error is accepted here because the request is not for the main frame.
        client.onReceivedError(page, request(page.getUrl() + "/logo.png", false), null);
        String back = game.server.url() + "/pay/return?bodyData="
                + URLEncoder.encode("{\"trade_status\":\"NOTPAY\"}", "UTF-8");
        // The return URL carries the trade status as URL-encoded JSON in bodyData; the client
        // takes over that load and returns true.
        assertTrue(client.shouldOverrideUrlLoading(page, back));
        // NOTPAY is reported as 4001.
        assertEquals(List.of(4001), codes);
        game.idleUntil(() -> false, 100);
        // The page dialog closes on a later loop pass, hence the 100 ms idle first.
        assertNull(game.find("ug_protocol_content"));

        // the page itself failing ends the payment and closes its dialog
        new H5WechatPay(game.activity, "r1", "diamond", 1, "a1", null).PayDialog(codes::add);
        assertTrue(game.idleUntil(() -> game.find("ug_protocol_content") != null, 5000));
        page = game.find("ug_protocol_content");
        // A host-lookup failure on the main frame.
        shadowOf(page).getWebViewClient().onReceivedError(page, request(page.getUrl(), true), new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        // 4053 is appended after the earlier 4001.
        assertEquals(List.of(4001, 4053), codes);
        game.idleUntil(() -> false, 100);
        assertNull(game.find("ug_protocol_content"));
    }

    /**
     * A minimal request: the given URL and frame flag, never a redirect or gesture, GET with no
     * headers; public so the Alipay H5 test can reuse it.
     */
    public static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
