/*
 * Thin facade over android.util.Log, so SDK code logs through one class. Each level maps to the
 * platform call of the same name; the tag passes through unchanged and the message goes through
 * String.valueOf first.
 */
package com.ug.sdk.common.log;

import android.content.Context;

/**
 * The SDK's log, printed through android.util.Log. A null message is printed as "null".
 */
public class Log {
    /**
     * Marks in the log where the SDK starts in which app.
     */
    public static void init(Context context) {
        // Always at info level under the fixed tag UGSDK, whatever tag other calls use.
        android.util.Log.i("UGSDK", "log init. package:" + context.getPackageName());
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        android.util.Log.e(tag, String.valueOf(msg), e);
    }
}
