/*
 * Tests UGPlatform and LMDSDK calls for attribution, permissions, dialogs, the foreground service
 * and lifecycle on a game whose SDK the GameHarness rule has initialized before each test.
 * Attribution tests read the static GDTAction.RECORDED, cleared in setUp, and gdt() renders each
 * entry as its type plus its params JSON so whole sequences can be compared. UI tests pump the
 * main looper through game.idleUntil, then reach views through WindowManagerGlobal roots or
 * ShadowDialog. Permission and navigation results come from Robolectric shadows of the activity
 * and application.
 */
package com.ug.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bralazo.common.funcInterface.track.TrackEventData;
import com.bralazo.sdk.CSharpLifeCycle;
import com.bralazo.sdk.LMDSDK;
import com.qq.gdt.action.GDTAction;
import com.taptap.sdk.core.TapTapSdk;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.config.UGConfig;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.attribution.SolarEngineProxy;
import com.ug.sdk.service.attribution.adjust.GDTActionSDK;
import com.ug.sdk.service.keepalive.PersistentFgService;
import com.ug.sdk.ui.utils.UGLoadingUtils;
import com.ug.sdk.ui.widgets.UpdateDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UGPlatformTest {

    @Rule
    public final GameHarness game = new GameHarness().initialized();
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        // RECORDED is static and so outlives a test; clearing it keeps each test's comparison to
        // its own actions.
        GDTAction.RECORDED.clear();
    }

    private static List<String> gdt() {
        List<String> types = new ArrayList<>();
        // The loop runs over a copy of the recorded list. A missing params object renders as
        // "null".
        for (JSONObject action : new ArrayList<>(GDTAction.RECORDED)) {
            types.add(action.optString("type") + " " + action.optJSONObject("params"));
        }
        return types;
    }

    /** The game's events reach GDT once each (the SolarEngineProxy echo into LMDSDK.TrackEvent is cut). */
    @Test
    public void trackEventReachesGdt() {
        assertTrue(TapTapSdk.isInitialized());
        TrackEventData start = new TrackEventData();
        start.eventName = "startgame";
        LMDSDK.TrackEvent(start);
        TrackEventData role = new TrackEventData();
        role.eventName = "createrole";
        role.jsonData = "{\"userid\":\"42\",\"level\":\"1\"}";
        LMDSDK.TrackEvent(role);
        // startgame maps to START_APP with no params. createrole maps to CREATE_ROLE, with userid
        // carried as role_name and level dropped. Exactly two entries shows that each event was
        // recorded once.
        assertEquals(List.of("START_APP {}", "CREATE_ROLE {\"role_name\":\"42\"}"), gdt());
    }

    /** GDT takes event parameters of any type, and a purchase without a revenue as one of 0. */
    @Test
    public void gdtTakesAnyParameterAndAPurchaseWithoutRevenue() {
        Bundle params = new Bundle();
        params.putInt("level", 3);
        GDTActionSDK.getInstance().trackEvent("LEVEL_UP", params, null);
        GDTActionSDK.getInstance().trackPurchase("diamond", true, new Bundle());
        // The int put in the Bundle comes out as the JSON number 3. The empty purchase Bundle
        // gives value 0, and the default of -1 would expose a missing value.
        assertEquals(List.of("LEVEL_UP {\"level\":3}", "PURCHASE 0"),
                List.of(gdt().get(0), GDTAction.RECORDED.get(1).optString("type") + " "
                        + GDTAction.RECORDED.get(1).optJSONObject("params").optInt("value", -1)));
    }

    /** SDK events raised through SolarEngineProxy go up to LMDSDK.TrackEvent, which hands them to analyEvent. */
    @Test
    public void solarEngineEventsGoThroughLmdsdk() {
        // Runs the application-level create first; the proxy's event then has to be recorded
        // exactly once, as CREATE_ROLE.
        CSharpLifeCycle.OnApplicationCreate(RuntimeEnvironment.getApplication());
        Bundle params = new Bundle();
        params.putString("userid", "7");
        SolarEngineProxy.TrackEvent("createrole", params, "");
        assertEquals(List.of("CREATE_ROLE {\"role_name\":\"7\"}"), gdt());
    }

    @Test
    public void requestPermission() {
        UGPlatform.getInstance().requestPermission(game.activity, Manifest.permission.CAMERA, "t", "d", "tip", 1,
                (code, msg) -> results.add("" + code));
        // The test expects request code 1003 for the first request, while the camera permission is
        // still denied.
        assertEquals(1003, shadowOf(game.activity).getLastRequestedPermission().requestCode);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UGPlatform.getInstance().requestPermission(game.activity, Manifest.permission.CAMERA, "t", "d", "tip", 1,
                (code, msg) -> results.add("" + code));
        // The denied request reports 2; after the grant, the same call reports 0.
        assertEquals(List.of("2", "0"), results);
    }

    @Test
    public void permissionDenyTimesCount() {
        String permission = Manifest.permission.RECORD_AUDIO;
        assertEquals(0, UGPlatform.getInstance().getPermissionDenyTimes(game.activity, permission));
        UGPlatform.getInstance().savePermissionDenyTimes(game.activity, permission);
        UGPlatform.getInstance().savePermissionDenyTimes(game.activity, permission);
        // Each save adds one to the count stored for that permission, starting from 0.
        assertEquals(2, UGPlatform.getInstance().getPermissionDenyTimes(game.activity, permission));
    }

    /** After too many refusals the tip leads to this app's settings page. */
    @Test
    public void appSettingTipOpensSettings() {
        UGPlatform.getInstance().appSettingTip("请在设置中打开相机权限");
        assertTrue(game.idleUntil(() -> game.find("ug_tips_cancel") != null, 2000));
        // The button with id ug_tips_cancel is the one that opens the app's details page in
        // settings.
        game.find("ug_tips_cancel").performClick();
        Intent settings = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + game.activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void permissionDeclareDialog() {
        // The confirm text is clicked first and the cancel text second, giving answers 2 and then
        // 1. The last permission request keeps the request code 77 that was passed in.
        for (String button : new String[]{"确定", "取消"}) {
            SDKManager.getInstance().showPermissionDeclareDialog(game.activity, "权限说明", "相机", "用于扫码",
                    Manifest.permission.CAMERA, 77, (code, msg) -> results.add("" + code));
            // A condition that is never true turns idleUntil into a 100 ms looper pump.
            game.idleUntil(() -> false, 100);
            assertTrue(clickButton(topRoot(), button));
            game.idleUntil(() -> false, 100);
        }
        assertEquals(List.of("2", "1"), results);
        assertEquals(77, shadowOf(game.activity).getLastRequestedPermission().requestCode);
    }

    private static View topRoot() {
        android.view.WindowManagerGlobal wm = android.view.WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        // Takes the last root without checking isShown, unlike GameHarness.find.
        return wm.getRootView(names[names.length - 1]);
    }

    private static boolean clickButton(View view, String text) {
        // contentEquals compares the CharSequence text directly; the search is depth first and
        // stops at the first match that handles the click.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickButton(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void persistentServiceRunsInForeground() {
        Application app = RuntimeEnvironment.getApplication();
        UGPlatform.getInstance().startPersistentFgService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PersistentFgService.class.getName(), started.getComponent().getClassName());
        // create() runs the service's onCreate, which has to have put it in the foreground with an
        // ongoing notification on CHANNEL_ID.
        PersistentFgService service = Robolectric.buildService(PersistentFgService.class, started).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(PersistentFgService.CHANNEL_ID, notification.getChannelId());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    /** What checkUpdate shows for a newer required version: "更新" opens the download page, "稍后" closes. */
    @Test
    public void updateDialog() {
        UGConfig.Version version = new UGConfig.Version();
        version.setVersionCode(15);
        version.setVersionName("1.5.0");
        version.setUrl("https://example.com/game.apk");
        UpdateDialog.show(game.activity, version);
        game.idleUntil(() -> false, 100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button has to start an activity whose data is the version's URL and close
        // the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("https://example.com/game.apk", shadowOf(game.activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void channelCalls() {
        UGPlatform platform = UGPlatform.getInstance();
        // The expected availability and channel values come from the harness app's configuration.
        assertTrue(platform.apiAvailable("share"));
        assertFalse(platform.apiAvailable("fly"));
        assertTrue(platform.pluginAvailable("analytics"));
        assertFalse(platform.pluginAvailable("push"));
        platform.channelExtend("{}", "x");
        assertEquals("official", platform.getChannelId());
        assertEquals("false", platform.getPackageVariantType());
        String id = platform.getDeviceID(game.activity);
        assertFalse(id.isEmpty());
        // Two calls must return the same non-empty id.
        assertEquals(id, platform.getDeviceID(game.activity));
        platform.setAlterAppID("2002");
        // setAlterAppID writes the new id into local config under imdpass.app.id.
        assertEquals("2002", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"));
        // tmpReqCY is only required not to throw.
        platform.tmpReqCY(game.activity);
    }

    /** onResume hides a loading left showing; activity results reach the share manager. */
    @Test
    public void lifecycleCalls() {
        UGLoadingUtils.showLoading(game.activity);
        game.idleUntil(() -> false, 50);
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        CSharpLifeCycle.OnResume(game.activity);
        game.idleUntil(() -> false, 50);
        // CSharpLifeCycle.OnResume must close the loading dialog that was shown before it.
        assertFalse(loading.isShowing());
        CSharpLifeCycle.OnPause(game.activity);
        // The pause, the cancelled result and onDestroy have no assertions; they only have to
        // return without throwing.
        CSharpLifeCycle.OnActivityResult(10103, Activity.RESULT_CANCELED, null);
        UGPlatform.getInstance().onDestroy(game.activity);
    }
}
