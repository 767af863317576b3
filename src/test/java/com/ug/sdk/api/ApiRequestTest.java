/*
 * Runs ApiRequest's token handling against the harness's platform server and against small local
 * HttpServers that send scripted replies. A single test drives every case in order, because the
 * private cases share its login. It refreshes through UGPlatform.refreshToken, then forces an
 * expired access token so the next request must refresh first. It then runs the code 27 tip, the
 * POST clients and the 801 replay cases, and the last of these stops the harness server. Every
 * HttpServer that answering starts is kept in servers and stopped after the test.
 */
package com.ug.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.ug.sdk.GameHarness;
import com.ug.sdk.UGPlatform;
import com.ug.sdk.common.http.AsyncHttpClient;
import com.ug.sdk.common.http.DefaultHttpClient;
import com.ug.sdk.common.http.HttpClient;
import com.ug.sdk.common.http.IHttpClientListener;
import com.ug.sdk.common.http.entity.StringEntity;
import com.ug.sdk.common.utils.Base64;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGRefreshTokenData;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.stub.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Token refresh: UGPlatform.refreshToken, and a token-carrying request made after the access token's
 * expired_time has passed, which first gets a new one from /auth/refreshToken and then goes out.
 * Then replies of 27 and 801, and the HTTP clients' posts.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /**
     * Each test begins with a logged-in player, whose token is what the refresh and replay paths
     * work on.
     */
    @Rule
    public final GameHarness game = new GameHarness().loggedIn();
    /**
     * Collects every server answering starts, so stopServers can shut them down even after a
     * failed assertion.
     */
    private final List<HttpServer> servers = new ArrayList<>();

    @After
    public void stopServers() {
        for (HttpServer s : servers) {
            // A delay of 0 stops the server at once without waiting for open exchanges.
            s.stop(0);
        }
    }

    /**
     * A server of its own on 127.0.0.1 for replies the stand-in never gives: these bodies in turn,
     * null for a 500 without one. Returns its URL (a request path given as a URL is used as is).
     */
    private String answering(String... bodies) throws IOException {
        // Port 0 makes the system pick a free port, so several of these servers can run side by
        // side.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger n = new AtomicInteger();
        s.createContext("/", ex -> {
            // One counter covers every request to this server. With bodies ("A", "B") the first
            // request gets A, the second B, and the third and later get 500, because i is no
            // longer below bodies.length.
            int i = n.getAndIncrement();
            byte[] b = i < bodies.length && bodies[i] != null ? bodies[i].getBytes(StandardCharsets.UTF_8) : null;
            // The request body is read to its end before the reply goes out.
            ex.getRequestBody().readAllBytes();
            // For a 500 the length -1 tells HttpServer that no body follows; a 200 declares its
            // exact byte count.
            ex.sendResponseHeaders(b == null ? 500 : 200, b == null ? -1 : b.length);
            if (b != null) {
                ex.getResponseBody().write(b);
            }
            ex.close();
        });
        s.start();
        servers.add(s);
        // The context is "/", so the /api path is caught like any other path.
        return "http://127.0.0.1:" + s.getAddress().getPort() + "/api";
    }

    /** _execute to url; what its callback got ("ok" or the code) within a second. */
    private List<String> send(int postType, String url) {
        // Synchronized because the callback may run on a thread other than the test's.
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        new ApiRequest.Builder(url).build()._execute(postType, game.activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                got.add("ok");
            }

            @Override
            public void onFailed(int code, String msg) {
                got.add(String.valueOf(code));
            }
        });
        // The condition never holds, so this always waits the full second, and a callback that
        // answers twice shows up as two entries.
        game.idleUntil(() -> false, 1000);
        return got;
    }

    @Test
    public void refreshTokenThenExpiredAccessToken() throws Exception {
        UGUser user = SDKManager.getInstance().getLoginedUser();
        // Element 0 of decodeTokenJson is the token text and element 1 is its expired_time in
        // seconds, which is checked later on.
        String old = SDKManager.getInstance().decodeTokenJson(user.getToken())[0];
        // A one-slot array lets the anonymous listeners store their outcome. A failure stores the
        // message, so the later cast to UGRefreshTokenData would throw.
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
        // expired_time is in seconds and set one second in the past, so the SDK treats the token
        // as expired before it sends.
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
        // The refreshed token's expired_time must lie in the future.
        assertTrue(Long.parseLong(now[1]) > System.currentTimeMillis() / 1000);

        // the cases below share this test's login; the last one stops the server
        code27AnswersAtTheTap();
        postsGoOnceWithTheirParameters();
        expiredTokenAnswersOnce();
    }

    /**
     * 801 to an access token the SDK still takes for valid, with a stored refresh token of more than
     * a day: the request is refreshed and replayed, and the callback answers once, from the replay,
     * also when the replay fails; the same without the token check (postType 0). An access token
     * past its expired_time whose refresh fails on the network answers that too.
     */
    private void expiredTokenAnswersOnce() throws Exception {
        // Two days ahead, in seconds, which is over the one day the refresh-and-replay path
        // requires.
        long exp = System.currentTimeMillis() / 1000 + 2 * 86400;
        // The stored refresh token has three dot-separated parts; the middle one is the Base64 of
        // a JSON object that carries exp.
        StoreUtils.putString(game.activity, "refresh_token",
                "h." + new String(Base64.encode(("{\"exp\":" + exp + "}").getBytes(StandardCharsets.UTF_8))) + ".s");
        String expired = "{\"err_code\":801,\"error_msg\":\"accessToken过期\"}";
        // Each server answers 801 first and then gives the replay the second body. A list holding
        // only "ok" shows that the 801 never reached the callback, for postType 1 and for postType
        // 0.
        assertEquals(List.of("ok"), send(1, answering(expired, "{\"code\":0}")));
        assertEquals(List.of("ok"), send(0, answering(expired, "{\"code\":0}")));
        // A replay body that is not JSON is answered as code 3, and a 500 with no body as -2.
        assertEquals(List.of("3"), send(1, answering(expired, "<html>")));
        assertEquals(List.of("-2"), send(1, answering(expired, null)));

        UGUser user = SDKManager.getInstance().getLoginedUser();
        user.setToken(new JSONObject().put("token", "t").put("expired_time", System.currentTimeMillis() / 1000 - 1).toString());
        // Once the server is stopped, refreshing the expired token fails on the network, and the
        // request answers once with -2.
        game.stop();
        assertEquals(List.of("-2"), send(1, "/user/getRealName"));
    }

    /** Code 27 (a minor's pay limit) shows its tip; the callback answers once, when that is tapped. */
    private void code27AnswersAtTheTap() throws Exception {
        // send waits a full second, and the callback must stay silent the whole time the tip is
        // shown.
        List<String> got = send(1, answering("{\"err_code\":27,\"error_msg\":\"未成年人充值受限\"}"));
        assertTrue(got.isEmpty());
        game.find("ug_tips_cancel").performClick();
        // got is the list send returned; tapping the tip's cancel button adds the code to it
        // afterwards.
        assertEquals(List.of("27"), got);
    }

    /** A POST with a body entity goes out once; both clients send a parameter map. */
    private void postsGoOnceWithTheirParameters() throws Exception {
        String url = game.server.url() + "/device/uploadProfile";
        // The count is taken first, because earlier steps may already have uploaded profiles.
        int before = game.server.deviceProfiles().size();
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        IHttpClientListener listener = new IHttpClientListener() {
            @Override
            public void onSuccess(String result) {
                got.add(result);
            }

            @Override
            public void onFail() {
                got.add("fail");
            }
        };
        // The singleton HttpClient posts the JSON text as a raw body entity.
        HttpClient.getInstance().post(url, new StringEntity("{\"app_id\":\"1001\",\"device_id\":\"d1\"}"), listener);
        assertTrue(game.idleUntil(() -> got.size() == 1, 5000));
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", PlatformServer.DEFAULT_APP_ID);
        params.put("device_id", "d2");
        new DefaultHttpClient().post(url, params, listener);
        // The two posts may finish in either order; both later results are checked the same way,
        // so the order does not matter.
        new AsyncHttpClient(Executors.newSingleThreadExecutor()).post(url, params, listener);
        assertTrue(game.idleUntil(() -> got.size() == 3, 5000));
        assertEquals(0, new JSONObject(got.get(1)).getInt("err_code"));
        assertEquals(0, new JSONObject(got.get(2)).getInt("err_code"));
        // Exactly three new profiles, one per post, shows that no post went out twice.
        assertEquals(before + 3, game.server.deviceProfiles().size());
    }
}
