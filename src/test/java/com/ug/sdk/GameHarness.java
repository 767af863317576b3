package com.ug.sdk;

import android.app.Activity;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.data.AppInfoData;
import com.bralazo.sdk.CSharpLifeCycle;
import com.bralazo.sdk.LMDSDK;
import com.ug.sdk.stub.PlatformServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * What a game does before its first call, for the tests: a server stand-in on 127.0.0.1, an activity
 * handed to LMDSDK with its lifecycle forwarded, and the SDK pointed at the server. Surefire gives
 * each test class its own JVM, since the SDK keeps its state in statics.
 */
public class GameHarness {

    public final PlatformServer server = new PlatformServer();
    public final Activity activity;

    public GameHarness() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LMDSDK.SetProviderInterfaces(activity, null, true);
        CSharpLifeCycle.OnCreate(activity, null);
        AppInfoData info = new AppInfoData();
        info.appId = PlatformServer.DEFAULT_APP_ID;
        info.serverUrl = server.url();
        LMDSDK.SetServerInfo(info);
    }

    /** LMDSDK.Init(true) and waits for its result; returns the error code, or 0 on Finish. */
    public int init() {
        final int[] result = {Integer.MIN_VALUE};
        LMDSDK.Init(true, new IJavaCallback() {
            @Override
            public void Finish() {
                result[0] = 0;
            }

            @Override
            public void Error(int code, String message) {
                result[0] = code;
            }
        });
        idleUntil(() -> result[0] != Integer.MIN_VALUE, 10000);
        return result[0];
    }

    /** Runs the main looper until the condition holds (callbacks arrive on the SDK's HTTP threads). */
    public boolean idleUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    /** The view with that id name in the topmost shown window (a dialog, else the activity). */
    public <T extends View> T find(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = wm.getRootView(names[i]);
            if (root != null && root.isShown()) {
                return root.findViewById(id);
            }
        }
        return activity.findViewById(id);
    }

    public void stop() {
        server.stop();
    }
}
