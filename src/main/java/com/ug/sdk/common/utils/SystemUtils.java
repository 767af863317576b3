/*
 * Ends the app: it logs, finishes the given Activity and the activities below it with the same
 * affinity, then kills the app's own process.
 */
package com.ug.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import com.ug.sdk.common.log.Log;

public class SystemUtils {

    /**
     * Closes the task of the given activity (if it is one) and kills the app's process.
     */
    public static void exitApp(Context context) {
        Log.w("UGSDK", "exit app.");
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }
}
