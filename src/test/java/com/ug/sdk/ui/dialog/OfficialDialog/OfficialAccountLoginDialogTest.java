/*
 * Exercises the official phone login dialogs against the harness server under Robolectric. Each
 * test registers what it needs on that server and expects init to return 0. It then either starts
 * a login, whose outcomes land as strings in a list, or shows a dialog directly. The code login
 * checks its fields, sends a code, rejects a wrong one, and finishes only after the real-name
 * form. The other tests cover a server that stops answering, dialogs rebuilt through no-arg
 * constructors, and a refused phone-code login.
 */
package com.ug.sdk.ui.dialog.OfficialDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.FragmentManager;
import android.view.View;

import com.ug.sdk.GameHarness;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * LMDSDK.Login with no stored user: the official login dialog, phone + verification code, then the
 * real-name form the SDK opens for a user who is not real-named; the login finishes after it.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountLoginDialogTest {

    static final String PHONE = "13800001111";

    @Rule
    public final GameHarness game = new GameHarness();

    @Test
    public void phoneCodeLoginFinishesWithTheUser() {
        // addAccount returns the uid the server assigns, which is compared with the logged-in user
        // at the end.
        String uid = game.server.addAccount("86", PHONE, "abc12345");
        assertEquals(0, game.init());
        List<String> results = new ArrayList<>();
        game.login(results);
        assertTrue(game.idleUntil(() -> game.find("ug_btn_sendlogin") != null, 5000));

        // Without the agreement box ticked, or with an empty field, a tip shows and nothing is sent.
        game.find("ug_btn_sendlogin").performClick();
        assertEquals("请先阅读及勾选用户以及隐私协议", ShadowToast.getTextOfLatestToast());
        game.find("check_box_main").performClick();
        game.find("ug_btn_phone_verifycode").performClick();
        assertEquals("手机号码为空或不正确", ShadowToast.getTextOfLatestToast());
        // No code was recorded, which proves the empty-number check stopped the request and did
        // not just show a toast.
        assertNull(game.server.lastCode(PHONE));

        game.type("ug_phone_num_11", PHONE);
        game.find("ug_btn_phone_verifycode").performClick();
        assertTrue(game.idleUntil(() -> game.server.lastCode(PHONE) != null, 5000));
        String code = game.server.lastCode(PHONE);

        // A wrong code shows the tip for the server's error code and the dialog stays.
        game.type("ug_edit_phone_verifycode", code.equals("000000") ? "111111" : "000000");
        game.find("ug_btn_sendlogin").performClick();
        assertTrue(game.idleUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A rejected code delivers nothing to the login results.
        assertTrue(results.isEmpty());

        game.type("ug_edit_phone_verifycode", code);
        game.find("ug_btn_sendlogin").performClick();
        assertTrue(game.idleUntil(() -> game.find("ug_edit_ID") != null, 5000));
        // A correct code still delivers nothing until the real-name form is done.
        assertTrue(results.isEmpty());

        game.realName("张三", "110101199001011237");
        assertTrue(game.idleUntil(() -> !results.isEmpty(), 5000));
        assertEquals(List.of("finish"), results);
        assertEquals(uid, game.user.uid);
    }

    /** A visitor login the server does not answer ends in a tip, with no loading left shown. */
    @Test
    public void failedVisitorLoginShowsTip() {
        assertEquals(0, game.init());
        game.login(new ArrayList<>());
        // Stopped after the chooser is up, so only the visitor login request goes unanswered.
        game.server.stop();
        game.loginWith("ug_btn_main_visitor_login");
        assertTrue(game.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        // The latest dialog must no longer be showing once the failure tip appears, so no loading
        // view is left on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The framework re-creates these dialogs through their no-arg constructors; each opens. The
     * phone-code dialog opens on the code panel, whose fields its login reads.
     */
    @Test
    public void recreatedDialogsOpen() {
        assertEquals(0, game.init());
        FragmentManager fm = game.activity.getFragmentManager();
        for (BaseDialogFragment dialog : new BaseDialogFragment[]{new OfficialAccountLoginDialog(),
                new OfficialAccountPassLoginDialog(), new OfficialAccountReSetPwdDialog(), new OfficialAccountPhoneVerifyCodeLoginDialog()}) {
            dialog.show(fm, "recreated");
            // Runs the queued show now, so the dialog exists and is showing when checked.
            fm.executePendingTransactions();
            assertTrue(dialog.getDialog().isShowing());
        }
        // These views belong to the phone-code dialog, which must open on its code panel with the
        // phone panel hidden.
        assertEquals(View.VISIBLE, game.find("ug_official_login_phone_code").getVisibility());
        assertEquals(View.GONE, game.find("ug_official_login_phone").getVisibility());
    }

    /** The phone-code dialog tips a login the server refuses, here with a wrong code. */
    @Test
    public void phoneCodeDialogTipsAFailedLogin() {
        game.server.addAccount("86", PHONE, "abc12345");
        assertEquals(0, game.init());
        // Shown directly with 2 and a null callback, with no pending login behind it.
        OfficialAccountPhoneVerifyCodeLoginDialog.showDialog(game.activity, 2, null);
        assertTrue(game.idleUntil(() -> game.find("ug_phone_num_11") != null, 5000));
        game.type("ug_phone_num_11", PHONE);
        game.type("ug_edit_phone_verifycode", "000000");
        game.find("ug_btn_sendlogin").performClick();
        assertTrue(game.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        // After the refusal tip, the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
