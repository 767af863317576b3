package com.ug.sdk.service.login.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.callback.LoginCallback;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.common.data.RefreshTokenData;
import com.bralazo.sdk.LMDSDK;
import com.ug.sdk.GameHarness;
import com.ug.sdk.store.UserStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Visitor login from the login dialog; the next LMDSDK.Login signs the stored user in again with
 * its tokens and no dialog; LMDSDK.RefreshToken renews the access token; LMDSDK.Logout forgets the
 * user.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorLoginTest {

    private GameHarness game;
    private final AccountCallbackData[] finished = {null};

    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void Finish(AccountCallbackData data) {
            finished[0] = data;
        }

        @Override
        public void Error(int code, String message) {
        }

        @Override
        public void SwitchUser(AccountCallbackData data) {
        }

        @Override
        public void UserLogout() {
        }
    };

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

    @Before
    public void setUp() throws Exception {
        game = new GameHarness();
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void visitorThenStoredTokenLoginThenLogout() throws Exception {
        assertEquals(0, game.init());
        LMDSDK.Login(callback);
        assertTrue(game.idleUntil(() -> game.find("ug_btn_main_visitor_login") != null, 5000));
        game.find("check_box_main").performClick();
        game.find("ug_btn_main_visitor_login").performClick();
        assertTrue(game.idleUntil(() -> game.find("ug_edit_ID") != null, 5000));
        ((EditText) game.find("ug_edit_name")).setText("张三");
        ((EditText) game.find("ug_edit_ID")).setText("110101199001011237");
        game.find("ug_btn_sure").performClick();
        assertTrue(game.idleUntil(() -> finished[0] != null, 5000));
        AccountCallbackData visitor = finished[0];
        assertEquals(visitor.uid, UserStore.getInstance().getLoginedUser().getUid());

        // The stored user signs in again: same user, a fresh access token, no dialog.
        finished[0] = null;
        LMDSDK.Login(callback);
        assertTrue(game.idleUntil(() -> finished[0] != null, 5000));
        assertEquals(visitor.uid, finished[0].uid);
        assertNotEquals(accessToken(visitor), accessToken(finished[0]));
        assertNull(game.find("ug_btn_sendlogin"));

        // LMDSDK.RefreshToken gets a new access token from the server, in the login token's form;
        // LMDSDK's user and the stored user keep it.
        LMDSDK.RefreshToken(refreshCallback);
        assertTrue(game.idleUntil(() -> refreshed[0] != null, 5000));
        RefreshTokenData data = (RefreshTokenData) refreshed[0];
        assertEquals(visitor.uid, data.uid);
        String newToken = new JSONObject(data.token).getJSONObject("access_token").getString("token");
        assertNotEquals(accessToken(finished[0]), newToken);
        assertEquals(data.token, LMDSDK.getLoginUser().token);
        assertEquals(newToken, new JSONObject(UserStore.getInstance().getLoginedUser().getToken()).getString("token"));

        LMDSDK.Logout();
        assertNull(UserStore.getInstance().getLoginedUser());
        assertNull(LMDSDK.getLoginUser());
        refreshed[0] = null;
        LMDSDK.RefreshToken(refreshCallback);
        assertEquals(3001, refreshed[0]);
        LMDSDK.Login(callback);
        assertTrue(game.idleUntil(() -> game.find("ug_btn_sendlogin") != null, 5000));
    }

    private static String accessToken(AccountCallbackData data) throws Exception {
        return new JSONObject(data.token).getJSONObject("access_token").getString("token");
    }
}
