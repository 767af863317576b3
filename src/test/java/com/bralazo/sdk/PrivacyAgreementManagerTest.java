/*
 * Walks the privacy flow through LMDSDK.Privacy with a harness that has not run Init, so each test
 * starts with no stored agreement. The callback writes into a one-element array, where null means
 * no answer yet and an Error is recorded as false. The tests cover agreeing (reported true and
 * stored as 1 under "ug.agreement"), refusing and confirming (the activity finishes, there is no
 * answer and nothing is stored), and a failed fetch (an exit tip whose cancel finishes the
 * activity).
 */
package com.bralazo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;
import com.ug.sdk.GameHarness;
import com.ug.sdk.common.utils.StoreUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * LMDSDK.Privacy -> lmdpass -> UGPlatform.agreementPro: the protocol dialog on a first run, and
 * what agreeing, refusing and a failed fetch lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementManagerTest {

    @Rule
    public final GameHarness game = new GameHarness();
    /**
     * A one-element array so the anonymous callback can set the answer; null means Privacy has not
     * answered.
     */
    private final BooleanData[] answer = {null};

    private final IJavaCallbackParm<BooleanData> callback = new IJavaCallbackParm<BooleanData>() {
        @Override
        public void Finish(BooleanData data) {
            answer[0] = data;
        }

        @Override
        public void Error(int code, String message) {
            // Any error is recorded as false, which keeps it apart from null, the case of no
            // answer at all.
            answer[0] = new BooleanData(false);
        }
    };

    @Test
    public void agreeingIsReportedAndKept() {
        LMDSDK.Privacy(callback);
        // The dialog appears only after the server answers, so the wait is up to 5000 ms; the
        // answer stays null until the user acts.
        assertTrue(game.idleUntil(() -> game.find("ug_protocol_ok") != null, 5000));
        assertNull(answer[0]);

        // The user agreement link opens its page over the dialog; back returns to the dialog.
        game.find("ug_protocol_user").performClick();
        assertTrue(game.idleUntil(() -> game.find("ug_protocol_title") != null, 1000));
        assertEquals("《用户协议》", game.text("ug_protocol_title"));
        // Back closes the agreement page, and the test waits for the dialog's OK control to be
        // found again.
        game.find("ug_p_back").performClick();
        assertTrue(game.idleUntil(() -> game.find("ug_protocol_ok") != null, 1000));

        game.find("ug_protocol_ok").performClick();
        // The return value is not asserted; if the answer never came, the next line fails on the
        // null.
        game.idleUntil(() -> answer[0] != null, 1000);
        assertTrue(answer[0].value);
        // Agreeing stores 1 under "ug.agreement"; a refusal leaves the stored value at 0.
        assertEquals(1, StoreUtils.getInt(game.activity, "ug.agreement", 0));

        // A second run answers at once, without asking the server or showing the dialog.
        answer[0] = null;
        // The server is stopped first, so the second call can only answer from the stored flag.
        game.stop();
        LMDSDK.Privacy(callback);
        // No idle wait comes before this assert, so the answer is already set when Privacy
        // returns.
        assertTrue(answer[0].value);
    }

    @Test
    public void refusingAndConfirmingExits() {
        LMDSDK.Privacy(callback);
        assertTrue(game.idleUntil(() -> game.find("ug_protocol_cancel") != null, 5000));
        game.find("ug_protocol_cancel").performClick();
        game.idleUntil(() -> game.find("ug_tips_cancel") != null, 1000);
        // The second cancel, on the confirm tip, is what ends the game.
        game.find("ug_tips_cancel").performClick();

        assertTrue(game.idleUntil(() -> game.activity.isFinishing(), 5000));
        assertNull(answer[0]);
        // Exiting stores nothing, so the next run shows the dialog again.
        assertEquals(0, StoreUtils.getInt(game.activity, "ug.agreement", 0));
    }

    @Test
    public void failedFetchShowsTheExitTip() {
        // Stopping the server before the first call makes the agreement fetch fail. The 15000 ms
        // wait below is the longest in these tests, which leaves room for the failed fetch.
        game.stop();
        LMDSDK.Privacy(callback);
        assertTrue(game.idleUntil(() -> game.find("ug_tips_desc") != null, 15000));
        assertEquals("协议信息获取失败，请检查网络后重新打开游戏", game.text("ug_tips_desc"));

        game.find("ug_tips_cancel").performClick();
        // Cancel on the tip finishes the activity at once, so no wait is needed.
        assertTrue(game.activity.isFinishing());
    }
}
