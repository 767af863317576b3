/*
 * Resolves layout and view ids by name at run time against the application's resources and package
 * name, which are held in one static context. Every lookup goes through getIdentifier, so a
 * missing name gives 0, not an exception.
 */
package net.garrimex.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, so the help center runs inside any host app
 * without its R class. {@link #init(Context)} must run before the first lookup.
 */
public final class ResResolver {

    private static Context appContext;

    /**
     * Only the application context is kept, so the static field never holds an Activity; a second
     * call replaces the stored context.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** 0 when the app has no layout of this name. */
    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    /** 0 when the app has no view id of this name. */
    public static int getViewId(String name) {
        return getIdentifier(name, "id");
    }

    private static int getIdentifier(String name, String type) {
        return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
    }
}
