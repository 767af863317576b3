/*
 * Gives each test one started PlatformServer and one Robolectric activity, and wires them into
 * LMDSDK in the constructor: the activity through SetProviderInterfaces and OnCreate, then the
 * default app id and server.url() through SetServerInfo. The helpers build on two primitives.
 * idleUntil pumps the main looper while SDK callbacks arrive from other threads, and find searches
 * the topmost shown window, so dialogs are reached before the activity. init, login, pay and
 * loginGuest record callback answers as strings for the tests to compare. The ready level picked
 * by initialized or loggedIn sets how much before() does.
 */
package com.ug.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.LoginCallback;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.common.data.AppInfoData;
import com.bralazo.common.data.PayData;
import com.bralazo.sdk.CSharpLifeCycle;
import com.bralazo.sdk.LMDSDK;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.ug.sdk.stub.PlatformServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What a game does before its first call, for the tests: a server stand-in on 127.0.0.1, an activity
 * handed to LMDSDK with its lifecycle forwarded, and the SDK pointed at the server. Surefire gives
 * each test class its own JVM, since the SDK keeps its state in statics. As a {@code @Rule} it stops
 * the server after each test, and with initialized() or loggedIn() first readies the SDK.
 */
public class GameHarness extends ExternalResource {

    /**
     * The server is started in the constructor and only stopped in after(), so it lives for the
     * whole test.
     */
    public final PlatformServer server = new PlatformServer();
    public final Activity activity;
    /** What the last Finish or SwitchUser of login() handed the game. */
    public AccountCallbackData user;
    /**
     * 0 does nothing before a test, 1 runs init, 2 runs init and then loginGuest.
     */
    private int ready;

    public GameHarness() {
        try {
            // The server starts before the SDK is given server.url(), so that address is in use
            // from the first SDK call.
            server.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LMDSDK.SetProviderInterfaces(activity, null, true);
        CSharpLifeCycle.OnCreate(activity, null);
        AppInfoData info = new AppInfoData();
        info.appId = PlatformServer.DEFAULT_APP_ID;
        info.serverUrl = server.url();
        LMDSDK.SetServerInfo(info);
    }

    /** As a rule: init() before each test; the test fails if init does. */
    public GameHarness initialized() {
        ready = 1;
        return this;
    }

    /** As a rule: init() and loginGuest() before each test; the test fails if either does. */
    public GameHarness loggedIn() {
        ready = 2;
        return this;
    }

    @Override
    protected void before() {
        // init must answer Finish (0); a timeout would return Integer.MIN_VALUE and fail here as
        // well.
        if (ready > 0) assertEquals(0, init());
        if (ready > 1) assertTrue(loginGuest());
    }

    @Override
    protected void after() {
        stop();
    }

    /** LMDSDK.Init(true) and waits for its result; returns the error code, or 0 on Finish. */
    public int init() {
        // Integer.MIN_VALUE means no answer yet; Finish writes 0 and Error writes its code. A
        // one-element array is used because the anonymous class can only capture a final
        // reference.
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
        // If neither callback comes within 10 seconds, the sentinel is returned unchanged.
        idleUntil(() -> result[0] != Integer.MIN_VALUE, 10000);
        return result[0];
    }

    /** An IJavaCallback whose answers go to results ("finish", "error CODE"). */
    public static IJavaCallback callback(List<String> results) {
        return new IJavaCallback() {
            public void Finish() {
                results.add("finish");
            }

            public void Error(int code, String message) {
                results.add("error " + code);
            }
        };
    }

    /** Runs the main looper until the condition holds (callbacks arrive on the SDK's HTTP threads). */
    public boolean idleUntil(BooleanSupplier done, long ms) {
        // When ms is 0 or less the loop never runs, and the result is a single idle followed by
        // one check.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // A final idle after the deadline lets a callback that was posted late still count.
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    /** The view with that id name in the topmost shown window (a dialog, else the activity). */
    public <T extends View> T find(String idName) {
        // The id is looked up by name in the app's resources, so the same name works for dialog
        // and activity layouts.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        // Root names are walked from the last, taken as the topmost, down. The first shown root
        // answers even when it lacks the view; lower windows are not searched.
        for (int i = names.length - 1; i >= 0; i--) {
            View root = wm.getRootView(names[i]);
            if (root != null && root.isShown()) {
                return root.findViewById(id);
            }
        }
        // Used only when no root window is shown.
        return activity.findViewById(id);
    }

    /** The text of the view with that id name (see find). */
    public String text(String idName) {
        // The view has to exist and be a TextView; otherwise this throws.
        return ((TextView) find(idName)).getText().toString();
    }

    /** Types text into the field with that id name (see find). */
    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
    }

    /**
     * LMDSDK.Login as a new visitor through the login dialog, giving an adult's name and ID when the
     * real-name form asks; true once Login has finished.
     */
    public boolean loginGuest() {
        // The login request goes out first, then the visitor button is pressed on the dialog that
        // Login opens.
        List<String> results = new ArrayList<>();
        login(results);
        loginWith("ug_btn_main_visitor_login");
        BooleanSupplier done = () -> results.contains("finish");
        // Waits up to 5 s for either Finish or the real-name form. The form is filled only if it
        // appeared and login had not already finished.
        if (idleUntil(() -> done.getAsBoolean() || find("ug_edit_name") != null, 5000) && !done.getAsBoolean()) {
            realName("张三", "110101199001011237");
        }
        // A second 5 s wait covers the login after the real-name form was submitted.
        boolean in = idleUntil(done, 5000);
        // A tips dialog still showing after login is closed so that it does not cover later finds.
        if (find("ug_tips_cancel") != null) {
            find("ug_tips_cancel").performClick();
        }
        return in;
    }

    /** LMDSDK.Pay for 钻石 at that price in fen; the answers ("ok" or the error code) go to results. */
    public void pay(int fen, List<String> results) {
        PayData data = new PayData();
        data.goods_id = "diamond";
        data.goods_name = "钻石";
        // The price is an integer count of fen, where 100 fen make one yuan.
        data.total_price = fen;
        data.role_id = "r1";
        data.attach = "a1";
        LMDSDK.Pay(data, new IJavaCallback() {
            public void Finish() {
                results.add("ok");
            }

            public void Error(int code, String message) {
                // An error is recorded as its bare code, unlike login's "error CODE" form.
                results.add(String.valueOf(code));
            }
        });
    }

    /** LMDSDK.Login; its answers go to results ("finish", "switch", "error CODE"), the user to user. */
    public void login(List<String> results) {
        LMDSDK.Login(new LoginCallback() {
            public void Finish(AccountCallbackData data) {
                // Finish and SwitchUser both overwrite user, so user holds the account from the
                // most recent answer.
                user = data;
                results.add("finish");
            }

            public void Error(int code, String message) {
                results.add("error " + code);
            }

            public void SwitchUser(AccountCallbackData data) {
                user = data;
                results.add("switch");
            }

            public void UserLogout() {
            }
        });
    }

    /** Ticks the agreement of the login dialog on top and clicks that login button. */
    public void loginWith(String buttonId) {
        // Waits up to 5 s for the check box; if it never shows, find returns null and the cast
        // call throws.
        idleUntil(() -> find("check_box_main") != null, 5000);
        ((CheckBox) find("check_box_main")).setChecked(true);
        find(buttonId).performClick();
    }

    /**
     * From now on records the names of the UGSDKListener calls (what the SDK tells the game) in
     * heard, passing each on to the listener lmdpass installed.
     */
    public void listen(List<String> heard) {
        // The current listener is read before init installs the proxy; without that, the proxy
        // would forward to itself.
        UGSDKListener lmdpass = UGPlatform.listener;
        UGPlatform.getInstance().init(activity, UGPlatform.params, (UGSDKListener) Proxy.newProxyInstance(
                UGSDKListener.class.getClassLoader(), new Class<?>[]{UGSDKListener.class}, (proxy, m, args) -> {
                    // Each call's name is recorded before forwarding. Return values go back
                    // unchanged, and a listener exception surfaces wrapped by Method.invoke.
                    heard.add(m.getName());
                    return m.invoke(lmdpass, args);
                }));
    }

    /** Types a name and ID card number into the open real-name form and submits it. */
    public void realName(String name, String idCard) {
        // Waits up to 10 s for the form; the type calls then throw if it never opened.
        idleUntil(() -> find("ug_edit_name") != null, 10000);
        type("ug_edit_name", name);
        type("ug_edit_ID", idCard);
        find("ug_btn_sure").performClick();
    }

    /** WeChat's answer to a login (see the other wechatAnswers): SendAuth.Resp with that code. */
    public void wechatAnswers(Class<? extends Activity> entryActivity, String code) {
        // Only the code and state are set on the response; everything else in it is left at its
        // defaults.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "lmdWeChatSdk";
        wechatAnswers(entryActivity, resp);
    }

    /**
     * What WeChat does once the user has answered: the opensdk's own bundle of resp, in the Intent
     * its MMessageActV2 sends, delivered to that entry activity.
     */
    public void wechatAnswers(Class<? extends Activity> entryActivity, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key and value are put both in the bundle and in args.token, as the opensdk's
        // message form has them.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = entryActivity.getName();
        args.bundle = bundle;
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        // The wrapper reports the WeChat package name, so the sent Intent looks as if it came from
        // WeChat.
        MMessageActV2.send(new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
            }
        }, args);
        // MMessageActV2.send starts an activity, and Robolectric records it on the application
        // instead of launching it. The recorded Intent is then used to build and set up the entry
        // activity, whose onCreate handles the response.
        Intent intent = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        ActivityController<? extends Activity> entry = Robolectric.buildActivity(entryActivity, intent).setup();
        // An entry activity that finished itself is driven on to destroy, so it does not stay in a
        // resumed state.
        if (entry.get().isFinishing()) {
            entry.pause().stop().destroy();
        }
    }

    /** Makes an app (e.g. com.tencent.mm) look installed, with a signature that is not the real one. */
    public void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Any signature bytes will do; only the presence of the package matters here.
        info.signatures = new Signature[]{new Signature("00")};
        Shadows.shadowOf(activity.getPackageManager()).installPackage(info);
    }

    public void stop() {
        server.stop();
    }
}
