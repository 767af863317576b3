/*
 * Opens the LMD pass login chooser while a login call is pending and checks, under Robolectric,
 * which login rows show, what closing does and the protocol gate on the phone button. The harness
 * collects login outcomes as strings in a list, so closing can be checked as a single error entry
 * before any user exists. Accepting the protocol stores ug.agreement as 1 and lets the phone
 * dialog open.
 */
package com.ug.sdk.ui.dialog.LMDPassLoginMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ug.sdk.GameHarness;
import com.ug.sdk.UGPlatform;
import com.ug.sdk.common.utils.StoreUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * UGPlatform.showLmdPassLogin while a login is pending: the rows the app config switches on, the
 * close button, and the phone button asking for the protocols first.
 */
@RunWith(RobolectricTestRunner.class)
public class LMDPassLoginMainDialogTest {

    /**
     * Only initialized, with no user, so the chooser opens with nobody logged in.
     */
    @Rule
    public final GameHarness game = new GameHarness().initialized();

    @Test
    public void rowsCloseAndPhoneButton() {
        List<String> results = new ArrayList<>();
        game.login(results);
        UGPlatform.getInstance().showLmdPassLogin(game.activity);
        assertTrue(game.idleUntil(() -> game.find("ug_btn_phone_code_login") != null, 5000));
        // The default app turns on phone, visitor, QQ, WeChat and TapTap, and not ZT.
        assertEquals(View.VISIBLE, game.find("ug_visitor_login").getVisibility());
        assertEquals(View.VISIBLE, game.find("ug_main_taptap_login").getVisibility());
        assertEquals(View.GONE, game.find("ug_giant_login").getVisibility());

        // Closing with nobody logged in reports a cancelled login and asks before quitting.
        game.find("ug_btn_off").performClick();
        game.idleUntil(() -> game.find("ug_tips_ok") != null, 1000);
        // Closing hands error 3023 to the pending login at once, before the quit tip is answered.
        assertEquals(List.of("error 3023"), results);
        game.find("ug_tips_ok").performClick();
        // Once the tip is confirmed, the chooser is still there for the phone button.
        game.idleUntil(() -> game.find("ug_btn_phone_code_login") != null, 1000);

        // Protocols not yet agreed and the box unticked: the protocol dialog comes first.
        game.find("ug_btn_phone_code_login").performClick();
        assertTrue(game.idleUntil(() -> game.find("ug_protocol_ok") != null, 1000));
        game.find("ug_protocol_ok").performClick();
        assertTrue(game.idleUntil(() -> game.find("ug_btn_main_pass_login") != null, 1000));
        // The stored flag and the phone field together show that the protocol step both saved and
        // moved on.
        assertEquals(1, StoreUtils.getInt(game.activity, "ug.agreement", 0));
        assertNotNull(game.find("ug_phone_num_11"));
    }
}
