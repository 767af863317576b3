/*
 * Entry point for the "tencent" captcha type. request checks the activity and moves itself onto
 * the main thread if needed. It then shows a TencentCaptchaDialog, which drives the rest of the
 * flow and reports to onFinish.
 */
package com.ug.sdk.service.captcha.tencent;

import android.app.Activity;
import android.os.Looper;

import com.ug.sdk.common.log.Log;
import com.ug.sdk.service.captcha.CaptchaConfig;
import com.ug.sdk.service.captcha.ICaptchaComponent;
import com.ug.sdk.service.captcha.OnCaptchaRequestFinish;

public class TencentCaptcha implements ICaptchaComponent {

    @Override
    public String getCaptchaType() {
        return "tencent";
    }

    @Override
    public void request(Activity activity, CaptchaConfig.FuncCaptcha funcCaptcha, OnCaptchaRequestFinish onFinish) {
        // Without an activity no dialog can be built, so the request ends at once with a null
        // captcha and cancelled false.
        if (activity == null) {
            Log.e("UGSDK", "Fail request TencentCaptcha while context invalid."+(onFinish != null));
            if (onFinish != null) {
                onFinish.onCaptchaRequestFinish(null, false);
            }
            return;
        }

        // Off the main thread, the call re-enters itself on the UI thread with the same arguments
        // and returns here.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.d("UGSDK", "Request TencentCaptcha in UI thread.");
            activity.runOnUiThread(()-> request(activity, funcCaptcha, onFinish));
            return;
        }

        TencentCaptchaDialog dialog = new TencentCaptchaDialog(activity, funcCaptcha, onFinish);
        Log.d("UGSDK", "To show TencentCaptcha dialog.");
        dialog.show();
    }

}
