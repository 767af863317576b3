/*
 * Walks a logged-in visitor through the account center under Robolectric, with callbacks recorded
 * by the harness. The visitor binds QQ through a stubbed Tencent answer, then binds a phone and an
 * email, each with a code read back from the harness server. A change of account then leads to a
 * new QQ login with its real-name form. Afterwards an unbinding callback, dialogs re-created
 * through no-arg constructors and the tip for a binding result with diffEmail 3 are checked. Each
 * step waits on state left by the one before.
 */
package com.ug.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bralazo.sdk.CSharpLifeCycle;
import com.tencent.tauth.Tencent;
import com.ug.sdk.GameHarness;
import com.ug.sdk.UGPlatform;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.binding.UGBindingManager;
import com.ug.sdk.ui.dialog.OfficialDialog.OfficialAccountCheckEmailDialog;
import com.ug.sdk.ui.dialog.OfficialDialog.OfficialAccountRegisterDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindingDialogTest {
    @Rule
    public final GameHarness game = new GameHarness().loggedIn();
    /**
     * Collects the names of the game callbacks the harness reports, and is cleared before a step
     * so that step's wait sees only its own events.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Account center of a visitor: bind QQ, a phone and an email, then change to another account;
     * an unbinding is reported as such. Then the account center and the email check re-created by
     * the framework, and the tip of a binding whose email differs.
     */
    @Test
    public void accountCenter() {
        game.listen(heard);
        // Saved so the account change later can prove the login moved to a different uid.
        String guest = SDKManager.getInstance().getLoginedUser().getUid();
        game.installApp("com.tencent.mobileqq");
        // QQ counts as installed and the stub hands back this open id and token on authorization;
        // the third value is passed through as given.
        Tencent.setAuthorizedAccount("qq-open-2", "qq-token-2", "7776000");

        UGPlatform.getInstance().account(game.activity);
        assertTrue(game.idleUntil(() -> game.find("ug_btn_qq") != null, 5000));
        game.find("ug_btn_qq").performClick();
        // QQ's answer comes back while the account center is open: it is a binding
        CSharpLifeCycle.OnActivityResult(11101, Activity.RESULT_OK, new Intent());
        assertTrue(game.idleUntil(() -> heard.contains("onBindSuccess"), 5000));
        assertTrue(SDKManager.getInstance().getLoginedUser().isBind());
        // The WeChat button's text reads 不可绑定 once the QQ binding has landed.
        assertEquals("不可绑定", game.text("ug_btn_wechat"));

        // phone: the account dialog in binding mode, with an SMS code
        game.find("ug_btn_officialaccout").performClick();
        game.idleUntil(() -> game.find("ug_phone_num_11") != null, 5000);
        game.type("ug_phone_num_11", "13800000001");
        game.find("ug_btn_phone_verifycode").performClick();
        // The harness server records the last code it sent to each phone number or email, so the
        // test types the real code rather than a fixed one.
        assertTrue(game.idleUntil(() -> game.server.lastCode("13800000001") != null, 5000));
        game.type("ug_edit_phone_verifycode", game.server.lastCode("13800000001"));
        // Cleared so the next wait needs a fresh onBindSuccess from the phone binding, not the one
        // left over from QQ.
        heard.clear();
        game.find("ug_btn_sendlogin").performClick();
        assertTrue(game.idleUntil(() -> heard.contains("onBindSuccess"), 5000));
        assertEquals("13800000001", SDKManager.getInstance().getLoginedUser().getPhone());

        // email (the account center closed with the phone binding): add one, confirmed by its code
        UGPlatform.getInstance().account(game.activity);
        game.idleUntil(() -> game.find("ug_btn_email") != null, 5000);
        game.find("ug_btn_email").performClick();
        game.idleUntil(() -> game.find("ug_edit_email") != null, 5000);
        game.type("ug_edit_email", "a@b.cn");
        game.find("ug_btn_check_verification").performClick();
        assertTrue(game.idleUntil(() -> game.server.lastCode("a@b.cn") != null, 5000));
        game.type("ug_edit_check_verification", game.server.lastCode("a@b.cn"));
        game.find("ug_btn_right").performClick();
        // The email binding is complete when getEmailVerified turns to 1.
        // Integer.valueOf(1).equals also keeps the check false while the value is still null.
        assertTrue(game.idleUntil(() -> Integer.valueOf(1).equals(SDKManager.getInstance().getLoginedUser().getEmailVerified()), 5000));
        assertEquals("a@b.cn", SDKManager.getInstance().getLoginedUser().getEmail());

        // change account: a bound account goes straight to the login dialog
        UGPlatform.getInstance().account(game.activity);
        game.idleUntil(() -> game.find("ug_btn_binding_change") != null, 5000);
        game.find("ug_btn_binding_change").performClick();
        // The next QQ authorization returns a different open id, so the login lands on a different
        // account than the visitor.
        Tencent.setAuthorizedAccount("qq-open-3", "qq-token-3", "7776000");
        heard.clear();
        game.loginWith("ug_btn_main_qq_login");
        CSharpLifeCycle.OnActivityResult(11101, Activity.RESULT_OK, new Intent());
        // The login passes through the real-name form before onLoginSuccess arrives, and the 10000
        // ms wait covers both steps.
        game.realName("李四", "110101199001010015");
        assertTrue(game.idleUntil(() -> heard.contains("onLoginSuccess"), 10000));
        assertNotEquals(guest, SDKManager.getInstance().getLoginedUser().getUid());

        // an unbinding reaches the game as an unbinding, not as a binding
        heard.clear();
        // Called directly with 9 as its first argument. The exact list proves that one
        // onUnBindSuccess was reported and no bind callback.
        UGBindingManager.getInstance().onUnBindingSuccess(9, SDKManager.getInstance().getLoginedUser());
        assertEquals("[onUnBindSuccess]", heard.toString());

        // re-created by the framework (no-arg constructors): the account center's email button
        // opens the email check, and that check, re-created too, verifies a new email and closes
        new BindingDialog().show(game.activity.getFragmentManager(), "BindingDialog");
        game.idleUntil(() -> game.find("ug_btn_email") != null, 5000);
        game.find("ug_btn_email").performClick();
        assertTrue(game.idleUntil(() -> game.find("ug_edit_email") != null, 5000));
        // Closes the email check opened from the account center, so a separately re-created check
        // can be shown next.
        game.find("ug_btn_off").performClick();
        game.idleUntil(() -> game.find("ug_edit_email") == null, 5000);
        new OfficialAccountCheckEmailDialog().show(game.activity.getFragmentManager(), "OfficialAccountCheckEmailDialog");
        // Waits for the field to be shown, not only present in the view tree.
        game.idleUntil(() -> game.find("ug_edit_email") != null && game.find("ug_edit_email").isShown(), 5000);
        game.type("ug_edit_email", "c@d.cn");
        game.find("ug_btn_check_verification").performClick();
        assertTrue(game.idleUntil(() -> game.server.lastCode("c@d.cn") != null, 5000));
        game.type("ug_edit_check_verification", game.server.lastCode("c@d.cn"));
        game.find("ug_btn_right").performClick();
        assertTrue(game.idleUntil(() -> "c@d.cn".equals(SDKManager.getInstance().getLoginedUser().getEmail()), 5000));
        // The re-created check closes itself after verifying, so its email field disappears.
        assertTrue(game.idleUntil(() -> game.find("ug_edit_email") == null, 5000));

        // a binding whose result has diffEmail 3 names it in the tip
        UGUser user = SDKManager.getInstance().getLoginedUser();
        user.setDiffEmail(3);
        // Built directly with a no-op callback and 2 as its last argument. onBindingSuccess is
        // called on it without any server round trip.
        new OfficialAccountRegisterDialog(game.activity, u -> { }, 2).onBindingSuccess(user);
        assertTrue(game.idleUntil(() -> game.find("ug_tips_desc") != null, 5000));
        assertEquals("账号已绑定，但邮箱未能绑定", game.text("ug_tips_desc"));
    }
}
