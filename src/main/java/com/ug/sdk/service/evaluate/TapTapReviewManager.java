/*
 * Opens the TapTap in-app review from a host activity. The work is posted to the UI thread, and
 * the request is refused unless the TapTap SDK has already been initialized. The listener gets
 * exactly one callback, onSuccess or onFailed, and a null listener is allowed.
 */
package com.ug.sdk.service.evaluate;

import android.app.Activity;

import com.taptap.sdk.review.TapTapReview;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.service.taptap.TapTapSdkInitializer;

public class TapTapReviewManager {

    /**
     * Built eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final TapTapReviewManager instance = new TapTapReviewManager();

    public void openReview(final Activity activity, final EvaluateManager.IGotoStoreListener listener) {
        if (activity == null) {
            // Without an activity there is no UI thread to post to, so the failure is reported at
            // once on the caller's thread.
            notifyFailed(listener);
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TapTapSdkInitializer.isInited()) {
                        Log.e("UGSDK", "TapTap review open rejected: SDK is not initialized.");
                        notifyFailed(listener);
                        return;
                    }

                    Log.d("UGSDK", "TapTap review open requested.");
                    TapTapReview.openReview();
                    // Success means the open call returned without throwing; it does not tell
                    // whether the user actually left a review.
                    notifySuccess(listener);
                } catch (Exception e) {
                    Log.e("UGSDK", "TapTap review open failed.", e);
                    notifyFailed(listener);
                }
            }
        });
    }

    private void notifySuccess(final EvaluateManager.IGotoStoreListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private void notifyFailed(final EvaluateManager.IGotoStoreListener listener) {
        if (listener != null) {
            listener.onFailed();
        }
    }

    public static TapTapReviewManager getInstance() {
        return instance;
    }
}
