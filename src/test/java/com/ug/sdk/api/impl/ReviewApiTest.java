/*
 * Sends one feedback twice and then an empty one through LMDSDK.UserFeedback. GameHarness.callback
 * turns each answer into an entry in results, and the test checks those entries and the single
 * review the server stored.
 */
package com.ug.sdk.api.impl;

import static org.junit.Assert.assertEquals;

import com.bralazo.common.data.ReviewFeedbackData;
import com.bralazo.sdk.LMDSDK;
import com.ug.sdk.GameHarness;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** LMDSDK.UserFeedback of a logged-in player, through lmdpass and ReviewApi to the server. */
@RunWith(RobolectricTestRunner.class)
public class ReviewApiTest {

    @Rule
    public final GameHarness game = new GameHarness().loggedIn();
    private final List<String> results = new ArrayList<>();

    @Test
    public void userFeedbackReachesServer() {
        ReviewFeedbackData data = new ReviewFeedbackData();
        data.content = "战斗时卡顿";
        data.roleId = "r1";
        data.server = "一区";
        LMDSDK.UserFeedback(data, GameHarness.callback(results));
        // Each answer is awaited before the next call, so results stay in call order.
        game.idleUntil(() -> results.size() == 1, 5000);
        LMDSDK.UserFeedback(data, GameHarness.callback(results));    // the same again: server 133 -> 8001
        game.idleUntil(() -> results.size() == 2, 5000);
        data.content = "";
        // No wait follows this call, because the empty content is refused before any request is
        // made and its answer is already in results.
        LMDSDK.UserFeedback(data, GameHarness.callback(results));    // invalid, not sent: 1 -> 1009
        assertEquals(List.of("finish", "error 8001", "error 1009"), results);
        // Only the first submission is stored, and its channel reads "official".
        JSONObject review = game.server.reviews().get(0);
        assertEquals("战斗时卡顿 r1 一区 official", review.optString("content") + " " + review.optString("role_id")
                + " " + review.optString("server") + " " + review.optString("channel"));
    }
}
