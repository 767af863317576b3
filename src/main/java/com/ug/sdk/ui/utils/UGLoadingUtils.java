/*
 * Keeps at most one loading dialog in the static loadingDialog, which is only read and written on
 * the main thread through runOnMain. showLoading reuses a dialog already showing over the same
 * activity, replaces one over a different activity, and otherwise builds a transparent dialog
 * holding an ImageView whose animation starts once the dialog is shown. hideLoading clears the
 * field and dismisses the dialog when its activity still exists.
 */
package com.ug.sdk.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ImageView;

import com.ug.sdk.core.R;

/**
 * One loading indicator for the whole SDK: the ug_loading animation in a small dialog over the
 * given activity. Both calls may come from any thread; the work runs on the main thread, in call
 * order. A second showLoading while one is shown over the same activity keeps it.
 */
public class UGLoadingUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * If the framework closes the dialog on its own (back key when cancelable), the field still
     * holds it until the next call, which then sees isShowing false.
     */
    private static Dialog loadingDialog;

    public static void showLoading(Activity activity) {
        showLoading(activity, false);
    }

    /**
     * @param cancelable true lets the back key close the indicator, for waits that may never be
     *                   answered (for example a third-party app that does not come back).
     */
    public static void showLoading(final Activity activity, final boolean cancelable) {
        // Checked before posting, since the posted block would otherwise dereference null later on
        // the main thread.
        if (activity == null) {
            return;
        }
        runOnMain(() -> {
            // Checked when the block actually runs, because the activity may finish between the
            // call and the post.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                // Only cancelability changes, so showLoading(a) followed by showLoading(a, true)
                // makes the same indicator closable by the back key.
                if (loadingDialog.getOwnerActivity() == activity) {
                    loadingDialog.setCancelable(cancelable);
                    return;
                }
                // An indicator over another activity is hidden first, so only one is ever tracked.
                hide();
            }

            final ImageView loadingView = new ImageView(activity);
            loadingView.setImageResource(R.drawable.ug_loading);

            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(loadingView);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setOwnerActivity(activity);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            // The animation is started from the show listener, once the window is attached, rather
            // than right after setImageResource.
            dialog.setOnShowListener(d -> {
                Drawable drawable = loadingView.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            });
            dialog.show();
            // Assigned after show, so a show that throws leaves the field as it was.
            loadingDialog = dialog;
        });
    }

    /**
     * Does nothing when no indicator is shown.
     */
    public static void hideLoading() {
        runOnMain(UGLoadingUtils::hide);
    }

    private static void hide() {
        Dialog dialog = loadingDialog;
        // Cleared before the checks, so a dialog that cannot be dismissed is still forgotten.
        loadingDialog = null;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Activity owner = dialog.getOwnerActivity();
        // A window whose activity is gone can no longer be removed.
        if (owner != null && owner.isDestroyed()) {
            return;
        }
        dialog.dismiss();
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Posts run in order, so showLoading then hideLoading from a worker thread leaves
            // nothing on screen.
            mainHandler.post(runnable);
        }
    }
}
