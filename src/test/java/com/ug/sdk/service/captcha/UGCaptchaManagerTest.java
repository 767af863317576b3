/*
 * Turns on the server's Tencent captcha for message codes, types a phone number in the login
 * dialog and taps the get-code button. The test waits for the captcha dialog's WebView and checks
 * that no code has been sent yet. It then plays the page script's report through the JsBridge
 * registered as CaptchaObj, on a thread of its own. After that report the code reaches the server
 * and the WebView is destroyed.
 */
package com.ug.sdk.service.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ug.sdk.GameHarness;
import com.ug.sdk.core.R;
import com.ug.sdk.service.captcha.tencent.JsBridge;
import com.ug.sdk.stub.PlatformServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * With the server's captcha switch on for message codes, "get code" in the login dialog first shows
 * the Tencent captcha page; the code is sent once the page's script reports its result.
 */
@RunWith(RobolectricTestRunner.class)
public class UGCaptchaManagerTest {

    static final String PHONE = "13600004444";

    @Rule
    public final GameHarness game = new GameHarness();

    @Test
    public void codeIsSentAfterTheCaptcha() throws Exception {
        // The app_id set here is what bridge.getCaptchaId returns later on.
        game.server.setCaptcha(PlatformServer.DEFAULT_APP_ID, "message_code", "tencent",
                new JSONObject().put("web_url", game.server.url() + "/captcha.html").put("app_id", "190000000"));
        assertEquals(0, game.init());
        game.login(new ArrayList<>());
        assertTrue(game.idleUntil(() -> game.find("ug_btn_phone_verifycode") != null, 5000));
        game.type("ug_phone_num_11", PHONE);
        game.find("ug_btn_phone_verifycode").performClick();
        assertTrue(game.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ug_layout_tencent_captchaWB) != null, 5000));
        // No code may be sent before the captcha reports.
        assertNull(game.server.lastCode(PHONE));

        Dialog captcha = ShadowDialog.getLatestDialog();
        // The WebView is the first child of the captcha layout.
        WebView page = (WebView) ((ViewGroup) captcha.findViewById(R.id.ug_layout_tencent_captchaWB)).getChildAt(0);
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface("CaptchaObj");
        assertEquals("190000000", bridge.getCaptchaId());
        // The page reports on the WebView's bridge thread; the dialog then closes and its page is destroyed.
        Thread js = new Thread(() -> bridge.captchaEvent("{\"ret\":0,\"ticket\":\"t-1\",\"randstr\":\"r-1\"}"));
        js.start();
        // join ensures captchaEvent has returned before polling starts; the work it hands on is
        // then run while idleUntil idles the main looper.
        js.join();
        assertTrue(game.idleUntil(() -> game.server.lastCode(PHONE) != null, 5000));
        assertTrue(shadowOf(page).wasDestroyCalled());
    }
}
