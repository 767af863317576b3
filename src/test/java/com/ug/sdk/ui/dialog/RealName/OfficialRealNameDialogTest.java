/*
 * Takes a logged-in user through the whole real-name flow in one test. The flow covers the
 * certification form, the account center's info view and change form, an update form built with
 * the no-argument constructor, and the play-time timer. game.realName fills and submits whichever
 * form is open. heard collects the listener events the harness forwards once game.listen is
 * called. Each stage closes its tip through ug_tips_cancel before the next one opens.
 */
package com.ug.sdk.ui.dialog.RealName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ug.sdk.GameHarness;
import com.ug.sdk.UGPlatform;
import com.ug.sdk.service.SDKManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfficialRealNameDialogTest {
    @Rule
    public final GameHarness game = new GameHarness().loggedIn();
    private final List<String> heard = new ArrayList<>();

    /**
     * certification: an invalid ID card only shows its tip; a valid one is sent and reported. Then
     * the account center shows the real name and changes it; a play time running out ends in the
     * anti-addiction tip.
     */
    @Test
    public void realName() {
        game.listen(heard);

        UGPlatform.getInstance().certification(game.activity);
        // This ID number and the accepted one below differ only in the last character.
        game.realName("王五", "110101199001010016");
        // The condition never holds, so the 500 ms idle only gives the rejection time to show its
        // toast.
        game.idleUntil(() -> false, 500);
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());
        game.realName("王五", "110101199001010015");
        assertTrue(game.idleUntil(() -> heard.contains("onCertification"), 5000));
        // After the accepted submission, the logged-in user's certification value must read 1.
        assertEquals(1, (int) SDKManager.getInstance().getLoginedUser().getCertification());

        // account center -> real-name info -> change it
        game.find("ug_tips_cancel").performClick();
        UGPlatform.getInstance().account(game.activity);
        game.idleUntil(() -> game.find("ug_btn_real_name_info") != null, 5000);
        game.find("ug_btn_real_name_info").performClick();
        assertTrue(game.idleUntil(() -> game.find("text_name") != null, 5000));
        assertEquals("王五", game.text("text_name"));
        game.find("ug_btn_changeInfo").performClick();
        // Only the name changes; the ID is the one already accepted.
        game.realName("赵六", "110101199001010015");
        assertTrue(game.idleUntil(() -> game.find("ug_tips_desc") != null, 5000));
        game.find("ug_tips_cancel").performClick();
        UGPlatform.getInstance().account(game.activity);
        game.idleUntil(() -> game.find("ug_btn_real_name_info") != null, 5000);
        game.find("ug_btn_real_name_info").performClick();
        // The wait ends only when the reopened info view shows the changed name, not merely when
        // the view appears.
        assertTrue(game.idleUntil(() -> game.find("text_name") != null && game.text("text_name").equals("赵六"), 5000));

        // the update form re-created by the framework (no-arg constructor) still submits and tips
        new RealNameUpdateDialog().show(game.activity.getFragmentManager(), "RealNameUpdateDialog");
        game.realName("孙七", "110101199001010015");
        assertTrue(game.idleUntil(() -> game.find("ug_tips_desc") != null, 5000));
        game.find("ug_tips_cancel").performClick();

        // a minor with one second of play left: the timer ends in the anti-addiction tip
        SDKManager.getInstance().getLoginedUser().SetPlayTime(1);
        SDKManager.getInstance().getLoginedUser().SetCertificationData(12, 1, 1);
        // handleCertificationAbout reads the play time and certification data set just above, so
        // it must run after them.
        SDKManager.getInstance().handleCertificationAbout(game.activity);
        // The tip must carry string ug_10210, not just any text.
        assertTrue(game.idleUntil(() -> game.find("ug_tips_desc") != null
                && game.text("ug_tips_desc").equals(game.activity.getString(com.ug.sdk.core.R.string.ug_10210)), 5000));
    }
}
