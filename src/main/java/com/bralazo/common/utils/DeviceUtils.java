/*
 * A single static pass-through that returns the device id computed by another library's
 * DeviceUtils for the given context.
 */
package com.bralazo.common.utils;

import android.content.Context;

public class DeviceUtils {

    /**
     * The same id the UG SDK reports, so LMDSDK and the SDK's requests name the device alike.
     */
    public static String getDeviceID(Context context) {
        return com.ug.sdk.common.utils.DeviceUtils.getDeviceID(context);
    }
}
