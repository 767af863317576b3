/*
 * Device facts for requests and reports: identifiers, OS and hardware strings, screen size and a
 * root check. When ANDROID_ID is empty, a random id is made once and kept in StoreUtils under
 * ug.device.id, so later calls return the same value.
 */
package com.ug.sdk.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ug.sdk.app.ApplicationHolder;

import java.io.File;
import java.util.UUID;

public class DeviceUtils {
    private static final String KEY_DEVICE_ID = "ug.device.id";

    /**
     * The ANDROID_ID; without one, a random id made once and kept in StoreUtils.
     */
    public static String getDeviceID(Context context) {
        // ANDROID_ID can be null or empty; only then is the stored fallback used.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String deviceId = StoreUtils.getString(context, KEY_DEVICE_ID);
        if (TextUtils.isEmpty(deviceId)) {
            // 32 hex characters: a random UUID with its four hyphens removed.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            // Stored so the next call reuses this id instead of making a new one.
            StoreUtils.putString(context, KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Maker and product name, e.g. "Google Pixel".
     */
    public static String getDevice() {
        // Uses PRODUCT here; getModel returns MODEL.
        return Build.MANUFACTURER + " " + Build.PRODUCT;
    }

    /**
     * Screen size in pixels as "width*height".
     */
    public static String getScreenDpi(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Raw pixels in the current orientation, such as "1080*2400" upright and "2400*1080"
        // sideways. No density is involved.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * True when an su binary is found in one of the usual places.
     */
    public static boolean checkRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};
        for (String path : paths) {
            // The first path that exists is enough; the file is neither run nor inspected.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The preferred ABI, e.g. "arm64-v8a".
     */
    public static String getCPU() {
        // SUPPORTED_ABIS is ordered by preference, so index 0 is the best match. An empty array
        // gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    /**
     * The ANDROID_ID of the running application's device, "" before the application exists.
     */
    public static String getAndroidID() {
        // Reads the held Application instead of taking a Context, so it works without one, but
        // only after the application has been attached.
        Context context = ApplicationHolder.getCurrApplication();
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
