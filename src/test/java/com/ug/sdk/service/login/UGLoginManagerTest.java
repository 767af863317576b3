/*
 * Exercises UGLoginManager when the server enables rapid phone login with an empty one-login
 * channel. Login falls back to the account dialog and a direct one-login call fails. The official
 * phone and email logins fail through their listener while nobody is logged in. Every step runs on
 * one initialised SDK, and the game's pending Login records its outcome in results.
 */
package com.ug.sdk.service.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ug.sdk.GameHarness;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.stub.PlatformServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UGLoginManagerTest {
    @Rule
    public final GameHarness game = new GameHarness();

    /**
     * With rapid phone login on but no one-login channel, the Tencent one-login (13, picked off the
     * yimei channel) is not started, so not offered, and says so when started anyway; ZT (11) is
     * registered, so starting it no longer throws. With no one logged in, the official code and
     * email logins fail instead of throwing.
     */
    @Test
    public void oneLoginTencentAndZt() throws Exception {
        // An empty channel leaves one-login unready, although the type is still chosen as 13.
        game.server.setOneLogin(PlatformServer.DEFAULT_APP_ID, "");
        assertEquals(0, game.init());
        assertEquals(13, UGLoginManager.getInstance().getOneLoginType());
        List<String> results = new ArrayList<>();
        game.login(results);
        // not ready: Login shows the account dialog instead, without the one-login button
        assertTrue(game.idleUntil(() -> game.find("check_box_main") != null, 5000));
        assertEquals(View.GONE, game.find("ug_btn_backlogin").getVisibility());
        // A one-element array lets the anonymous listener write the code back; it starts at 0, so
        // the -1 check shows the failure callback ran during the call.
        int[] failed = {0};
        UGLoginManager.getInstance().loginOneLogin(game.activity, 13, new ILoginResultListener() {
            public void onLoginSuccess(UGUser user) {
            }

            public void onLoginFailed(int code, String msg) {
                failed[0] = code;
            }
        });
        assertEquals(-1, failed[0]);
        // The game's pending Login records the one-login failure as error 3023.
        assertEquals("[error 3023]", results.toString());
        assertTrue(game.idleUntil(() -> game.find("dialog_result") != null, 2000));
        assertEquals("一键登录 未初始化", game.text("dialog_result"));

        // Starting ZT (type 11) with a null listener only has to return without throwing; nothing
        // is asserted on its result.
        SDKManager.getInstance().login(game.activity, 11, null);

        List<Integer> codes = new ArrayList<>();
        ILoginResultListener listener = new ILoginResultListener() {
            public void onLoginSuccess(UGUser user) {
            }

            public void onLoginFailed(int code, String msg) {
                codes.add(code);
            }
        };
        UGLoginManager.getInstance().OfficialLoginWithPhoneVer(game.activity, "86", "13600001111", "123456", listener);
        UGLoginManager.getInstance().OfficialLoginWithEmailPWD(game.activity, "ann@example.com", "abc12345", listener);
        UGLoginManager.getInstance().OfficialLoginWithEmailVer(game.activity, "ann@example.com", "123456", listener);
        // All three fail with -1 during their calls, one entry each, since no idle step runs
        // between the calls and this check.
        assertEquals("[-1, -1, -1]", codes.toString());
    }
}
