package com.ug.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ug.sdk.GameHarness;
import com.ug.sdk.UGPlatform;
import com.ug.sdk.data.UGRefreshTokenData;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Token refresh: UGPlatform.refreshToken, and a token-carrying request made after the access token's
 * expired_time has passed, which first gets a new one from /auth/refreshToken and then goes out.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    @Rule
    public final GameHarness game = new GameHarness().loggedIn();

    @Test
    public void refreshTokenThenExpiredAccessToken() throws Exception {
        UGUser user = SDKManager.getInstance().getLoginedUser();
        String old = SDKManager.getInstance().decodeTokenJson(user.getToken())[0];
        final Object[] result = {null};
        UGPlatform.getInstance().refreshToken(game.activity, new IApiListener<UGRefreshTokenData>() {
            @Override
            public void onSuccess(UGRefreshTokenData data) {
                result[0] = data;
            }

            @Override
            public void onFailed(int code, String msg) {
                result[0] = msg;
            }
        });
        assertTrue(game.idleUntil(() -> result[0] != null, 5000));
        UGRefreshTokenData data = (UGRefreshTokenData) result[0];
        assertEquals(user.getUid(), data.uid);
        assertNotEquals(old, data.accessToken);

        // Past its expired_time the access token is refreshed first; the server no longer takes
        // the old one, so the request only succeeds with the new one.
        game.server.expireAccessToken(user.getUid());
        user.setToken(new JSONObject().put("token", old).put("expired_time", System.currentTimeMillis() / 1000 - 1).toString());

        result[0] = null;
        new ApiRequest.Builder("/user/getRealName").build()._execute(1, game.activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                result[0] = json;
            }

            @Override
            public void onFailed(int code, String msg) {
                result[0] = code;
            }
        });
        assertTrue(game.idleUntil(() -> result[0] != null, 5000));
        assertEquals("张三", ((JSONObject) result[0]).getString("real_name"));
        String[] now = SDKManager.getInstance().decodeTokenJson(SDKManager.getInstance().getLoginedUser().getToken());
        assertNotEquals(old, now[0]);
        assertTrue(Long.parseLong(now[1]) > System.currentTimeMillis() / 1000);
    }
}
