/*
 * Splits a permission request across two calls that share the static pendingCallback:
 * RequestPermissions stores the callback and asks the system, and onRequestPermissionsResult takes
 * it back, once, when the answer with REQUEST_CODE arrives.
 */
package com.bralazo.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.log.Log;

import java.util.ArrayList;

/**
 * Runtime permissions. value true means every asked permission is granted. Permissions not yet
 * granted are asked from the system; the answer arrives through
 * CSharpLifeCycle.OnRequestPermissionsResult, which the game forwards from its activity.
 */
public class PermissionManager {

    public static final int REQUEST_CODE = 2001;

    private static IJavaCallbackParm<BooleanData> pendingCallback;

    public static void RequestPermissions(Activity activity, String[] permissions, IJavaCallbackParm<BooleanData> callback) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only ungranted permissions are asked for, so an empty array or one already fully
            // granted answers true at once with no system dialog.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.Finish(new BooleanData(true));
            return;
        }
        Log.d("LMDSDK", "Request permissions " + missing);
        pendingCallback = callback;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Hands the system's answer to the pending request; other request codes are ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        IJavaCallbackParm<BooleanData> callback = pendingCallback;
        // Cleared before calling back, so a later result for the same code is ignored and a
        // request made inside the callback keeps its own pending entry.
        pendingCallback = null;
        // An empty result means the request was interrupted, which counts as not granted.
        boolean granted = grantResults.length > 0;
        // Example: [GRANTED, DENIED] gives false; [GRANTED, GRANTED] gives true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        callback.Finish(new BooleanData(granted));
    }
}
