// Stand-in for the TapTap SDK v4 review page (com.taptap.sdk.review.TapTapReview); a plain stand-in that opens nothing.
package com.taptap.sdk.review;

import android.util.Log;

import com.taptap.sdk.core.TapTapSdk;

public class TapTapReview {
    /**
     * Opens nothing; throws before TapTapSdk.init.
     */
    public static void openReview() {
        if (!TapTapSdk.isInitialized()) {
            throw new IllegalStateException("TapTapSdk is not initialized");
        }
        Log.d("TapTapReview", "openReview: no review page in this stand-in");
    }
}
