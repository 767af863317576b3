/*
 * Runs a captcha before an action when the server config asks for one. checkCaptchaWithConfig
 * fetches the captcha configs, picks the FuncCaptcha for the function type, and checkCaptcha
 * passes it to the component registered under its captcha type. init registers the TencentCaptcha
 * component once. Every skip or failure path calls onCaptchaRequestFinish(null, false), so a
 * caller cannot tell from those arguments whether no captcha was needed or the config request
 * failed.
 */
package com.ug.sdk.service.captcha;

import android.app.Activity;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.service.ComponentsManager;
import com.ug.sdk.service.captcha.CaptchaConfig.FuncCaptcha;
import com.ug.sdk.service.captcha.tencent.TencentCaptcha;

public class UGCaptchaManager extends ComponentsManager<String, ICaptchaComponent> {

    /**
     * Single shared instance; the constructor is private.
     */
    public static final UGCaptchaManager instance = new UGCaptchaManager();

    private boolean mHasInitialed = false;

    private UGCaptchaManager() {
    }

    @Override
    public void init(Activity activity) {
        // super.init runs on every call, while the registration below runs only once, so repeated
        // init calls never register a second TencentCaptcha.
        super.init(activity);

        if (mHasInitialed) {
            return;
        }
        registerComponent(new TencentCaptcha());
        mHasInitialed = true;
    }

    /**
     * Uses the message_code function type by default.
     */
    public void checkCaptchaWithConfig(Activity activity, OnCaptchaRequestFinish finish) {
        checkCaptchaWithConfig(activity, FuncCaptcha.FUNC_TYPE_MESSAGE_CODE, finish);
    }

    public void checkCaptchaWithConfig(Activity activity, String funcType, OnCaptchaRequestFinish onFinish) {
        // The config is fetched from the server on every check; nothing is cached here.
        updateConfig(activity, funcType, new IApiListener<FuncCaptcha>() {
            @Override
            public void onSuccess(FuncCaptcha funcCaptcha) {
                Log.d("UGSDK", "To show captcha after config request finished."
                        + "funcType=" + funcType
                        + ", captchaType=" + (funcCaptcha != null ? funcCaptcha.getCaptchaType() : null));
                checkCaptcha(funcCaptcha, activity, onFinish);
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("UGSDK", "Fail check captcha with config while failed." + code + " " + msg);
                if (null != onFinish) {
                    onFinish.onCaptchaRequestFinish(null, false);
                }
            }
        });
    }

    /**
     * Turns the fetched CaptchaConfig into the entry for funcType. A null config or a missing
     * entry is passed on as a success with null, which checkCaptcha then treats as no captcha
     * needed.
     */
    private void updateConfig(Activity activity, final String funcType, final IApiListener<FuncCaptcha> listener) {
        UserApi.getCaptchaConfigs(0, activity, new IApiListener<CaptchaConfig>() {
            @Override
            public void onSuccess(CaptchaConfig captchaConfig) {
                FuncCaptcha fc = captchaConfig != null ? captchaConfig.getFuncCaptcha(funcType) : null;
                Log.d("UGSDK", "Updated captcha config after request finished."
                        + "funcType=" + funcType
                        + ", captchaType=" + (fc != null ? fc.getCaptchaType() : null));
                if (listener != null) {
                    listener.onSuccess(fc);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("UGSDK", "Fail update captcha with config while failed." + code + " " + msg);
                if (listener != null) {
                    listener.onFailed(code, msg);
                }
            }
        });
    }

    private void checkCaptcha(FuncCaptcha fc, Activity activity, OnCaptchaRequestFinish finish) {
        // The type is trimmed before lookup, so " X " from the server finds a component registered
        // as "X". A null, empty or blank type skips the captcha.
        final String type = fc != null ? fc.getCaptchaType() : null;
        final String finalType = type != null ? type.trim() : null;
        if (finalType == null || finalType.isEmpty()) {
            Log.d("UGSDK", "Skip check login captcha while config type is invalid." + finalType);
            if (finish != null) {
                finish.onCaptchaRequestFinish(null, false);
            }
            return;
        }
        ICaptchaComponent component = getComponent(finalType);
        if (component == null) {
            Log.d("UGSDK", "Skip check login captcha while none component exist." + finalType);
            if (finish != null) {
                finish.onCaptchaRequestFinish(null, false);
            }
            return;
        }
        Log.d("UGSDK", "To check login captcha." + finalType);
        // The component receives the whole FuncCaptcha, so it can read its params as well as its
        // type.
        component.request(activity, fc, finish);
    }
}
