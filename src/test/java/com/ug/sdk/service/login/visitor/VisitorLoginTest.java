/*
 * Follows one visitor account through its whole life on a single initialised SDK. Each step relies
 * on the stored user the step before left behind, so the order inside the one test matters. Login
 * outcomes go to results, and RefreshToken answers land in refreshed. UGLoginManager failures are
 * counted in a local list.
 */
package com.ug.sdk.service.login.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.common.data.RefreshTokenData;
import com.bralazo.sdk.LMDSDK;
import com.ug.sdk.GameHarness;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.login.ILoginResultListener;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.store.UserStore;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Visitor login from the login dialog; the next LMDSDK.Login signs the stored user in again with
 * its tokens and no dialog; LMDSDK.RefreshToken renews the access token; LMDSDK.Logout forgets the
 * user. With a stored user, visitor login (1) fails when the token login after the refresh is
 * refused (an unknown app), when the refresh token is not JSON and when it has expired; LMDSDK.Login
 * fails too when it is not JSON. A new visitor who is a minor is logged in as well.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorLoginTest {

    /**
     * initialized() gives an SDK that is set up but has nobody logged in, so the first Login opens
     * the dialog.
     */
    @Rule
    public final GameHarness game = new GameHarness().initialized();
    private final List<String> results = new ArrayList<>();
    /**
     * Holds whatever RefreshToken answered: RefreshTokenData on success or the Integer error code;
     * null means no answer yet.
     */
    private final Object[] refreshed = {null};

    private final IJavaCallbackParm<RefreshTokenData> refreshCallback = new IJavaCallbackParm<RefreshTokenData>() {
        @Override
        public void Finish(RefreshTokenData data) {
            refreshed[0] = data;
        }

        @Override
        public void Error(int code, String message) {
            refreshed[0] = code;
        }
    };

    @Test
    public void visitorThenStoredTokenLoginThenLogout() throws Exception {
        game.login(results);
        assertTrue(game.idleUntil(() -> game.find("ug_btn_main_visitor_login") != null, 5000));
        game.loginWith("ug_btn_main_visitor_login");
        assertTrue(game.idleUntil(() -> game.find("ug_edit_ID") != null, 5000));
        // The visitor only finishes after the real-name form is filled, so results stays empty
        // until then.
        game.realName("张三", "110101199001011237");
        assertTrue(game.idleUntil(() -> results.contains("finish"), 5000));
        AccountCallbackData visitor = game.user;
        assertEquals(visitor.uid, UserStore.getInstance().getLoginedUser().getUid());

        // The stored user signs in again: same user, a fresh access token, no dialog.
        results.clear();
        game.login(results);
        assertTrue(game.idleUntil(() -> results.contains("finish"), 5000));
        assertEquals(visitor.uid, game.user.uid);
        // Tokens are JSON; accessToken pulls access_token.token out of each so the second login's
        // fresh token can be compared with the first.
        assertNotEquals(accessToken(visitor), accessToken(game.user));
        // No ug_btn_sendlogin view means the login dialog never opened for the stored user.
        assertNull(game.find("ug_btn_sendlogin"));

        // LMDSDK.RefreshToken gets a new access token from the server, in the login token's form;
        // LMDSDK's user and the stored user keep it.
        LMDSDK.RefreshToken(refreshCallback);
        assertTrue(game.idleUntil(() -> refreshed[0] != null, 5000));
        RefreshTokenData data = (RefreshTokenData) refreshed[0];
        assertEquals(visitor.uid, data.uid);
        // data.token has the same JSON shape as the login token, with the new value under
        // access_token.token.
        String newToken = new JSONObject(data.token).getJSONObject("access_token").getString("token");
        assertNotEquals(accessToken(game.user), newToken);
        assertEquals(data.token, LMDSDK.getLoginUser().token);
        // The stored user's token holds only the inner access_token object, so its token field is
        // read directly.
        assertEquals(newToken, new JSONObject(UserStore.getInstance().getLoginedUser().getToken()).getString("token"));

        List<Integer> failed = new ArrayList<>();
        ILoginResultListener listener = new ILoginResultListener() {
            public void onLoginSuccess(UGUser user) {
            }

            public void onLoginFailed(int code, String msg) {
                failed.add(code);
            }
        };
        String appId = GlobalConfig.getInstance().getAlterAppID();
        // An unknown app id makes the server refuse the token login that follows the refresh; the
        // real id is restored right after so later steps use it.
        GlobalConfig.getInstance().setAlterAppID("no-such-app");
        UGLoginManager.getInstance().login(game.activity, 1, listener);
        assertTrue(game.idleUntil(() -> failed.size() == 1, 5000));
        GlobalConfig.getInstance().setAlterAppID(appId);
        UGUser stored = UserStore.getInstance().getLoginedUser();
        // A refresh token that is not JSON, saved back so the next login reads it.
        stored.setRefreshToken("not json");
        UserStore.getInstance().saveLoginedUser(stored);
        // This refusal is counted in failed; the game.login below shows LMDSDK.Login fails on the
        // same bad token too.
        UGLoginManager.getInstance().login(game.activity, 1, listener);
        List<String> again = new ArrayList<>();
        game.login(again);
        assertTrue(game.idleUntil(() -> !again.isEmpty(), 5000));
        assertTrue(again.get(0).startsWith("error"));
        // This refresh token parses as JSON but counts as expired, giving the third refusal in
        // failed.
        stored.setRefreshToken(new JSONObject().put("token", "r-1").put("expired_time", 1000).toString());
        UserStore.getInstance().saveLoginedUser(stored);
        UGLoginManager.getInstance().login(game.activity, 1, listener);
        // There is no idle here, so the expired-token refusal must reach the listener during the
        // call; the earlier wait on again gave the not-JSON case time to arrive.
        assertEquals(3, failed.size());

        LMDSDK.Logout();
        // Logout clears both the stored user and LMDSDK's own copy.
        assertNull(UserStore.getInstance().getLoginedUser());
        assertNull(LMDSDK.getLoginUser());
        refreshed[0] = null;
        LMDSDK.RefreshToken(refreshCallback);
        // With nobody logged in, RefreshToken answers 3001 during the call, with no idle needed.
        assertEquals(3001, refreshed[0]);
        game.login(results);
        // With no stored user, Login shows the dialog again, which the final visitor step uses.
        assertTrue(game.idleUntil(() -> game.find("ug_btn_sendlogin") != null, 5000));

        // a new visitor who gives a minor's name and ID at the real-name form is logged in too
        results.clear();
        game.loginWith("ug_btn_main_visitor_login");
        game.realName("小明", "110101201501010011");
        assertTrue(game.idleUntil(() -> results.contains("finish"), 5000));
    }

    /**
     * Reads access_token.token out of a callback's token JSON; it throws if the token does not
     * have that shape.
     */
    private static String accessToken(AccountCallbackData data) throws Exception {
        return new JSONObject(data.token).getJSONObject("access_token").getString("token");
    }
}
