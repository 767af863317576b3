/*
 * Initializes the TapTap SDK once per process from local config values, for builds whose
 * configured channel is TapTap. Callers check shouldInit, then call init with an Activity. A
 * static flag, read and written under the class lock, makes later init calls return early.
 */
package com.ug.sdk.service.taptap;

import android.app.Activity;
import android.text.TextUtils;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;

public class TapTapSdkInitializer {
    private static boolean inited = false;

    public static boolean shouldInit() {
        return "TapTap".equalsIgnoreCase(GlobalConfig.getInstance().getLocalConfig("lmdpass.channel.id"));
    }

    public synchronized static void init(Activity activity) {
        // The flag is checked before the null test, so once initialized, a call with a null
        // activity returns quietly.
        if (inited) {
            return;
        }
        if (activity == null) {
            throw new IllegalArgumentException("activity is null.");
        }
        String clientId = GlobalConfig.getInstance().getLocalConfig("ug.TapTap.clientId");
        String clientToken = GlobalConfig.getInstance().getLocalConfig("ug.TapTap.clientToken");
        boolean isDebug = "1".equals(GlobalConfig.getInstance().getLocalConfig("ug.TapTap.isDebug"));
        // Missing credentials throw before the flag is set, so init can be retried once the config
        // is fixed.
        if(TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientToken)) {
            throw new IllegalStateException("TapTap config is empty.");
        }

        TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(clientId, clientToken, 0);
        tapTapSdkOptions.setEnableLog(isDebug);
        TapTapSdk.init(activity, tapTapSdkOptions);
        inited = true;
        Log.d("UGSDK", "TapTap SDK init success.");

    }

    public synchronized static boolean isInited() {
        return inited;
    }
}
