/*
 * Thin wrappers over the SDK's private SharedPreferences file. Every call reopens it by name, so
 * all callers share the one instance the platform caches for that name. Writes use apply, which
 * updates memory at once and writes to disk in the background, so a read right after a put already
 * sees the new value.
 */
package com.ug.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All SDK values live in one private SharedPreferences file.
 */
public class StoreUtils {
    private static final String STORE_NAME = "ug_sdk_store";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int val) {
        getSharedPreferences(context).edit().putInt(key, val).apply();
    }

    public static int getInt(Context context, String key, int defaultVal) {
        // getInt on a key that was stored as a String throws ClassCastException, so each key must
        // keep a single type.
        return getSharedPreferences(context).getInt(key, defaultVal);
    }

    public static void putString(Context context, String key, String val) {
        getSharedPreferences(context).edit().putString(key, val).apply();
    }

    /**
     * Null when the key is not stored.
     */
    public static String getString(Context context, String key) {
        return getSharedPreferences(context).getString(key, null);
    }

    public static boolean contains(Context context, String key) {
        return getSharedPreferences(context).contains(key);
    }

    public static void delete(Context context, String key) {
        getSharedPreferences(context).edit().remove(key).apply();
    }
}
