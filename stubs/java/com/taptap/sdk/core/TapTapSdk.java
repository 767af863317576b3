// Stand-in for the TapTap SDK v4 entry point (com.taptap.sdk.core.TapTapSdk); a plain stand-in that only keeps the options.
package com.taptap.sdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class TapTapSdk {
    private static TapTapSdkOptions options;

    /**
     * Throws on a missing client id or token, as nothing can be set up without them.
     */
    public static synchronized void init(Context context, TapTapSdkOptions sdkOptions) {
        if (context == null || sdkOptions == null
                || TextUtils.isEmpty(sdkOptions.clientId) || TextUtils.isEmpty(sdkOptions.clientToken)) {
            throw new IllegalArgumentException("TapTapSdk.init needs a context, clientId and clientToken");
        }
        options = sdkOptions;
        if (sdkOptions.enableLog) {
            Log.d("TapTapSdk", "init clientId=" + sdkOptions.clientId + " region=" + sdkOptions.region);
        }
    }

    public static synchronized boolean isInitialized() {
        return options != null;
    }
}
