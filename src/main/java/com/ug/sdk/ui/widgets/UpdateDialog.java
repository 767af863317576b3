/*
 * Builds the update prompt on the UI thread from a UGConfig.Version. The message depends on the
 * forced flag, the update button is always present, and the later button is added only when the
 * update is not forced. The update button's handler is replaced once the dialog is shown; it opens
 * the version url and dismisses the dialog only for an optional update.
 */
package com.ug.sdk.ui.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Button;

import com.ug.sdk.common.log.Log;
import com.ug.sdk.config.UGConfig;

/**
 * Asks the user to install a newer version. "更新" opens the download url. A forced update
 * (forceUpdate 1) cannot be closed: the dialog stays after the url is opened. Otherwise "稍后"
 * closes it.
 */
public class UpdateDialog {

    public static void show(final Activity activity, final UGConfig.Version version) {
        // A null activity or version is ignored without a log.
        if (activity == null || version == null) {
            return;
        }
        // runOnUiThread runs the block at once on the UI thread and posts it from any other
        // thread.
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // A null getForceUpdate counts as not forced, without isForceUpdate being called.
            final boolean force = version.getForceUpdate() != null && version.isForceUpdate();
            String versionName = version.getVersionName() == null ? "" : version.getVersionName();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle("发现新版本")
                    .setMessage(force ? "新版本 " + versionName + " 已发布，请更新后继续游戏。"
                            : "新版本 " + versionName + " 已发布，是否现在更新？")
                    .setCancelable(false)
                    .setPositiveButton("更新", null);
            if (!force) {
                builder.setNegativeButton("稍后", (dialog, which) -> dialog.dismiss());
            }
            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            // Set after show, so a click does not close a forced update.
            dialog.setOnShowListener(d -> {
                // getButton returns the button only after the dialog is shown, hence the show
                // listener.
                Button update = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                update.setOnClickListener(v -> {
                    openUrl(activity, version.getUrl());
                    // A forced update leaves the dialog up after the url opens, so the button can
                    // be pressed again.
                    if (!force) {
                        dialog.dismiss();
                    }
                });
            });
            dialog.show();
        });
    }

    private static void openUrl(Activity activity, String url) {
        // A null or empty url only logs and opens nothing.
        if (TextUtils.isEmpty(url)) {
            Log.e("UGSDK", "update url is empty.");
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e("UGSDK", "no app to open update url: " + url);
        }
    }
}
