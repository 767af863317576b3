/*
 * Drives the password-reset screen end to end on a GameHarness rule. One test opens it through the
 * ISetPasswordProvider entity and checks the callback and a later login; the other opens it
 * through UGPlatform.changePass and checks SDKManager's binding flag around closing. Views are
 * reached by resource-id name through game.find and game.type, and every asynchronous wait goes
 * through game.idleUntil with a time limit. Callback results land in one-element Object arrays,
 * because the anonymous callbacks can only capture effectively final locals; null in slot 0 means
 * no callback has run yet.
 */
package com.ug.sdk.ui.dialog.OfficialDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.funcInterface.ISetPasswordProvider;
import com.bralazo.sdk.LMDSDK;
import com.ug.sdk.GameHarness;
import com.ug.sdk.UGPlatform;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Change password: lmdpass's SetPassword -> UGPlatform.changePass -> the reset dialog with the
 * phone's code; the new password then signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountReSetPwdDialogTest {

    static final String PHONE = "13700003333";

    @Rule
    public final GameHarness game = new GameHarness();

    @Test
    public void changePasswordWithPhoneCode() {
        // Seeds an account with the old password; its uid is what the final login must return.
        String uid = game.server.addAccount("86", PHONE, "abc12345");
        assertEquals(0, game.init());
        final Object[] result = {null};
        // Finish stores the Boolean and Error stores the int code, so an error also makes
        // result[0] non-null and then fails the equality with true below.
        LMDSDK.GetEntity(ISetPasswordProvider.class).SetPassword(game.activity, new IJavaCallbackParm<BooleanData>() {
            @Override
            public void Finish(BooleanData data) {
                result[0] = data.value;
            }

            @Override
            public void Error(int code, String message) {
                result[0] = code;
            }
        });
        assertTrue(game.idleUntil(() -> game.find("ug_btn_reset") != null, 5000));
        game.type("ug_edit_phonenum", PHONE);
        game.find("ug_btn_phone_verification").performClick();
        // The code typed next is read back from the server, so the tap above must have reached it
        // first.
        assertTrue(game.idleUntil(() -> game.server.lastCode(PHONE) != null, 5000));
        game.type("ug_edit_phone_verification", game.server.lastCode(PHONE));

        // The repeat must match: a tip, and nothing is sent.
        game.type("ug_phone_password", "newpass99");
        game.type("ug_edit_phone_repwd", "newpass98");
        game.find("ug_btn_reset").performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Still null: the mismatch was caught before either callback ran.
        assertNull(result[0]);

        // Only the repeat is retyped; the other fields keep what was typed above.
        game.type("ug_edit_phone_repwd", "newpass99");
        game.find("ug_btn_reset").performClick();
        assertTrue(game.idleUntil(() -> result[0] != null, 5000));
        assertEquals(true, result[0]);

        final Object[] login = {null};
        UserApi.LoginOfficialAccountWithPhonePwd(0, game.activity, "86", PHONE, "newpass99", new IApiListener<UGUser>() {
            @Override
            public void onSuccess(UGUser user) {
                login[0] = user.getUid();
            }

            @Override
            public void onFailed(int code, String msg) {
                login[0] = msg;
            }
        });
        // The wait's result is not asserted: a timeout leaves login[0] null, which fails the uid
        // check. onFailed stores the message, so a rejected password fails there too.
        game.idleUntil(() -> login[0] != null, 5000);
        assertEquals(uid, login[0]);
    }

    /** The screen marks a bind while open; closed, it leaves the flag as it found it, so QQ's answer goes to login. */
    @Test
    public void closingPutsBindingFlagBack() {
        assertEquals(0, game.init());
        UGPlatform.getInstance().changePass(game.activity);
        assertTrue(game.idleUntil(() -> game.find("ug_btn_off") != null, 5000));
        assertTrue(SDKManager.getInstance().GetBinding());
        game.find("ug_btn_off").performClick();
        assertFalse(SDKManager.getInstance().GetBinding());
    }
}
