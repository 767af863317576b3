/*
 * Restores the default launcher icon after the app's own package is replaced. It then logs the
 * result of AppIconSwitcher.ResetToDefaultLauncher, or any exception that call throws.
 */
package com.zennotec.appicon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class AppIconResetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context, a null intent or any other action returns without doing anything.
        if (context == null || intent == null) return;
        if (!Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) return;

        // Any exception from the reset is only logged, so it never propagates out of onReceive.
        try {
            Log.i("ZennotecAppIcon",
                    "Package replacement icon reset: " + AppIconSwitcher.ResetToDefaultLauncher(context));
        } catch (Exception ex) {
            Log.e("ZennotecAppIcon",
                    "Failed to reset icon after package replacement",
                    ex);
        }
    }
}
