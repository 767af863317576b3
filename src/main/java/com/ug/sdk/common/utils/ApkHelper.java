/*
 * Package and asset lookups through the app's Context: a properties asset read into a map, and
 * installed packages and their version codes checked through PackageManager. Each method turns its
 * expected failure, a missing asset or package, into a neutral result instead of throwing.
 */
package com.ug.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ug.sdk.common.log.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ApkHelper {

    /**
     * Reads a .properties file from the app's assets (UTF-8). A missing or unreadable file gives
     * an empty map.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        Map<String, String> configs = new HashMap<>();
        // try-with-resources closes the asset stream even when load fails.
        try (InputStream is = context.getAssets().open(assetName)) {
            Properties props = new Properties();
            // Reading through a UTF-8 Reader loads non-ASCII values directly;
            // Properties.load(InputStream) would read ISO-8859-1.
            props.load(new InputStreamReader(is, "UTF-8"));
            // If a key appears twice in the file, the later line wins, because load overwrites
            // earlier entries.
            for (String key : props.stringPropertyNames()) {
                configs.put(key, props.getProperty(key));
            }
        } catch (Exception e) {
            Log.e("UGSDK", "load asset config failed:" + assetName, e);
        }
        return configs;
    }

    /**
     * True when at least one of the given packages is installed.
     */
    public static boolean checkAppInstalled(Context context, String... packageNames) {
        PackageManager pm = context.getPackageManager();
        // Returns on the first package found, so order affects only how many lookups run. Calling
        // with no names returns false.
        for (String packageName : packageNames) {
            try {
                // NameNotFoundException is the not-installed signal. On Android 11 and later, a
                // package not visible to this app is reported the same way.
                pm.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed, try the next one
            }
        }
        return false;
    }

    /**
     * 0 when the package is not installed.
     */
    public static long getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // From API 28 the long code includes the major part. Older devices only have the int
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("UGSDK", "get version code failed. package not found:" + packageName);
            return 0;
        }
    }
}
