/*
 * Runs the WeChat native QR payment three times in one test against the harness server: paid,
 * closed by the user, and ended by a failing order query. payByScan starts each run and waits for
 * the QR image. results keeps every outcome the pay callback reports, in order, so indexes 0, 1
 * and 2 belong to those runs.
 */
package com.ug.sdk.ui.dialog.PayType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ug.sdk.GameHarness;
import com.ug.sdk.app.GlobalConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** WeChat scan-to-pay: the QR of code_url, polled until the server has the order paid. */
@RunWith(RobolectricTestRunner.class)
public class PayNativeDialogTest {

    @Rule
    public final GameHarness game = new GameHarness().loggedIn();
    private final List<String> results = new ArrayList<>();

    private void payByScan() {
        game.pay(600, results);
        assertTrue(game.idleUntil(() -> game.find("confirm_pay_type") != null, 5000));
        game.find("item_wechat_naive").performClick();
        game.find("confirm_pay_type").performClick();
        assertTrue(game.idleUntil(() -> game.find("paynative_img") != null, 5000));
    }

    @Test
    public void qrPolledUntilPaidAndClosingCancels() {
        payByScan();
        BitmapDrawable qr = (BitmapDrawable) ((ImageView) game.find("paynative_img")).getDrawable();
        assertEquals(1200, qr.getBitmap().getWidth());
        // The condition never holds, so this only idles for 2500 ms; no outcome may arrive while
        // the order is unpaid.
        game.idleUntil(() -> false, 2500);
        assertTrue(results.isEmpty());

        game.server.markPaid(game.server.lastOutTradeNo());
        assertTrue(game.idleUntil(() -> !results.isEmpty(), 8000));
        assertEquals(List.of("ok"), results);
        assertNull(game.find("paynative_img"));

        payByScan();
        game.find("close_paynative_btn").performClick();
        assertTrue(game.idleUntil(() -> results.size() == 2, 5000));
        assertEquals("4001", results.get(1));
        // markPaid now returns false for the order this run opened.
        assertFalse(game.server.markPaid(game.server.lastOutTradeNo()));

        // a failed query: one failure, the QR closes and polling stops
        payByScan();
        // Port 1 on the loopback address has nothing listening, so the next status query fails.
        GlobalConfig.getInstance().setAlterServerUrl("http://127.0.0.1:1");
        assertTrue(game.idleUntil(() -> results.size() == 3, 5000));
        GlobalConfig.getInstance().setAlterServerUrl(game.server.url());
        // With the URL back and the order paid, a poll that was still running would report "ok";
        // the 4000 ms idle shows that none does.
        game.server.markPaid(game.server.lastOutTradeNo());
        game.idleUntil(() -> false, 4000);
        assertEquals(List.of("ok", "4001", "4001"), results);
        assertNull(game.find("paynative_img"));
    }
}
