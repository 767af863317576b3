/*
 * Drives the tencent one-login path end to end through GameHarness. The harness's PlatformServer
 * is switched to tencent one-login before init, and NumberAuth's carrier token is set or cleared
 * before each Login. Every game.login call appends to the same results list, which is never
 * cleared. Each idleUntil waits on that list reaching a given size, so the three logins must run
 * in this order.
 */
package com.ug.sdk.service.login.TXOauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralazo.sdk.LMDSDK;
import com.tencent.numberauth.NumberAuth;
import com.ug.sdk.GameHarness;
import com.ug.sdk.stub.PlatformServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TXOauthLoginTest {
    @Rule
    public final GameHarness game = new GameHarness();

    /**
     * On the tencent channel Login goes straight to the carrier token (type 13): a new account
     * after the real-name form, the same account again after Logout; with no token the game hears
     * the failure, its reason is shown and the login dialog opens beneath it.
     */
    @Test
    public void oneLoginTencent() throws Exception {
        game.server.setOneLogin(PlatformServer.DEFAULT_APP_ID, "tencent");
        assertEquals(0, game.init());
        NumberAuth.setCarrierToken("tx-carrier-token-1");
        List<String> results = new ArrayList<>();
        game.login(results);
        // The first Login creates a new account, so it only finishes once the real-name form is
        // filled.
        game.realName("张三", "110101199001010015");
        assertTrue(game.idleUntil(() -> !results.isEmpty(), 10000));
        String uid = game.user.uid;

        // After Logout the same carrier token signs in again, and the uid matches the first
        // login's.
        LMDSDK.Logout();
        game.login(results);
        assertTrue(game.idleUntil(() -> results.size() == 2, 10000));
        assertEquals(uid, game.user.uid);

        LMDSDK.Logout();
        // With the token cleared, the third Login fails with 3023 while the first two finished.
        NumberAuth.setCarrierToken(null);
        game.login(results);
        assertTrue(game.idleUntil(() -> results.size() == 3, 10000));
        assertEquals("[finish, finish, error 3023]", results.toString());
        // The failure dialog shows up after the error callback, so the test waits for its button
        // instead of asserting at once.
        assertTrue(game.idleUntil(() -> game.find("dialog_button") != null, 5000));
        assertEquals("一键登录 获取token失败 no carrier token on this device", game.text("dialog_result"));
        // Dismissing the failure dialog leaves the login dialog underneath, found by its
        // send-login button.
        game.find("dialog_button").performClick();
        assertTrue(game.idleUntil(() -> game.find("ug_btn_sendlogin") != null, 5000));
    }
}
