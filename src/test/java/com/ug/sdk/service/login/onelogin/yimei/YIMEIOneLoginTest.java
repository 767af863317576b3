/*
 * Drives one-login on the yimei channel through Geetest's OneLoginHelper. The harness's server is
 * set to yimei before init, and OneLoginHelper's carrier result is preset before each Login. The
 * results list gets one entry per Login. After the first Login succeeds, each loop pass logs out,
 * presets a bad result, and checks both the error and that the auth page's registered views were
 * cleared.
 */
package com.ug.sdk.service.login.onelogin.yimei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralazo.sdk.LMDSDK;
import com.geetest.onelogin.OneLoginHelper;
import com.ug.sdk.GameHarness;
import com.ug.sdk.stub.PlatformServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class YIMEIOneLoginTest {
    @Rule
    public final GameHarness game = new GameHarness();

    /**
     * One-login on the yimei channel: Login goes straight to Geetest's carrier token (type 14). After
     * Logout, a token result without its process id, or a token the server refuses, fails Login and
     * closes the auth page (the stand-in drops the page's views).
     */
    @Test
    public void oneLoginYiMei() throws Exception {
        game.server.setOneLogin(PlatformServer.DEFAULT_APP_ID, "yimei");
        assertEquals(0, game.init());
        OneLoginHelper.setCarrierToken("process-1", "carrier-token-1", "auth-1");
        List<String> results = new ArrayList<>();
        game.login(results);
        // YIMEIOneLogin initialises Geetest in a post delayed by 10 ms
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        game.realName("张三", "110101199001010015");
        assertTrue(game.idleUntil(() -> !results.isEmpty(), 10000));
        assertEquals("[finish]", results.toString());

        // registerViewConfigs is private, so reflection reads it to see whether the auth page was
        // torn down.
        Field views = OneLoginHelper.class.getDeclaredField("registerViewConfigs");
        views.setAccessible(true);
        // Each row is process id then token: first a null process id, then an empty token.
        String[][] tokens = {{null, "carrier-token-2"}, {"process-3", ""}};
        for (int i = 0; i < tokens.length; i++) {
            LMDSDK.Logout();
            OneLoginHelper.setCarrierToken(tokens[i][0], tokens[i][1], "auth-1");
            game.login(results);
            // n is copied into a final local so the lambda can capture it; pass 0 waits for the
            // 2nd result, pass 1 for the 3rd.
            int n = i + 2;
            assertTrue(game.idleUntil(() -> results.size() == n, 10000));
            assertTrue(results.get(i + 1).startsWith("error"));
            // The map is read on the instance OneLoginHelper.with() returns; an empty map means
            // the page's views were dropped.
            assertTrue(((Map<?, ?>) views.get(OneLoginHelper.with())).isEmpty());
        }
    }
}
