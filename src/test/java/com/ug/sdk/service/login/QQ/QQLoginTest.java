/*
 * Opens the login dialog, taps the QQ button and answers through CSharpLifeCycle.OnActivityResult.
 * With nobody signed in to QQ, the first answer gives the game "error 3023". After
 * Tencent.setAuthorizedAccount the same tap and answer log in, real-name details are filled in,
 * and the game hears finish. The logged-in user ends with account type 9.
 */
package com.ug.sdk.service.login.QQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bralazo.sdk.CSharpLifeCycle;
import com.tencent.tauth.Tencent;
import com.ug.sdk.GameHarness;
import com.ug.sdk.service.SDKManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QQLoginTest {
    @Rule
    public final GameHarness game = new GameHarness().initialized();

    /**
     * QQ answers through onActivityResult; with no account center open it is a login, not a binding.
     * With nobody signed in to QQ it answers with an error, and the game hears the login failed.
     */
    @Test
    public void qqLogin() throws Exception {
        List<String> results = new ArrayList<>();
        game.login(results);
        game.loginWith("ug_btn_main_qq_login");
        // An empty Intent carries no QQ login, so this answer is an error.
        CSharpLifeCycle.OnActivityResult(11101, Activity.RESULT_OK, new Intent());
        assertTrue(game.idleUntil(() -> !results.isEmpty(), 5000));

        // With an authorized account set, the next answer carries a QQ login.
        Tencent.setAuthorizedAccount("qq-open-1", "qq-token-1", "7776000");
        game.find("ug_btn_main_qq_login").performClick();
        CSharpLifeCycle.OnActivityResult(11101, Activity.RESULT_OK, new Intent());
        // The real-name step comes before login completes, so the second result is awaited after
        // it.
        game.realName("张三", "110101199001010015");
        assertTrue(game.idleUntil(() -> results.size() == 2, 10000));
        assertEquals("[error 3023, finish]", results.toString());
        assertEquals(9, SDKManager.getInstance().getLoginedUser().getAccountType());
    }
}
