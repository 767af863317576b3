/*
 * Drives the rating flow. EvaluateDialog is rated with D-pad key presses and confirmed; five stars
 * open the store page, and fewer open a suggestion dialog. The server's stored comment is checked
 * for starNum, shopType and text. StoreReview is checked through log messages before and after
 * TapTapSdkInitializer.init. Commenting with no logged-in user fails at once with -1. The harness
 * starts initialized but not logged in, so signIn first logs in as a visitor through UserApi and
 * makes that user the current one.
 */
package com.ug.sdk.service.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RatingBar;

import com.bralazo.sdk.LMDSDK;
import com.ug.sdk.GameHarness;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.taptap.TapTapSdkInitializer;
import com.ug.sdk.ui.dialog.evaluate.EvaluateDialog;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EvaluateManagerTest {

    @Rule
    public final GameHarness game = new GameHarness().initialized();
    private final List<String> results = new ArrayList<>();

    /** The game has signed in (as a visitor) before it asks for a rating. */
    private void signIn() {
        // A one-slot array takes the user from the listener; on failure it stays null and the
        // assertion times out.
        UGUser[] user = {null};
        UserApi.lmdPassVisitorLogin(0, game.activity, new IApiListener<UGUser>() {
            @Override
            public void onSuccess(UGUser u) {
                user[0] = u;
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
        assertTrue(game.idleUntil(() -> user[0] != null, 5000));
        // The visitor returned by the API is only made the current user here.
        SDKManager.getInstance().updateCurrentLoginUser(user[0]);
    }

    /** Rates with the keys, as a user can, and confirms. */
    private void rate(int stars) {
        // Each result the dialog reports is appended to results as its code in text.
        EvaluateDialog.ShowDialog(game.activity, "", (code, msg) -> results.add("" + code));
        game.idleUntil(() -> game.find("ratingbar") != null, 2000);
        RatingBar bar = game.find("ratingbar");
        // Each right-key press raises the bar one step; the starNum checks below equal the number
        // of presses.
        for (int i = 0; i < stars; i++) {
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        game.find("btn_sure").performClick();
        game.find("btn_jump").performClick();
    }

    @Test
    public void storeReviewOpensTapTapReviewOnceTapTapIsUp() {
        LMDSDK.StoreReview();
        // The condition never holds, so this idles for 100 ms to let the call write its log line.
        game.idleUntil(() -> false, 100);
        assertTrue(logged("TapTap review open rejected: SDK is not initialized."));
        TapTapSdkInitializer.init(game.activity);
        LMDSDK.StoreReview();
        game.idleUntil(() -> false, 100);
        assertTrue(logged("TapTap review open requested."));
    }

    /** Five stars lead to the store page and upload the rating with shopType 1. */
    @Test
    public void fiveStarsGoToStore() throws Exception {
        signIn();
        rate(5);
        // The started Intent is the one the dialog launched for the store.
        Intent store = shadowOf(game.activity).getNextStartedActivity();
        assertNotNull(store);
        assertEquals("market://details?id=" + game.activity.getPackageName(), store.getDataString());
        assertTrue(game.idleUntil(() -> game.server.comments().size() == 1, 5000));
        JSONObject comment = game.server.comments().get(0);
        assertEquals(5, comment.getInt("starNum"));
        // shopType arrives as text.
        assertEquals("1", comment.getString("shopType"));
        assertEquals(List.of("0"), results);
    }

    /** Fewer stars open the suggestion dialog, whose text goes up with shopType 0. */
    @Test
    public void lowRatingSendsSuggestion() throws Exception {
        signIn();
        rate(3);
        assertTrue(game.idleUntil(() -> game.find("edit_suggestion") != null, 2000));
        game.type("edit_suggestion", "关卡太难");
        game.find("btn_common").performClick();
        assertTrue(game.idleUntil(() -> game.server.comments().size() == 1, 5000));
        JSONObject comment = game.server.comments().get(0);
        assertEquals(3, comment.getInt("starNum"));
        assertEquals("0", comment.getString("shopType"));
        assertEquals("关卡太难", comment.getString("des"));
        // The dialog's result comes after the upload, so it is awaited separately.
        assertTrue(game.idleUntil(() -> results.equals(List.of("0")), 2000));
    }

    @Test
    public void commentWithoutLoginFails() {
        int[] code = {0};
        EvaluateManager.getIntance().EvluateComment(game.activity, 4, 0, "x", new IApiListener<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailed(int c, String msg) {
                code[0] = c;
            }
        });
        // No wait is needed: the failure is reported before EvluateComment returns.
        assertEquals(-1, code[0]);
        assertTrue(game.server.comments().isEmpty());
    }

    /**
     * Matches the whole message, not a part of it.
     */
    private static boolean logged(String msg) {
        return ShadowLog.getLogs().stream().anyMatch(l -> msg.equals(l.msg));
    }
}
