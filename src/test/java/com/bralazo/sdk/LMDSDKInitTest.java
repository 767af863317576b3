/*
 * Drives LMDSDK's gate calls under Robolectric and collects each callback outcome as a string in
 * results, so one list shows the codes in call order. It checks the codes before any entity is
 * set, after consent is refused and for an app id the stub server does not know. It then checks
 * that init with the default app id succeeds, and succeeds again on a repeat call.
 */
package com.bralazo.sdk;

import static org.junit.Assert.assertEquals;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.AppInfoData;
import com.bralazo.common.data.BooleanData;
import com.ug.sdk.GameHarness;
import com.ug.sdk.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** SetProviderInterfaces, Privacy and Init, in the order a game may get them wrong. */
@RunWith(RobolectricTestRunner.class)
public class LMDSDKInitTest {

    private final List<String> results = new ArrayList<>();

    @Test
    public void gatesThenInit() throws Exception {
        // Before SetProviderInterfaces there is no entity set: 1002.
        LMDSDK.Init(true, GameHarness.callback(results));
        // An inline callback records success as "privacy <value>", so the assert would catch
        // Privacy answering instead of failing.
        LMDSDK.Privacy(new IJavaCallbackParm<BooleanData>() {
            @Override
            public void Finish(BooleanData args) {
                results.add("privacy " + args.value);
            }

            @Override
            public void Error(int code, String message) {
                results.add("error " + code);
            }
        });
        assertEquals(List.of("error 1002", "error 1002"), results);

        // The harness is created only after the entity-less checks; results is cleared so the next
        // asserts see only the later calls.
        GameHarness game = new GameHarness();
        results.clear();
        // Consent refused: Init and every gated call report 1016.
        LMDSDK.Init(false, GameHarness.callback(results));
        // Any gated call, not only Init, reports 1016 once consent is refused.
        LMDSDK.UserFeedback(null, GameHarness.callback(results));
        assertEquals(List.of("error 1016", "error 1016"), results);

        // An app id the server does not know fails init (1001); init can then be retried.
        AppInfoData info = new AppInfoData();
        info.appId = "4040";
        info.serverUrl = game.server.url();
        LMDSDK.SetServerInfo(info);
        // game.init returns the error code, with 0 for success.
        assertEquals(1001, game.init());
        info.appId = PlatformServer.DEFAULT_APP_ID;
        LMDSDK.SetServerInfo(info);
        assertEquals(0, game.init());
        // A second init after a successful one also returns 0.
        assertEquals(0, game.init());
        game.stop();
    }
}
