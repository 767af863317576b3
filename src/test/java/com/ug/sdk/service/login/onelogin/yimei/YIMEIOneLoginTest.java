package com.ug.sdk.service.login.onelogin.yimei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.geetest.onelogin.OneLoginHelper;
import com.ug.sdk.GameHarness;
import com.ug.sdk.stub.PlatformServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class YIMEIOneLoginTest {
    @Rule
    public final GameHarness game = new GameHarness();

    /** One-login on the yimei channel: Login goes straight to Geetest's carrier token (type 14). */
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
    }
}
