/*
 * Runs the real Adjust API under Robolectric, with its activity handler replaced by a dynamic
 * proxy that records each call's method name and first argument in CALLS. RecordingApp installs
 * the proxy before UGApplication.onCreate starts Adjust, so init is the first entry. The tests
 * read CALLS by position: the first entry for startup and the last for the call just made.
 */
package com.ug.sdk.service.attribution.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.IActivityHandler;
import com.ug.sdk.UGPlatform;
import com.ug.sdk.app.UGApplication;
import com.ug.sdk.data.UGAdjustEventData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adjust's own API is real; only its activity handler (the part that would talk to Adjust's
 * servers) is replaced, through Adjust's AdjustFactory, by one that records what it is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdjustSDKTest.RecordingApp.class)
public class AdjustSDKTest {

    /** Adjust keeps its instance for the process, so this holds every call since the first start. */
    static final List<Object[]> CALLS = Collections.synchronizedList(new ArrayList<>());

    public static class RecordingApp extends UGApplication {
        @Override
        public void onCreate() {
            // granted at install on a device; Robolectric grants nothing by itself
            shadowOf(this).grantPermissions(Manifest.permission.INTERNET);
            // This must come before super.onCreate, because Adjust is started there and has to
            // pick up the proxy.
            AdjustFactory.setActivityHandler((IActivityHandler) Proxy.newProxyInstance(
                    IActivityHandler.class.getClassLoader(), new Class<?>[]{IActivityHandler.class},
                    (proxy, method, args) -> {
                        CALLS.add(new Object[]{method.getName(), args == null ? null : args[0]});
                        // Methods returning boolean get true; every other method gets null.
                        return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    }));
            super.onCreate();
        }
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        // The copy is taken through the synchronized list, so a concurrent add does not disturb
        // the loop.
        for (Object[] call : new ArrayList<>(CALLS)) {
            names.add((String) call[0]);
        }
        return names;
    }

    /** The application starts Adjust with its app token and reports the game's foreground and background. */
    @Test
    public void applicationStartsAdjust() {
        // init comes first because CALLS holds every call since the first start.
        assertEquals("init", names().get(0));
        assertTrue(((AdjustConfig) CALLS.get(0)[1]).isValid());
        // setup runs the activity through create, start and resume; pause then adds onPause after
        // onResume.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        game.pause();
        List<String> names = names();
        assertTrue(names.indexOf("onResume") > 0);
        assertTrue(names.lastIndexOf("onPause") > names.indexOf("onResume"));
    }

    /** Revenue is in millionths; network and currency arrive in their own places. */
    @Test
    public void adRevenueReachesAdjust() {
        // 1500000 millionths gives 1.5, as checked below.
        UGPlatform.getInstance().sendADRevenue(1500000, "pangle", "USD");
        Object[] last = CALLS.get(CALLS.size() - 1);
        assertEquals("trackAdRevenue", last[0]);
        AdjustAdRevenue revenue = (AdjustAdRevenue) last[1];
        assertEquals(1.5, revenue.revenue, 1e-9);
        assertEquals("USD", revenue.currency);
        assertEquals("pangle", revenue.adRevenueNetwork);
        // The source is admob_sdk, whichever network is passed.
        assertEquals("admob_sdk", revenue.source);
    }

    /** An event's parameters of any type reach Adjust as text. */
    @Test
    public void eventParametersOfAnyType() {
        UGAdjustEventData levelUp = new UGAdjustEventData();
        levelUp.setEventName("levelup");
        levelUp.setEventToken("abc123");
        // the list the server's /app/adjust/event/info would give
        ReflectionHelpers.setField(AdjustSDK.getInstance(), "eventArrayList", new ArrayList<>(List.of(levelUp)));
        Bundle params = new Bundle();
        params.putString("role", "r1");
        params.putInt("level", 3);
        params.putBoolean("vip", true);
        AdjustSDK.getInstance().trackEvent("levelup", params, null);
        Object[] last = CALLS.get(CALLS.size() - 1);
        assertEquals("trackEvent", last[0]);
        AdjustEvent event = (AdjustEvent) last[1];
        assertEquals("abc123", event.eventToken);
        // The int 3 arrives as "3" and the boolean as "true".
        assertEquals("3", event.callbackParameters.get("level"));
        assertEquals("true", event.callbackParameters.get("vip"));
    }
}
