/*
 * Drives the account center's binding buttons for two guest players on the TapTap channel, with
 * the game's events collected in heard. The first guest binds WeChat after a QQ attempt fails.
 * After logout a second guest binds a preset TapTap account. After each success the test reads the
 * logged-in user's account type.
 */
package com.ug.sdk.service.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bralazo.sdk.CSharpLifeCycle;
import com.bralazo.sdk.LMDSDK;
import com.garrofen.jdjx.wxapi.WXEntryActivity;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.ug.sdk.GameHarness;
import com.ug.sdk.UGPlatform;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.service.SDKManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UGBindingManagerTest {
    @Rule
    public final GameHarness game = new GameHarness();
    private final List<String> heard = new ArrayList<>();

    /**
     * On the TapTap channel: one visitor binds WeChat (answer through the second entry activity),
     * after QQ answered with an error (nobody signed in to QQ) and that binding failed; another TapTap.
     */
    @Test
    public void bindWeChatAndTapTap() throws Exception {
        // The channel id is set before init so that init takes it up.
        GlobalConfig.getInstance().getLocalConfigs().put("lmdpass.channel.id", "TapTap");
        assertEquals(0, game.init());
        assertTrue(game.loginGuest());
        game.listen(heard);
        // WeChat is installed before the account center opens; QQ is installed only afterwards,
        // just before its button is tapped.
        game.installApp("com.tencent.mm");

        UGPlatform.getInstance().account(game.activity);
        game.idleUntil(() -> game.find("ug_btn_wechat") != null, 5000);
        game.installApp("com.tencent.mobileqq");
        game.find("ug_btn_qq").performClick();
        // An empty result Intent carries no login, so the QQ binding ends in onBindFailed.
        CSharpLifeCycle.OnActivityResult(11101, Activity.RESULT_OK, new Intent());
        assertTrue(game.idleUntil(() -> heard.contains("onBindFailed"), 5000));
        game.find("ug_btn_wechat").performClick();
        // WeChat's answer goes through WXEntryActivity carrying "wx-bind-1".
        game.wechatAnswers(WXEntryActivity.class, "wx-bind-1");
        assertTrue(game.idleUntil(() -> heard.contains("onBindSuccess"), 5000));
        assertEquals(10, SDKManager.getInstance().getLoginedUser().getAccountType());
        // Closes the account center, so the next account() call opens a new one.
        game.find("ug_btn_binding_off").performClick();

        LMDSDK.Logout();
        assertTrue(game.loginGuest());
        // With an authorized TapTap account preset, tapping the TapTap button binds without any
        // login screen.
        TapTapLogin.setAuthorizedAccount(new TapTapAccount("tap-open-2", new AccessToken("kid-2", "mac-2")));
        // Clearing heard keeps the first player's onBindSuccess from satisfying the second wait.
        heard.clear();
        UGPlatform.getInstance().account(game.activity);
        game.idleUntil(() -> game.find("taptap_layout") != null, 5000);
        assertEquals(View.VISIBLE, game.find("taptap_layout").getVisibility());
        game.find("ug_btn_taptap").performClick();
        assertTrue(game.idleUntil(() -> heard.contains("onBindSuccess"), 5000));
        assertEquals(12, SDKManager.getInstance().getLoginedUser().getAccountType());
    }
}
