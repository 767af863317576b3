/*
 * Drives the SDK end to end inside one Robolectric test. play() starts a local PlatformServer,
 * builds GameActivity, gives LMDSDK.SetServerInfo the server's URL and default app id, then sends
 * each script line through substitute() and run(). run() chooses a handler from the first word.
 * The reflective commands go through call(), which fills Activity parameters from the shared
 * activity field, callback interfaces with printing proxies from callback(), and all other
 * parameters from JSON. Between steps idle() pumps the main looper so that posted SDK work and
 * server replies print before the next command. View commands look up ids in topWindow().
 */
package com.bralazo.example;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.bralazo.common.data.AppInfoData;
import com.bralazo.sdk.LMDSDK;
import com.google.gson.Gson;
import com.ug.sdk.UGPlatform;
import com.ug.sdk.app.UGApplication;
import com.ug.sdk.stub.PlatformServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the platform server stand-in on 127.0.0.1, creates GameActivity under Robolectric, points the
 * SDK at the server with LMDSDK.SetServerInfo and plays a script, one command a line:
 *   LMDSDK.Name args...     a static LMDSDK call; args are JSON values, comma-separated (objects fill data classes,
 *                           a class name string a Class);
 *                           callback parameters are filled in and print what they receive
 *   UGPlatform.name args... a call on UGPlatform.getInstance() (Activity/Context filled in)
 *   server.name args...     a call on the server stand-in, e.g. server.markPaid "T1"
 *   pkg.Class.name args...  a static call on any other class, e.g. com.zennotec.appicon.AppIconSwitcher
 *   type ID TEXT / click ID  type into / click the view with that id name in the top window
 *   screen                  print the texts of the top window;  wait MS  idle that long
 * ${code:PHONE_OR_EMAIL} stands for the last code the server sent there.
 * Script: -Dexample.script=FILE, or -Dexample.calls="cmd; cmd"; default examples/default.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleHost.InstalledApplication.class)
public class ExampleHost {

    /**
     * The manifest's application, started as a device starts it: the requested permissions that
     * Android grants at install (protection level normal) are granted first. Robolectric holds no
     * protection levels for framework permissions, so those of the manifest's that are normal are named here.
     */
    public static class InstalledApplication extends UGApplication {
        /**
         * Permissions treated as granted at install; any requested permission not listed here
         * stays ungranted under Robolectric.
         */
        private static final List<String> NORMAL = Arrays.asList("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.FOREGROUND_SERVICE",
                "android.permission.FOREGROUND_SERVICE_DATA_SYNC");

        @Override
        public void onCreate() {
            List<String> granted = new ArrayList<>();
            try {
                // Reads the requested permissions from this package's own PackageInfo and keeps
                // only those also listed in NORMAL.
                for (String p : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
                    if (NORMAL.contains(p)) granted.add(p);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the app cannot read its own package there is nothing sensible to grant, so
                // startup stops here.
                throw new IllegalStateException(e);
            }
            // Granted before super.onCreate(), so code run during the application's own startup
            // already sees these permissions.
            Shadows.shadowOf(this).grantPermissions(granted.toArray(new String[0]));
            System.out.println("granted at install: " + granted);
            super.onCreate();
        }
    }

    /**
     * Shared by call(), which turns JSON arguments into parameter types, and by describe(), which
     * prints results.
     */
    private final Gson gson = new Gson();
    /**
     * Set in play(); substitute() reads it for ${code:...} values, and the server.* commands are
     * called on it.
     */
    private PlatformServer server;
    /**
     * The created GameActivity; it is passed for every Activity or Context parameter and used to
     * resolve view id names.
     */
    private Activity activity;

    /**
     * Runs the whole script in one test method; a failing command prints its cause and the script
     * carries on, so one bad line does not end the run.
     */
    @Test
    public void play() throws Exception {
        server = new PlatformServer();
        server.start();
        System.out.println("server stand-in at " + server.url());
        // setup() drives create, start and resume, so GameActivity has already registered with
        // LMDSDK before the server info is set.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        AppInfoData info = new AppInfoData();
        info.appId = PlatformServer.DEFAULT_APP_ID;
        info.serverUrl = server.url();
        LMDSDK.SetServerInfo(info);
        // Lets work posted during activity startup and SetServerInfo run before the first script
        // command.
        idle(500);
        String calls = System.getProperty("example.calls");
        // A non-empty -Dexample.calls takes precedence and is split on ';', so "screen; wait 200"
        // gives two commands and no command can contain a semicolon; otherwise the script file is
        // read one command per line.
        List<String> lines = calls != null && !calls.isEmpty() ? Arrays.asList(calls.split(";"))
                : Files.readAllLines(Paths.get(System.getProperty("example.script", "examples/default.txt")));
        for (String line : lines) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped, so scripts can carry notes.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                run(substitute(line));
            } catch (Throwable e) {
                // A reflective call wraps the method's own exception in InvocationTargetException;
                // the cause is printed so the output shows what the called code threw.
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                System.out.println("  !! " + cause);
            }
            // Every command gets 1.5 s of looper time, so asynchronous callbacks and server round
            // trips can print before the next line runs.
            idle(1500);
        }
        server.stop();
    }

    private String substitute(String line) {
        Matcher m = Pattern.compile("\\$\\{code:([^}]*)\\}").matcher(line);
        // quoteReplacement keeps a $ or \ in the code from being read as a group reference;
        // String.valueOf turns a null result into the text null.
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(server.lastCode(m.group(1)))));
        m.appendTail(sb);
        return sb.toString();
    }

    private void run(String line) throws Exception {
        // Only the first word is split off: "type name hello world" gives cmd "type" and rest
        // "name hello world".
        String[] parts = line.split("\\s+", 2);
        String cmd = parts[0];
        String rest = parts.length > 1 ? parts[1] : "";
        if (cmd.equals("screen")) {
            print(topWindow(), "  ");
        } else if (cmd.equals("wait")) {
            idle(Long.parseLong(rest));
        } else if (cmd.equals("click")) {
            // find() throws for an unknown id, and play() prints the exception.
            View v = find(rest);
            System.out.println("  clicked " + rest + ": " + v.performClick());
        } else if (cmd.equals("type")) {
            // The text after the id keeps its inner spaces; with no text the field is set to
            // empty.
            String[] idText = rest.split("\\s+", 2);
            ((EditText) find(idText[0])).setText(idText.length > 1 ? idText[1] : "");
        } else if (cmd.startsWith("LMDSDK.")) {
            // substring drops the 7-character "LMDSDK." prefix; a null target makes call() look at
            // static methods only.
            call(LMDSDK.class, null, cmd.substring(7), rest);
        } else if (cmd.startsWith("UGPlatform.")) {
            // Only instance methods of the singleton match; 11 is the length of "UGPlatform.".
            call(UGPlatform.class, UGPlatform.getInstance(), cmd.substring(11), rest);
        } else if (cmd.startsWith("server.")) {
            call(PlatformServer.class, server, cmd.substring(7), rest);
        } else if (cmd.lastIndexOf('.') > 0) {
            // Any other dotted command is split at its last dot: "a.b.C.m 1" loads class a.b.C and
            // calls its static method m with 1.
            call(Class.forName(cmd.substring(0, cmd.lastIndexOf('.'))), null, cmd.substring(cmd.lastIndexOf('.') + 1), rest);
        } else {
            System.out.println("  unknown command");
        }
    }

    /** Calls the method of that name whose non-callback, non-context parameters match the JSON args. */
    private void call(Class<?> type, Object target, String name, String args) throws Exception {
        // Wraps the comma list in brackets so that JSONArray can parse it: "\"T1\", 3" becomes
        // ["T1",3], and empty args give an empty array.
        JSONArray values = new JSONArray("[" + args + "]");
        // Tries each public method with this name and invokes the first whose parameters use up
        // exactly all values; getMethods() returns methods in no particular order, so the chosen
        // overload can vary.
        for (Method m : type.getMethods()) {
            // A null target admits only static methods, and a non-null target only instance
            // methods.
            if (!m.getName().equals(name) || (target == null) != Modifier.isStatic(m.getModifiers())) continue;
            Class<?>[] params = m.getParameterTypes();
            List<Object> out = new ArrayList<>();
            int next = 0;
            for (Class<?> p : params) {
                // Any parameter that an Activity can be assigned to, such as Activity, Context or
                // Object, gets the activity and uses up no value.
                if (p.isAssignableFrom(Activity.class)) {
                    out.add(activity);
                } else if (p.isInterface() && next >= values.length()) {
                    out.add(callback(p));
                } else if (p == Class.class && next < values.length()) {
                    out.add(Class.forName(values.getString(next++)));
                } else if (p == String.class && next < values.length()) {
                    // taken as is: gson would read a string holding JSON as that JSON
                    out.add(values.isNull(next) ? null : values.get(next).toString());
                    next++;
                } else if (next < values.length()) {
                    // a JSON null stands for null (gson cannot even look at types like Intent)
                    out.add(values.isNull(next) ? null : gson.fromJson(values.get(next).toString(), p));
                    next++;
                } else {
                    // There is no value left for a parameter that is not a callback, so this
                    // overload cannot be filled and the next one is tried.
                    out = null;
                    break;
                }
            }
            // Leftover values also reject the overload; for example, two args for a one-parameter
            // method.
            if (out == null || next != values.length()) continue;
            // Only the first overload that fits runs; any exception it throws comes back wrapped
            // and play() unwraps it.
            Object result = m.invoke(target, out.toArray());
            if (m.getReturnType() != void.class) System.out.println("  = " + describe(result));
            return;
        }
        // Reached only when no public method of that name and kind fits the values.
        System.out.println("  no method " + type.getSimpleName() + "." + name + " for (" + args + ")");
    }

    private Object callback(Class<?> iface) {
        // Every call on the proxy prints "<-", the interface and method name, and the described
        // arguments, then returns null; null args means a method with no arguments.
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, (proxy, method, args) -> {
            // Object methods such as toString, equals and hashCode are forwarded to this
            // ExampleHost, so the proxy can be printed or kept in collections.
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            System.out.println("  <- " + iface.getSimpleName() + "." + method.getName()
                    + (args == null ? "()" : Arrays.toString(Arrays.stream(args).map(this::describe).toArray())));
            return null;
        });
    }

    /**
     * Simple values, JSON and collections print as their own text; other objects print as class
     * name followed by their gson JSON, or as toString() when gson throws.
     */
    private String describe(Object o) {
        if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean) return String.valueOf(o);
        // A Context is shown by class name only and is never passed to gson.
        if (o instanceof Context) return o.getClass().getSimpleName();
        if (o instanceof org.json.JSONObject || o instanceof JSONArray || o instanceof java.util.Collection) return String.valueOf(o);
        try {
            return o.getClass().getSimpleName() + gson.toJson(o);
        } catch (RuntimeException e) {
            return String.valueOf(o);
        }
    }

    /**
     * Walks the window roots from the end of the list and returns the first one that is shown; if
     * none is shown, falls back to the activity's decor view.
     */
    private View topWindow() {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = wm.getRootView(names[i]);
            if (root != null && root.isShown()) return root;
        }
        return activity.getWindow().getDecorView();
    }

    private View find(String idName) {
        // An unknown id name resolves to 0 and is reported the same way as a view missing from the
        // top window.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View v = id == 0 ? null : topWindow().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " in the top window");
        return v;
    }

    /**
     * Walks the tree depth first, and an invisible or gone view hides its whole subtree. Every
     * TextView, EditText and Button included, prints its class, its id entry name or a blank, and
     * its text. The indent stays flat at every depth.
     */
    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
            System.out.println(indent + v.getClass().getSimpleName() + " " + id + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    /**
     * Robolectric delivers nothing on the main looper by itself: run it while callbacks arrive, and
     * move its clock on with real time so that delayed posts come due.
     */
    private void idle(long ms) throws InterruptedException {
        // For example, idle(500) runs about ten rounds of 50 ms looper advance plus 50 ms sleep,
        // then one final idle runs whatever is due.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Advances the looper clock by 50 ms and runs what falls due, so delayed posts keep
            // pace with the wall clock.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            // The real sleep gives background threads time to finish and post back to the main
            // looper.
            Thread.sleep(50);
        }
        // Runs whatever was posted during the last sleep before returning.
        ShadowLooper.idleMainLooper();
    }
}
