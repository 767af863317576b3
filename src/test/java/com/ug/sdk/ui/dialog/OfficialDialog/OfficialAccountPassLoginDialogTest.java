package com.ug.sdk.ui.dialog.OfficialDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bralazo.common.callback.LoginCallback;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.sdk.LMDSDK;
import com.ug.sdk.GameHarness;
import com.ug.sdk.UGPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Phone + password login from the login dialog's password button; then a change of login that
 * picks the number from the account history and reaches the game as SwitchUser.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountPassLoginDialogTest {

    static final String PHONE = "13900002222";

    private GameHarness game;
    private final Object[] finished = {null};
    private final Object[] switched = {null};

    @Before
    public void setUp() throws Exception {
        game = new GameHarness();
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void passwordLoginThenChangeLoginFromHistory() {
        String uid = game.server.addAccount("86", PHONE, "abc12345");
        assertEquals(0, game.init());
        LMDSDK.Login(new LoginCallback() {
            @Override
            public void Finish(AccountCallbackData data) {
                finished[0] = data;
            }

            @Override
            public void Error(int code, String message) {
                finished[0] = code;
            }

            @Override
            public void SwitchUser(AccountCallbackData data) {
                switched[0] = data;
            }

            @Override
            public void UserLogout() {
            }
        });
        assertTrue(game.idleUntil(() -> game.find("ug_btn_main_pass_login") != null, 5000));
        game.find("check_box_main").performClick();
        game.find("ug_btn_main_pass_login").performClick();
        game.idleUntil(() -> game.find("ug_phone_password_10") != null, 1000);

        type("ug_phone_num_10", PHONE);
        type("ug_phone_password_10", "wrong999x");
        game.find("ug_btn_sendlogin").performClick();
        assertTrue(game.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));

        type("ug_phone_password_10", "abc12345");
        game.find("ug_btn_sendlogin").performClick();
        assertTrue(game.idleUntil(() -> game.find("ug_edit_ID") != null, 5000));
        type("ug_edit_name", "李四");
        type("ug_edit_ID", "110101199001011237");
        game.find("ug_btn_sure").performClick();
        assertTrue(game.idleUntil(() -> finished[0] != null, 5000));
        assertEquals(uid, ((AccountCallbackData) finished[0]).uid);

        // Change login: the number just used is offered by the history popup.
        UGPlatform.getInstance().changeLogin(game.activity);
        game.idleUntil(() -> game.find("ug_account_history_iv") != null, 1000);
        game.find("ug_account_history_iv").performClick();
        PopupWindow popup = Shadows.shadowOf(game.activity.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
        assertEquals(PHONE, ((EditText) game.find("ug_phone_num_11")).getText().toString());

        game.find("check_box_main").performClick();
        game.find("ug_btn_phone_verifycode").performClick();
        assertTrue(game.idleUntil(() -> game.server.lastCode(PHONE) != null, 5000));
        type("ug_edit_phone_verifycode", game.server.lastCode(PHONE));
        game.find("ug_btn_sendlogin").performClick();
        assertTrue(game.idleUntil(() -> switched[0] != null, 5000));
        assertEquals(uid, ((AccountCallbackData) switched[0]).uid);
    }

    private void type(String id, String text) {
        ((EditText) game.find(id)).setText(text);
    }
}
