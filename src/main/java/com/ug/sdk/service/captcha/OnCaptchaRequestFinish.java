/*
 * Callback receiving the captcha result, or null, and whether it was cancelled.
 */
package com.ug.sdk.service.captcha;

public interface OnCaptchaRequestFinish {
    void onCaptchaRequestFinish(Captcha origin, boolean cancelled);
}
