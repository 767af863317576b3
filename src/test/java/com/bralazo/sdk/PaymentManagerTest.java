/*
 * Drives LMDSDK.Pay through GameHarness.pay and checks the pay-type dialog that results. Without a
 * login the callback reports "0" at once. After a guest login the dialog shows the amount divided
 * by 100 with the trailing zeros dropped, and closing the dialog reports "4001".
 */
package com.bralazo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ug.sdk.GameHarness;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** LMDSDK.Pay -> PaymentManager -> lmdpass (GetChannelParams, Payment) -> the pay-type dialog. */
@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {

    @Rule
    public final GameHarness game = new GameHarness().initialized();
    private final List<String> results = new ArrayList<>();

    private String price() {
        assertTrue(game.idleUntil(() -> game.find("product_price") != null, 5000));
        return game.text("product_price");
    }

    @Test
    public void payShowsThePriceInYuanAndClosingCancels() {
        // No login yet, so the call ends at once with "0" and no dialog opens.
        game.pay(1990, results);
        assertEquals(List.of("0"), results);

        assertTrue(game.loginGuest());
        results.clear();
        game.pay(1990, results);
        // 1990 ÷ 100 gives "￥19.90", with both decimals kept.
        assertEquals("￥19.90", price());
        assertEquals("商品名：钻石", game.text("product_des"));
        // That payment row is hidden.
        assertEquals(View.GONE, game.find("item_alipay_naive").getVisibility());
        game.find("ug_pay_type_close").performClick();
        // Closing the dialog counts as a cancel and reports 4001.
        assertEquals(List.of("4001"), results);

        game.pay(2000, results);
        // 2000 ÷ 100 is a whole number, so no decimals are shown: "￥20".
        assertEquals("￥20", price());
        game.find("ug_pay_type_close").performClick();
        game.pay(5, results);
        // 5 ÷ 100 gives "￥0.05", keeping the leading zero.
        assertEquals("￥0.05", price());
    }
}
