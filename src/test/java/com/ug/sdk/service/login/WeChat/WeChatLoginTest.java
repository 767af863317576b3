/*
 * Runs a WeChat login through the harness. WeChat is marked installed and the login button is
 * pressed. A reply carrying an auth code is then delivered to WXEntryActivity, and the real-name
 * form completes the sign-in as account type 10.
 */
package com.ug.sdk.service.login.WeChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.dorrolin.zennotec.cn.wxapi.WXEntryActivity;
import com.ug.sdk.GameHarness;
import com.ug.sdk.service.SDKManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    @Rule
    public final GameHarness game = new GameHarness().initialized();

    /** The WeChat button sends SendAuth.Req; WeChat's answer reaches the entry activity and signs in. */
    @Test
    public void wechatLogin() throws Exception {
        // Registers the WeChat package so the SDK sees the app as installed.
        game.installApp("com.tencent.mm");
        List<String> results = new ArrayList<>();
        game.login(results);
        game.loginWith("ug_btn_main_wechat_login");
        // Delivers the code the way WeChat would, through the entry activity, which then carries
        // the login on to the real-name form.
        game.wechatAnswers(WXEntryActivity.class, "wx-code-1");
        game.realName("张三", "110101199001010015");
        assertTrue(game.idleUntil(() -> !results.isEmpty(), 10000));
        assertEquals("[finish]", results.toString());
        assertEquals(10, SDKManager.getInstance().getLoginedUser().getAccountType());
    }
}
