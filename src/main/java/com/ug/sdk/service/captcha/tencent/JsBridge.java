/*
 * Receives calls from the captcha page running in a WebView, where an instance is exposed as a
 * JavaScript object. The page asks getCaptchaId for the app id and passes its result JSON to
 * captchaEvent. The id comes from the constructor, then from the global config, then from a fixed
 * literal. captchaEvent wraps the parsed JSON in a Captcha of type "tencent" and hands it to the
 * callback given at construction, with the cancelled flag always false.
 */
package com.ug.sdk.service.captcha.tencent;

import android.webkit.JavascriptInterface;

import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.service.captcha.Captcha;
import com.ug.sdk.service.captcha.OnCaptchaRequestFinish;

import org.json.JSONObject;

/**
 * 接收腾讯验证码的JS回调
 */
public class JsBridge {
    private final String mCaptchaId;
    private final OnCaptchaRequestFinish mCallback;

    public JsBridge(String captchaId, OnCaptchaRequestFinish callback) {
        mCaptchaId = captchaId;
        mCallback = callback;
    }

    @JavascriptInterface
    public String getCaptchaId() {
        String captchaId = mCaptchaId;
        // A null or empty constructor id falls through to the global config. Only the id's length
        // is logged, never its value.
        if (captchaId == null || captchaId.isEmpty()) {
            captchaId = GlobalConfig.getInstance().getTencentCaptchaId();
            if (captchaId != null && !captchaId.isEmpty()) {
                Log.d("UGSDK", "Use config tencent captcha id.");
            } else {
                captchaId = "YOUR_TENCENT_CAPTCHA_APP_ID";
                Log.w("UGSDK", "Use default tencent captcha id while none config.");
            }
        } else {
            Log.d("UGSDK", "Use server config tencent captcha id. captchaId="+(captchaId != null ? captchaId.length() : -1));
        }
        return captchaId;
    }

    @JavascriptInterface
    public void captchaEvent(String data) {
        // 回调内容含验证票据，日志只记录长度
        Log.d("UGSDK", "TencentCaptcha JS Callback."+" "+(data != null ? data.length() : -1));

        Captcha captcha = null;
        try {
            // Null or blank data yields a Captcha whose params are null rather than an error.
            // Malformed JSON throws, which leaves captcha null.
            data = data != null ? data.trim() : null;
            JSONObject captchaInfo = data != null && !data.isEmpty() ? new JSONObject(data) : null;

            captcha = new Captcha();
            captcha.setCaptchaType("tencent");
            captcha.setParams(captchaInfo);
        } catch (Exception e) {
            Log.e("UGSDK", "Exception parse TencentCaptcha JS Callback."+(data != null ? data.length() : -1));
            e.printStackTrace();
        } finally {
            // Being in finally, the callback runs once per event even when parsing fails, and then
            // receives a null captcha.
            if (mCallback != null) {
                mCallback.onCaptchaRequestFinish(captcha, false);
            }
        }
    }
}
