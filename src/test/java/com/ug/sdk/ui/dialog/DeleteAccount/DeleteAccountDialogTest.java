/*
 * Drives account deletion from the account center under Robolectric. The path runs through the
 * safety page and a warning tip, then two confirmation steps that each need the agreement box
 * ticked. The first step lists the roles fetched from the harness server. The second sends the
 * deletion, which sets the user's logOff to 1, and undoing sets it back to 0. A dialog re-created
 * through its no-arg constructor runs the same two steps to the closing tip.
 */
package com.ug.sdk.ui.dialog.DeleteAccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ug.sdk.GameHarness;
import com.ug.sdk.UGPlatform;
import com.ug.sdk.service.SDKManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountDialogTest {
    @Rule
    public final GameHarness game = new GameHarness().loggedIn();

    /**
     * Waits for the checkbox to exist and be enabled, since each step brings its own view, then
     * ticks it and commits. The wait is not asserted, so a step that never appears fails on the
     * cast or the click.
     */
    private void confirm() {
        game.idleUntil(() -> game.find("radioButton") != null && game.find("radioButton").isEnabled(), 5000);
        ((CheckBox) game.find("radioButton")).setChecked(true);
        game.find("button_commit").performClick();
    }

    /** Account safety -> deletion: the roles listed, the request sent, then undone; then once more from a re-created dialog. */
    @Test
    public void deleteAndUndo() throws Exception {
        // One role for the logged-in uid on the harness server; it is the only role row the list
        // shows after the first confirmation.
        game.server.addRole(SDKManager.getInstance().getLoginedUser().getUid(), "剑客", "30", "S1");

        UGPlatform.getInstance().account(game.activity);
        game.idleUntil(() -> game.find("ug_btn_account_security") != null, 5000);
        game.find("ug_btn_account_security").performClick();
        game.idleUntil(() -> game.find("ug_text_delete") != null, 5000);
        game.find("ug_text_delete").performClick();
        game.idleUntil(() -> game.find("ug_tips_ok") != null, 5000);
        // Accepting the warning tip opens the first confirmation step.
        game.find("ug_tips_ok").performClick();

        confirm();
        // the header row and the one role
        assertTrue(game.idleUntil(() -> game.find("role_list") != null && ((ListView) game.find("role_list")).getAdapter() != null
                && ((ListView) game.find("role_list")).getAdapter().getCount() == 2, 5000));
        confirm();
        // The second confirmation sends the deletion, and the stored user's logOff turning to 1
        // shows the server accepted it.
        assertTrue(game.idleUntil(() -> SDKManager.getInstance().getLoginedUser().getLogOff() == 1, 5000));
        game.idleUntil(() -> game.find("ug_tips_desc") != null, 5000);
        // the tip shows the title it was given
        assertEquals(game.activity.getString(com.ug.sdk.core.R.string.ug_10601), game.text("ug_tips_title"));
        // Cancelling the tip returns to the safety page, where the undo link is now visible.
        game.find("ug_tips_cancel").performClick();
        assertTrue(game.idleUntil(() -> game.find("ug_text_un_delete") != null
                && game.find("ug_text_un_delete").getVisibility() == View.VISIBLE, 5000));

        game.find("ug_text_un_delete").performClick();
        // Undoing sets logOff back to 0, and the delete link shows again.
        assertTrue(game.idleUntil(() -> SDKManager.getInstance().getLoginedUser().getLogOff() == 0, 5000));
        assertTrue(game.idleUntil(() -> game.find("ug_text_delete").getVisibility() == View.VISIBLE, 5000));

        // re-created by the framework (no-arg constructor): confirming the deletion tip closes it
        new DeleteAccountDialog().show(game.activity.getFragmentManager(), "DeleteAccountDialog");
        confirm();
        confirm();
        // In the re-created dialog the same two confirmations end on the tip, and cancelling it
        // closes the dialog, so the commit button is gone.
        assertTrue(game.idleUntil(() -> game.find("ug_tips_cancel") != null, 5000));
        game.find("ug_tips_cancel").performClick();
        assertTrue(game.idleUntil(() -> game.find("button_commit") == null, 5000));
    }
}
