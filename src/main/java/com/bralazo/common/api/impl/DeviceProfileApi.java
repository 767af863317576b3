/*
 * Collects the app id from GlobalConfig, the channel from UGPlatform, device id and OAID from
 * LMDSDK, the Build fields, and the package name and version, and sends them as one ApiRequest to
 * /device/uploadProfile. The response callback only writes a log line, so callers get no result
 * and failures are not retried.
 */
package com.bralazo.common.api.impl;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bralazo.common.log.Log;
import com.bralazo.sdk.LMDSDK;
import com.ug.sdk.UGPlatform;
import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IResponseCallback;
import com.ug.sdk.app.GlobalConfig;

import org.json.JSONObject;

/**
 * 设备与App信息上报（平台服务器 /device/uploadProfile）
 */
public class DeviceProfileApi {

    /**
     * Posts the device and app profile to the platform server. Fire and forget: the result is only
     * logged.
     */
    public static void uploadOnInit(Activity activity) {
        // Without an activity there is no package manager and no context for the request, so
        // nothing is sent.
        if (activity == null) {
            Log.w("LMDSDK", "Skip device profile upload while activity invalid.");
            return;
        }
        // Stays empty if the version cannot be read, so the upload still goes ahead without it.
        String appVersion = "";
        try {
            appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("LMDSDK", "Device profile: app version not found. " + e);
        }
        // A null versionName is sent as "" for app_version; all other values are added exactly as
        // their getters return them.
        new ApiRequest.Builder("/device/uploadProfile")
                .addParam("app_id", GlobalConfig.getInstance().getLocalConfig(GlobalConfig.LABEL_LMD_PASS_APP_ID))
                .addParam("channel", UGPlatform.getInstance().getChannelId())
                .addParam("device_id", LMDSDK.GetDeviceID())
                .addParam("oaid", LMDSDK.GetOAID())
                .addParam("brand", Build.BRAND)
                .addParam("model", Build.MODEL)
                .addParam("os_version", Build.VERSION.RELEASE)
                .addParam("package_name", activity.getPackageName())
                .addParam("app_version", appVersion == null ? "" : appVersion)
                .build()
                ._execute(0, activity, new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        Log.d("LMDSDK", "Device profile uploaded.");
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // The server's code and message are logged as given; the caller never sees
                        // the failure.
                        Log.w("LMDSDK", "Device profile upload failed. code=" + code + " msg=" + msg);
                    }
                });
    }
}
