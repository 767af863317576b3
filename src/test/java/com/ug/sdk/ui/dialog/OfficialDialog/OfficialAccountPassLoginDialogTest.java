/*
 * Logs in with phone and password from the official login dialog, using an account registered on
 * the harness server. A wrong password shows the server's tip and keeps the dialog open. The right
 * one leads through the real-name form to a finish result. changeLogin then reuses the same number
 * from the history popup with a phone code. The second entry in the shared results list must be
 * switch, with the same uid.
 */
package com.ug.sdk.ui.dialog.OfficialDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ug.sdk.GameHarness;
import com.ug.sdk.UGPlatform;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone + password login from the login dialog's password button; then a change of login that
 * picks the number from the account history and reaches the game as SwitchUser.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountPassLoginDialogTest {

    static final String PHONE = "13900002222";

    @Rule
    public final GameHarness game = new GameHarness();

    @Test
    public void passwordLoginThenChangeLoginFromHistory() {
        String uid = game.server.addAccount("86", PHONE, "abc12345");
        assertEquals(0, game.init());
        List<String> results = new ArrayList<>();
        game.login(results);
        assertTrue(game.idleUntil(() -> game.find("ug_btn_main_pass_login") != null, 5000));
        game.loginWith("ug_btn_main_pass_login");
        // Not asserted: the password fields are typed into right after.
        game.idleUntil(() -> game.find("ug_phone_password_10") != null, 1000);

        game.type("ug_phone_num_10", PHONE);
        game.type("ug_phone_password_10", "wrong999x");
        game.find("ug_btn_sendlogin").performClick();
        // The server refuses the wrong password and the tip carries its message, while the dialog
        // stays open for another try.
        assertTrue(game.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));

        game.type("ug_phone_password_10", "abc12345");
        game.find("ug_btn_sendlogin").performClick();
        // The right password opens the real-name form before any result reaches the game.
        assertTrue(game.idleUntil(() -> game.find("ug_edit_ID") != null, 5000));
        game.realName("李四", "110101199001011237");
        assertTrue(game.idleUntil(() -> !results.isEmpty(), 5000));
        assertEquals(List.of("finish"), results);
        assertEquals(uid, game.user.uid);

        // Change login: the number just used is offered by the history popup.
        UGPlatform.getInstance().changeLogin(game.activity);
        game.idleUntil(() -> game.find("ug_account_history_iv") != null, 1000);
        game.find("ug_account_history_iv").performClick();
        // The history popup is the latest PopupWindow Robolectric recorded, and its first row
        // holds the number just used.
        PopupWindow popup = Shadows.shadowOf(game.activity.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
        assertEquals(PHONE, game.text("ug_phone_num_11"));

        // Ticked before asking for a code, since this dialog wants the agreement before sending.
        game.find("check_box_main").performClick();
        game.find("ug_btn_phone_verifycode").performClick();
        assertTrue(game.idleUntil(() -> game.server.lastCode(PHONE) != null, 5000));
        game.type("ug_edit_phone_verifycode", game.server.lastCode(PHONE));
        game.find("ug_btn_sendlogin").performClick();
        // switch is appended as the second entry after the first login's finish; it does not
        // replace it.
        assertTrue(game.idleUntil(() -> results.size() == 2, 5000));
        assertEquals("switch", results.get(1));
        assertEquals(uid, game.user.uid);
    }
}
