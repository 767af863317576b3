package com.ug.sdk.service.resetpwd;

import android.app.Activity;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.service.SDKManager;

/**
 * Keeps a single _callback for all calls. Each call replaces it, so a request still waiting for
 * its answer reports to the callback of the most recent call.
 */
public class OfficialAccountResetPWDManager {
    private static OfficialAccountResetPWDManager instance;

    public static OfficialAccountResetPWDManager getInstance() {
        if(instance == null) {
            instance = new OfficialAccountResetPWDManager();
        }
        return instance;
    }

    private IResetPWDCallback _callback;

    /**
     * area_code is an int here and is passed first. The API's result string goes to
     * onResetPWDSuccess unchanged.
     */
    public void resetOfficialAccountWithPhonePwd(int area_code, Activity activity, String phone, String pwd, String imgCode, String newPwd, String smsCode, IResetPWDCallback callback) {
        this._callback = callback;
        UserApi.ResetOfficialAccountWithPhonePwd(
                area_code, activity, phone, pwd,
                imgCode, newPwd, smsCode,
                7,
                new IApiListener<String>(){
                    @Override
                    public void onSuccess(String result) {
                        // Reads the field rather than the parameter, so the callback in force when
                        // the answer arrives is the one that fires.
                        _callback.onResetPWDSuccess(result);
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        _callback.onResetPWDFailed(errCode, errMsg);
                    }
                }
        );
    }

    /**
     * Reads the uid of the logged-in user while the request is being built, so call this only
     * after login.
     */
    public void resetOfficialAccountWithEmailPwd(int area_code, Activity activity, String email, String pwd, String imgCode, String newPwd, IResetPWDCallback callback) {
        this._callback = callback;
        UserApi.ResetOfficialAccountWithEmailPwd(
                area_code, activity,
                SDKManager.getInstance().getLoginedUser().getUid(),
                email, pwd,
                imgCode, newPwd,
                7,
                new IApiListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        _callback.onResetPWDSuccess(result);
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        _callback.onResetPWDFailed(errCode, errMsg);
                    }
                }
        );
    }

    /**
     * Shares onResetPWDSuccess and onResetPWDFailed with the reset calls, so the caller tells the
     * outcomes apart by which method it called.
     */
    public void checkOfficialAccountExist(int area_code, Activity activity, int code_type, String account, String captcha, String code, IResetPWDCallback callback) {
        this._callback = callback;
        UserApi.CheckOfficialAccountExist(
                area_code, activity,
                SDKManager.getInstance().getLoginedUser().getUid(),
                7,
                code_type, account,
                captcha, code,
                new IApiListener<String>(){
                    @Override
                    public void onSuccess(String result) {
                        _callback.onResetPWDSuccess(result);
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        _callback.onResetPWDFailed(errCode, errMsg);
                    }
                }
        );
    }

    /**
     * Unlike the other calls, area_code is a String here and is passed after phone.
     */
    public void sendPhoneCode(int code_type, Activity activity, String area_code, String phone, IResetPWDCallback callback) {
        this._callback = callback;
        UserApi.sendPhoneCode(
                code_type, activity, phone, area_code,
                new IApiListener<Object>(){
                    @Override
                    public void onSuccess(Object data) {
                        // The API's data object is dropped and success is reported as an empty
                        // string.
                        _callback.onResetPWDSuccess("");
                    }
                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        _callback.onResetPWDFailed(errCode, errMsg);
                    }
                }
        );
    }

    public void sendEmailCode(int code_type, Activity activity, String email, IResetPWDCallback callback) {
        this._callback = callback;
        UserApi.sendEmailCodeForReset(
                code_type, activity, email,
                new IApiListener(){
                    @Override
                    public void onSuccess(Object data) {
                        // The API's data object is dropped here too, so success always carries an
                        // empty string.
                        _callback.onResetPWDSuccess("");
                    }
                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        _callback.onResetPWDFailed(errCode, errMsg);
                    }
                }
        );
    }
}
