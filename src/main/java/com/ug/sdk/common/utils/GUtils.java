/*
 * Small environment queries: whether a package is present, the active network type and the system
 * user agent. Absent values come back as "" rather than null.
 */
package com.ug.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GUtils {

    public static boolean CheckAppInstalled(Context context, String packageName) {
        return ApkHelper.checkAppInstalled(context, packageName);
    }

    /**
     * "WIFI", "MOBILE" (the type names of the active network), or "" when there is none.
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is handled like having no network, giving "".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getTypeName();
    }

    /**
     * The system's HTTP user agent, "" when it has none.
     */
    public static String getUA(Context context) {
        // Read from the http.agent system property, which needs neither a WebView nor the main
        // thread.
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }
}
