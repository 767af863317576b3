/*
 * Runs the UG SDK on its own: each test starts a PlatformServer, builds an activity and sets the
 * server URL with setAlterServerUrl before calling UGPlatform. Listener answers, recorded by a
 * dynamic proxy as the method name plus the bracketed argument list, go into a synchronized list.
 * result() pumps the main looper until the list has an entry, then removes the oldest, so
 * consecutive assertions use up the answers in order. The last test parses UGConfig JSON and reads
 * error texts directly, without the server.
 */
package com.ug.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.config.UGConfig;
import com.ug.sdk.data.UGInitParams;
import com.ug.sdk.stub.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The UG SDK on its own, as a game without LMDSDK starts it: onCreate, init, manualInitSDK. */
@RunWith(RobolectricTestRunner.class)
public class UGPlatformInitTest {

    private final PlatformServer server = new PlatformServer();
    /**
     * The lock is needed because SDK callbacks add to this list from threads other than the test
     * thread.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    private final UGInitParams params = new UGInitParams(PlatformServer.DEFAULT_APP_ID, PlatformServer.DEFAULT_APP_KEY, 2);
    private Activity activity;

    /** Records what init reports; init calls no other listener method. */
    private final UGSDKListener listener = (UGSDKListener) Proxy.newProxyInstance(UGSDKListener.class.getClassLoader(),
            new Class<?>[]{UGSDKListener.class}, (proxy, method, args) -> {
                // Arrays.toString gives a string such as "onInitFailed[1, message]"; a method with
                // no arguments is recorded by name only.
                results.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                // Returning null suits void listener methods only.
                return null;
            });

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UGPlatform.getInstance().setAlterServerUrl(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String result() {
        long end = System.currentTimeMillis() + 5000;
        // Spins on idle and yield for at most 5 s rather than sleeping, so an answer is picked up
        // as soon as it is posted.
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        // "none" makes a missing answer show up as a readable assertion mismatch.
        return results.isEmpty() ? "none" : results.remove(0);
    }

    @Test
    public void initFetchesAppConfig() {
        // UGApplication (the manifest's application) has loaded assets/ug_dev.properties.
        assertEquals("dev-key-1001", GlobalConfig.getInstance().getLocalConfig("ug.server.Key"));
        UGPlatform.getInstance().init(activity, params, listener);
        UGPlatform.getInstance().manualInitSDK();
        assertEquals("onInitSuccess", result());
        // The WeChat app id comes from the server's app config, which shows that init stored the
        // fetched config.
        assertEquals("wx1001", GlobalConfig.getInstance().config.getWechatAppId());

        // The server answers 304 for an app it does not know; init reports 1 with its message.
        UGPlatform.getInstance().setAlterAppID("4040");
        UGPlatform.getInstance().manualInitSDK();
        assertEquals("onInitFailed[1, 应用不存在]", result());
    }

    @Test
    public void languageSettingTakesServerLanguage() throws Exception {
        // The server's language is set before the call, since the SDK reads it during
        // getlanguageSetting.
        server.multilingual().put("language", "en");
        UGPlatform.getInstance().getlanguageSetting(activity, params, new IApiListener<Integer>() {
            @Override
            public void onSuccess(Integer code) {
                results.add("onSuccess " + code);
            }

            @Override
            public void onFailed(int code, String msg) {
                results.add("onFailed " + code);
            }
        });
        assertEquals("onSuccess 0", result());
        // Success is shown by the activity's resources having been switched to the server's
        // language.
        assertEquals("en", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /**
     * An app config without user_secret_url, or with social login on but no social_app_switch,
     * still parses; and code 5 (a phone number's format) has its own text, not that of 4.
     */
    @Test
    public void configWithoutOptionalObjectsAndErrorTexts() throws Exception {
        UGConfig config = new UGConfig();
        // Only the charge and social flags are present; the expected defaults are protocol state 0
        // and no social login types.
        config.fromJson(new JSONObject().put("is_open_charge", 1).put("is_open_social", 1));
        assertEquals(0, (int) config.getProtocolState());
        assertEquals(0, config.getSocialLoginTypes().length);
        // Error texts are loaded from the activity's resources first; until then getErrorCode has
        // nothing to return.
        Constants.ErrorCode.SetErrorCode(activity);
        assertEquals("手机号格式不正确", Constants.ErrorCode.getErrorCode(Constants.ErrorCode.ERR_PHONE));
    }
}
