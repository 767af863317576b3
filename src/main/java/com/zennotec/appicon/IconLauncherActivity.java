/*
 * Trampoline launcher activity: reads a target class name through AppIconSwitcher, starts it in
 * this package as a launcher main intent, and finishes itself whether or not the start worked.
 */
package com.zennotec.appicon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Target of every launcher alias: starts the Activity named in this Activity's meta-data
 * com.zennotec.appicon.TARGET_ACTIVITY, then finishes.
 */
public class IconLauncherActivity extends Activity {
    private static final String TAG = "ZennotecAppIcon";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String targetActivityName = AppIconSwitcher.GetConfiguredTargetActivityName(this);
        // Only the length is checked, so the helper must return an empty string rather than null
        // when nothing is configured.
        if (targetActivityName.length() == 0) {
            Log.e(TAG, "No target Activity configured for the icon launcher");
            finish();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The name is resolved inside this app's own package, so the target must be an activity
        // declared by this app.
        intent.setClassName(getPackageName(), targetActivityName);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Failed to start target Activity: " + targetActivityName, e);
        }
        finish();
    }
}
