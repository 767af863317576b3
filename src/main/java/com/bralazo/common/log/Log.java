/*
 * Static d, w and e wrappers that pass tag and message straight to the matching android.util.Log
 * level, adding nothing of their own.
 */
package com.bralazo.common.log;

/**
 * LMDSDK 日志，输出到 android.util.Log
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
