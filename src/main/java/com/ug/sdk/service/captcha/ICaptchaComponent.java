/*
 * A captcha component, registered under a String key, that runs a captcha for a FuncCaptcha and
 * reports the result to finish.
 */
package com.ug.sdk.service.captcha;

import android.app.Activity;

import com.ug.sdk.service.ComponentsManager;

public interface ICaptchaComponent extends ComponentsManager.IComponent<String> {
    void request(Activity activity, CaptchaConfig.FuncCaptcha callerParams, OnCaptchaRequestFinish finish);
}
