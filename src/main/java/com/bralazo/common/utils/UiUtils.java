/*
 * Schedules a runnable on Android's main thread from any calling thread, with or without an
 * activity at hand.
 */
package com.bralazo.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UiUtils {

    /**
     * Runs at once when already on the UI thread, otherwise posts to it.
     */
    public static void runInUiThread(Activity activity, Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
