/*
 * Resets an official account's password by phone or email, checks that such an account exists, and
 * sends the verification codes those resets need. Each public method calls UserApi and passes the
 * answer on to an IResetPWDCallback. Every method first stores its callback in the shared
 * _callback field. The listeners read that field when the reply arrives, so a reply goes to
 * whichever callback was stored last.
 */
package com.ug.sdk.service.resetpwd;

import android.app.Activity;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.service.SDKManager;

public class OfficialAccountResetPWDManager {
    private static OfficialAccountResetPWDManager instance;

    /**
     * Creates the single instance on the first call; every later call returns that same object.
     */
    public static OfficialAccountResetPWDManager getInstance() {
        if(instance == null) {
            instance = new OfficialAccountResetPWDManager();
        }
        return instance;
    }

    private IResetPWDCallback _callback;

    /**
     * The API's result string goes to onResetPWDSuccess unchanged.
     */
    public void resetOfficialAccountWithPhonePwd(int postType, Activity activity, String phonePrefix, String phone, String code, String password, String confirmPassword, IResetPWDCallback callback) {
        // Stored in the field rather than captured by the listener, so a later call on this
        // singleton redirects this call's pending reply.
        this._callback = callback;
        UserApi.ResetOfficialAccountWithPhonePwd(
                postType, activity, phonePrefix, phone,
                code, password, confirmPassword,
                7,
                new IApiListener<String>(){
                    @Override
                    public void onSuccess(String result) {
                        // Delivered through _callback, not the callback parameter, so this reaches
                        // the most recently stored callback.
                        _callback.onResetPWDSuccess(result);
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        _callback.onResetPWDFailed(errCode, errMsg);
                    }
                }
        );
    }

    public void resetOfficialAccountWithEmailPwd(int postType, Activity activity, String email, String code, String password, String confirmPassword, IResetPWDCallback callback) {
        this._callback = callback;
        // Unlike the phone reset, this passes the logged-in user's uid, and it calls getUid on
        // what getLoginedUser returns, so that object must exist when this is called.
        UserApi.ResetOfficialAccountWithEmailPwd(
                postType, activity,
                SDKManager.getInstance().getLoginedUser().getUid(),
                email, code,
                password, confirmPassword,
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
     * Shares the reset callback: success also arrives as onResetPWDSuccess with the API's result
     * string, so a caller that reuses one callback cannot tell an existence check from a reset.
     */
    public void checkOfficialAccountExist(int postType, Activity activity, int index, String phonePrefix, String phone, String email, IResetPWDCallback callback) {
        this._callback = callback;
        UserApi.CheckOfficialAccountExist(
                postType, activity,
                SDKManager.getInstance().getLoginedUser().getUid(),
                7,
                index, phonePrefix,
                phone, email,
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
     * The API takes the phone number before its area code.
     */
    public void sendPhoneCode(int postType, Activity activity, String areaCode, String phone, IResetPWDCallback callback) {
        this._callback = callback;
        UserApi.sendPhoneCode(
                postType, activity, phone, areaCode,
                new IApiListener<Object>(){
                    @Override
                    public void onSuccess(Object data) {
                        // The API's data is discarded; the callback always gets an empty string on
                        // success.
                        _callback.onResetPWDSuccess("");
                    }
                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        _callback.onResetPWDFailed(errCode, errMsg);
                    }
                }
        );
    }

    public void sendEmailCode(int postType, Activity activity, String email, IResetPWDCallback callback) {
        this._callback = callback;
        // Uses a raw IApiListener, so onSuccess receives an untyped Object.
        UserApi.sendEmailCodeForReset(
                postType, activity, email,
                new IApiListener(){
                    @Override
                    public void onSuccess(Object data) {
                        // As with the phone code, success carries an empty string, not the API's
                        // data.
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
