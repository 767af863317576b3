/*
 * Tests the LMDSDK façade under Robolectric with a GameHarness rule that has already run a
 * successful Init, so every test starts from a working SDK. Callbacks and a game-side provider
 * write what reaches them into results, and each test compares that list, in order, with what
 * LMDSDK should produce. Objects added to LMDSDK.GetEntityList() sit beside the SDK's own
 * entities, which is how the AD-channel stub and GameTracker join in. The harness's stub server
 * supplies the uploaded device profiles and the review switch.
 */
package com.bralazo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.AppInfoData;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.data.CreateRoleInfoData;
import com.bralazo.common.data.PermissionData;
import com.bralazo.common.data.RoleInfoData;
import com.bralazo.common.data.track.TrackParams;
import com.bralazo.common.funcInterface.IADChannelProvider;
import com.bralazo.common.funcInterface.ICreateRoleInfoProvider;
import com.bralazo.common.funcInterface.IBeforeInitProvider;
import com.bralazo.common.funcInterface.IEntity;
import com.bralazo.common.funcInterface.ILoginProvider;
import com.bralazo.common.funcInterface.IReportRoleInfoProvider;
import com.bralazo.common.funcInterface.gamereport.GameReportEventData;
import com.bralazo.common.funcInterface.gamereport.GameReportLoginData;
import com.bralazo.common.funcInterface.gamereport.GameReportRegisterData;
import com.bralazo.common.funcInterface.gamereport.IGameReportEventProvider;
import com.bralazo.common.funcInterface.gamereport.IGameReportLoginProvider;
import com.bralazo.common.funcInterface.gamereport.IGameReportRegisterProvider;
import com.bralazo.common.funcInterface.track.ITrackCollectionDeviceInfoProvider;
import com.bralazo.common.funcInterface.track.ITrackEventProvider;
import com.bralazo.common.funcInterface.track.ITrackRegisterProvider;
import com.bralazo.common.funcInterface.track.TrackEventData;
import com.bralazo.flayoneoaid.OAIDAPI;
import com.dorrolin.lmdpass.lmdpass;
import com.ug.sdk.GameHarness;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.stub.PlatformServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The façade's calls after a successful Init, with the project's own entity set. */
@RunWith(RobolectricTestRunner.class)
public class LMDSDKTest {

    /**
     * JUnit runs this rule around each test, and initialized() means the test body needs no setup
     * of its own.
     */
    @Rule
    public final GameHarness game = new GameHarness().initialized();
    /**
     * Shared by booleanCallback and GameTracker. JUnit makes a new test instance per method, so
     * every test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Every call returns a new callback that records Finish as "true" or "false" and Error as
     * "error <code>", so both outcomes land in one ordered list.
     */
    private IJavaCallbackParm<BooleanData> booleanCallback() {
        return new IJavaCallbackParm<BooleanData>() {
            @Override
            public void Finish(BooleanData args) {
                results.add(String.valueOf(args.value));
            }

            @Override
            public void Error(int code, String message) {
                results.add("error " + code);
            }
        };
    }

    @Test
    public void channelAndDeviceGetters() {
        // With no channel configured, the channel and AD channel both read "official".
        assertEquals("official", LMDSDK.GetChannelId());
        assertEquals("official", LMDSDK.GetADChannel());
        assertFalse(LMDSDK.IsTapTapChannel());
        String deviceId = LMDSDK.GetDeviceID();
        assertFalse(deviceId.isEmpty());
        // The device id is non-empty and comes back the same on a second call.
        assertEquals(deviceId, LMDSDK.GetDeviceID());
        assertEquals("", LMDSDK.GetOAID());           // the device answers "not supported"
        assertNull(LMDSDK.GetDeviceData());           // no device-data provider
        assertNull(LMDSDK.GetPackageVariantType());   // mask.package=false: not a variant package
        // An AD-channel provider without an answer gives the channel with a suffix.
        LMDSDK.GetEntityList().add((IADChannelProvider) activity -> "");
        assertEquals("official_AD_Original", LMDSDK.GetADChannel());
    }

    @Test
    public void entitiesAndApiAvailable() {
        // The login provider is an lmdpass, and the entity at index 1 is an OAIDAPI, so these
        // asserts fix the order of the built-in entities.
        assertTrue(LMDSDK.GetEntity(ILoginProvider.class) instanceof lmdpass);
        assertTrue(LMDSDK.GetEntities(IEntity.class).get(1) instanceof OAIDAPI);
        assertEquals(1, LMDSDK.GetEntities(IBeforeInitProvider.class).size());
        assertTrue(LMDSDK.ApiAvailable("Share"));
        assertTrue(LMDSDK.ApiAvailable("ITapTapProvider"));
        // ApiAvailable takes plain API names as well as interface names.
        assertFalse(LMDSDK.ApiAvailable("QuitGame"));
        // No share app installed: only Weibo, which is offered without an install check.
        assertEquals(1, LMDSDK.GetShareItems().size());
        assertEquals("Weibo", LMDSDK.GetShareItems().get(0).platform);
    }

    @Test
    public void quitGameAndRequestPermissions() {
        // QuitGame answers at once, which gives the first "true" in results.
        LMDSDK.QuitGame(booleanCallback());
        PermissionData data = new PermissionData();
        data.permissions = new String[]{Manifest.permission.CAMERA};
        // The camera is not yet granted, so this request goes to the system instead of answering.
        LMDSDK.RequestPermissions(data, booleanCallback());
        // Asked from the system; the game forwards the answer (refused).
        assertEquals(PermissionManager.REQUEST_CODE, shadowOf(game.activity).getLastRequestedPermission().requestCode);
        // Forwarding the system's denial through CSharpLifeCycle completes the pending request and
        // gives the middle "false".
        CSharpLifeCycle.OnRequestPermissionsResult(PermissionManager.REQUEST_CODE, data.permissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Once Robolectric's application grants the camera, the same request answers "true".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LMDSDK.RequestPermissions(data, booleanCallback());
        assertEquals(List.of("true", "false", "true"), results);
    }

    /** The game's own tracking and reporting providers, as its C# side hands them in. */
    private class GameTracker implements ITrackEventProvider, ITrackRegisterProvider, IGameReportEventProvider,
            IGameReportLoginProvider, IGameReportRegisterProvider, ICreateRoleInfoProvider, IReportRoleInfoProvider,
            ITrackCollectionDeviceInfoProvider {
        /**
         * The echo back into LMDSDK is the check that one TrackEvent gives exactly one "track
         * level_up" entry.
         */
        public void TrackEvent(Activity activity, TrackEventData data) {
            results.add("track " + data.eventName);
            LMDSDK.TrackEvent(data);   // an echo back into LMDSDK is dropped
        }

        /**
         * Left empty on purpose, so these calls leave no trace in results.
         */
        public void TrackSetGamerId(Activity activity, String gamerId) {
        }

        public void TrackRegister(Activity activity, String userId, boolean success) {
        }

        /**
         * The "register 42" entry shows that LMDSDK.TrackRegister reaches this two-argument form.
         */
        public void TrackRegister(Activity activity, String userId) {
            results.add("register " + userId);
        }

        public void ReportEvent(Activity activity, GameReportEventData data) {
            results.add("event " + data.eventName + " " + data.jsonData);
        }

        public void ReportLogin(Activity activity, GameReportLoginData data) {
            results.add("login " + data.userId + " " + data.LoginType);
        }

        public void ReportRegister(Activity activity, GameReportRegisterData data) {
            results.add("reportRegister " + data.userId + " " + data.regType + " " + data.success);
        }

        public void CreateRole(Activity activity, CreateRoleInfoData data) {
            results.add("createRole " + data.roleId + " " + data.serverName);
        }

        public void ReportRoleInfo(Activity activity, RoleInfoData data) {
            results.add("role " + data.roleId + " " + data.roleLevel);
        }

        /**
         * The name "game" is what GetTrackEntities reports at index 0 in the last assert.
         */
        public TrackParams TrackCollectionDeviceInfo() {
            TrackParams params = new TrackParams();
            params.name = "game";
            return params;
        }
    }

    @Test
    public void trackingAndReportsReachGameProviders() {
        LMDSDK.GetEntityList().add(new GameTracker());
        TrackEventData event = new TrackEventData();
        event.eventName = "level_up";
        event.jsonData = "{\"level\":3}";
        // One TrackEvent reaches both the track provider and the game-report event provider, in
        // that order, with the JSON passed through unchanged.
        LMDSDK.TrackEvent(event);
        // Besides "register 42", this gives a register report that carries the channel "official"
        // as the reg type and success true.
        LMDSDK.TrackRegister("42");
        // The login report takes its login type from the channel, so it reads "login 42 official".
        LMDSDK.GameReportLogin("42");
        GameReportEventData gameEvent = new GameReportEventData();
        gameEvent.eventName = "boss";
        gameEvent.jsonData = "{}";
        LMDSDK.ReportGameEvent(gameEvent);
        CreateRoleInfoData created = new CreateRoleInfoData();
        created.roleId = "r1";
        created.serverName = "一区";
        LMDSDK.ReportCreateRoleInfo(created);
        RoleInfoData role = new RoleInfoData();
        role.roleId = "r1";
        role.roleLevel = 3;
        LMDSDK.ReportRoleInfo(role);
        // The list fixes the delivery order: each façade call completes all of its provider calls
        // before the next call starts.
        assertEquals(List.of("track level_up", "event level_up {\"level\":3}", "register 42",
                "reportRegister 42 official true", "login 42 official", "event boss {}", "createRole r1 一区",
                "role r1 3"), results);
        assertEquals("game", LMDSDK.GetTrackEntities().get(0).name);
    }

    @Test
    public void setServerInfoUploadsDeviceProfile() {
        // The upload is asynchronous, so idleUntil polls for up to 5000 ms. The profile arrives
        // before this test calls SetServerInfo itself.
        assertTrue(game.idleUntil(() -> !game.server.deviceProfiles().isEmpty(), 5000));
        JSONObject profile = game.server.deviceProfiles().get(0);
        assertEquals(LMDSDK.GetDeviceID(), profile.optString("device_id"));
        assertEquals("official", profile.optString("channel"));
        AppInfoData info = new AppInfoData();
        info.appId = "2002";
        info.serverUrl = game.server.url();
        LMDSDK.SetServerInfo(info);
        // SetServerInfo writes the new app id into GlobalConfig's local config under the lmdpass
        // app-id label.
        assertEquals("2002", GlobalConfig.getInstance().getLocalConfig(GlobalConfig.LABEL_LMD_PASS_APP_ID));
    }

    @Test
    public void storeReviewInterceptFollowsServerSwitch() {
        assertFalse(LMDSDK.ShouldInterceptStoreReview());
        game.server.setReviewFilter(PlatformServer.DEFAULT_APP_ID, true);
        // Setting the switch on the stub server changes the answer with no new Init in between.
        assertTrue(LMDSDK.ShouldInterceptStoreReview());
    }
}
