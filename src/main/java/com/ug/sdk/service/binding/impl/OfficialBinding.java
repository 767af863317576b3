/*
 * Performs official-account binding by calling UserApi and moving each server reply onto the UI
 * thread through the given Activity. BindOfficialAccount creates an account from phone, password,
 * confirmation, verification code and email, shows a tip, and reports to the caller's
 * IApiListener. The four OfficialBindWith* methods each attach one credential to the logged-in
 * user's uid: phone with password, phone with code, email with password, or email with code. They
 * report to UGBindingManager as login type Official, which then notifies SDKManager and the
 * listener it stored. The class keeps no state of its own, so one instance can serve any number of
 * calls.
 */
package com.ug.sdk.service.binding.impl;

import android.app.Activity;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.binding.UGBindingManager;

public class OfficialBinding {
    //官方账号

    /**
     * 附如帐号密码
     * @param _context
     * @param phonePrefix
     * @param phone
     * @param password
     * @param confirmPassword
     * @param verifyCode
     * @param listener
     */
    public void BindOfficialAccount(final Activity _context, String phonePrefix, String phone, String password, String confirmPassword, String verifyCode,String email,
                                    final IApiListener listener){
        // Unlike every other method here, success and failure go to the given listener rather than
        // to UGBindingManager's callbacks.
        UserApi.createOfficialAccount(
                0,
                _context,
                phonePrefix,
                phone,
                password,
                confirmPassword,
                verifyCode,
                2,
                email,
                new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(final UGUser data) {
                        // Posted to the UI thread so the success tip and the listener callback
                        // both run there, in that order.
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String msg = ResourceUtils.getString(_context,"R.string.ug_10218");
                                ResourceUtils.showTip(_context,msg);
                                // Called without a null check, so callers must always pass a
                                // listener.
                                listener.onSuccess(data);
                            }
                        });
                    }
                    @Override
                    public void onFailed(final int code, final String msg) {
                        // Logged right away, before the work is posted to the UI thread.
                        Log.e("UGSDK", "Lmd binding failed. code:"+code+"; msg:"+msg);
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                // A known error code is shown as its mapped text. When
                                // getErrorCode gives no text, the server's own msg is shown
                                // instead.
                                String codeMsg = Constants.ErrorCode.getErrorCode(code);
                                if (!codeMsg.isEmpty()) {
                                    ResourceUtils.showTip(_context, codeMsg);
                                }else{
                                    ResourceUtils.showTip(_context, msg);
                                }

                                // The listener always receives the raw code and server msg,
                                // whichever text was shown in the tip.
                                listener.onFailed(code, msg);
                            }
                        });
                    }
                });
    }

    /**
     * 已登陆帐号绑定手机
     * @param _context
     * @param phonePrefix
     * @param phone
     * @param password
     */
    public void OfficialBindWithPhonePWD(final Activity _context, String phonePrefix, String phone, String password){

        // getLoginedUser() is dereferenced without a check, so this needs a logged-in user.
        // UGBindingManager's Official* methods do not verify that.
        UserApi.BindOfficialAccountWithPhonePwd(
                1,
                _context,
                SDKManager.getInstance().getLoginedUser().getUid(),
                phonePrefix,
                phone,
                password,
                1,
                new IApiListener<UGUser>() {

                    @Override
                    public void onSuccess(final UGUser data) {
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reports through the manager singleton as type Official, which
                                // notifies SDKManager and then the listener stored by
                                // OfficialBindWithPhonePWD.
                                UGBindingManager.getInstance().onBindingSuccess(Constants.LoginType.Official, data);
                            }
                        });
                    }

                    @Override
                    public void onFailed(final int code, final String msg) {
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Server code and msg pass through unchanged. No tip is shown on
                                // this path, unlike BindOfficialAccount.
                                UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.Official, code, msg);
                            }
                        });
                    }
                });

    }

    /**
     * 根据手机验证码绑定
     * @param _context
     * @param phonePrefix
     * @param phone
     * @param code
     *
     */
    public void OfficialBindWithPhoneVer(final Activity _context, String phonePrefix, String phone, String code){

        // Same flow as the phone-password variant, but with a verification code in place of the
        // password. It likewise requires a logged-in user.
        UserApi.BindOfficialAccountWithPhoneVef(
                1,
                _context,
                SDKManager.getInstance().getLoginedUser().getUid(),
                phonePrefix,
                phone,
                code,
                1,
                new IApiListener<UGUser>() {

                    @Override
                    public void onSuccess(final UGUser data) {
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Success is moved onto the UI thread before the manager runs its
                                // listener.
                                UGBindingManager.getInstance().onBindingSuccess(Constants.LoginType.Official, data);
                            }
                        });
                    }

                    @Override
                    public void onFailed(final int code, final String msg) {
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.Official, code, msg);
                            }
                        });
                    }
                });

    }

    /**
     * 已登陆帐号绑定邮箱
     * @param _context
     * @param email
     * @param pwd
     */
    public void OfficialBindWithEmailPWD(final Activity _context, String email, String pwd){

        // Email-password variant. The logged-in user's uid identifies the account that the email
        // is attached to.
        UserApi.BindOfficialAccountWithEmailPwd(
                1,
                _context,
                SDKManager.getInstance().getLoginedUser().getUid(),
                email,
                pwd,
                1,
                new IApiListener<UGUser>() {

                    @Override
                    public void onSuccess(final UGUser data) {
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the UI thread so the manager's listener runs there, as
                                // with the phone variants.
                                UGBindingManager.getInstance().onBindingSuccess(Constants.LoginType.Official, data);
                            }
                        });
                    }

                    @Override
                    public void onFailed(final int code, final String msg) {
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.Official, code, msg);
                            }
                        });
                    }
                });
    }

    /**
     * 根据邮箱验证码绑定
     * @param _context
     * @param email
     * @param code
     *
     */
    public void OfficialBindWithEmailVer(final Activity _context, String email, String code){

        // Email verification-code variant, with the same logged-in-user precondition and the same
        // routing of results through the manager.
        UserApi.BindOfficialAccountWithEmailVef(
                1,
                _context,
                SDKManager.getInstance().getLoginedUser().getUid(),
                email,
                code,
                1,
                new IApiListener<UGUser>() {

                    @Override
                    public void onSuccess(final UGUser data) {
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UGBindingManager.getInstance().onBindingSuccess(Constants.LoginType.Official, data);
                            }
                        });
                    }

                    @Override
                    public void onFailed(final int code, final String msg) {
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Failure goes back as type Official with the server's code and
                                // msg.
                                UGBindingManager.getInstance().onBindingFailed(Constants.LoginType.Official, code, msg);
                            }
                        });
                    }
                });
    }
}
