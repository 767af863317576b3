/*
 * Logs in official accounts. login shows OfficialAccountLoginDialog in LOGIN mode, and the public
 * methods send phone or email credentials through UserApi. Every method posts its result to
 * UGLoginManager under the Official type on the caller's UI thread. All variants except the
 * combined login-and-register method first require a logged-in user from SDKManager and report -1
 * "未登录" without one. The phone-code and both email variants also send that user's uid and a fixed
 * 7.
 */
package com.ug.sdk.service.login.official;

import android.app.Activity;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.dialog.IChanegLoginCallback;
import com.ug.sdk.ui.dialog.OfficialDialog.OfficialAccountLoginDialog;

public class Official implements ILoginComponent {
    @Override
    public void login(Activity context) {
        // Opens the dialog in LOGIN mode; this method itself does not notify UGLoginManager.
        OfficialAccountLoginDialog.showDialog(context, Constants.DialogType.LOGIN, true, new IChanegLoginCallback() {
            @Override
            public void onSocailChangeLoginSuccess(UGUser user) {

            }
        });

    }

    /*
    登录方式
     */

    /**
     * 手机账号密码登录
     * @param _context
     * @param phone
     * @param password
     */
    public void OfficialLoginWithPhonePWD(final Activity _context, String phonePrefix, String phone, String password) {
        UGUser loginedUser = SDKManager.getInstance().getLoginedUser();
        // Without a logged-in user, no request is made and a failure is reported.
        if (loginedUser == null) {//未登录状态，不让操作。
            UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.Official, -1, "未登录");
            return;
        }
        // The first argument is 1 here, as in every variant that requires a logged-in user; the
        // combined variant passes 0. No uid is sent, though the check above still applies.
        UserApi.LoginOfficialAccountWithPhonePwd(1, _context, phonePrefix, phone, password, new IApiListener<UGUser>() {
            @Override
            public void onSuccess(final UGUser data) {
                // Results are forwarded through runOnUiThread, so UGLoginManager is notified on
                // the main thread of _context, keeping the server's error code and message.
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoginManager.getInstance().onLoginSuccess(Constants.LoginType.Official, data);
                    }
                });
            }

            @Override
            public void onFailed(final int errorCode, final String errorMessage) {
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.Official, errorCode, errorMessage);
                    }
                });
            }
        });

    }

    /**
     * 手机账号验证码登录
     * @param _context
     * @param phone
     * @param code
     */
    public void OfficialLoginWithPhoneVer(final Activity _context, String phonePrefix, String phone, String code) {
        UGUser loginedUser = SDKManager.getInstance().getLoginedUser();
        // This requires a logged-in user, because that user's uid is sent with the
        // verification-code request. Without one, a failure is reported.
        if (loginedUser == null) {
            UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.Official, -1, "未登录");
            return;
        }
        // Sends the current uid, the country prefix, phone and code, plus the fixed value 7.
        UserApi.LoginOfficialAccountWithPhoneVef(1, _context,  loginedUser.getUid(), phonePrefix, phone, code, 7, new IApiListener<UGUser>() {
            @Override
            public void onSuccess(final UGUser data) {
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoginManager.getInstance().onLoginSuccess(Constants.LoginType.Official, data);
                    }
                });
            }

            @Override
            public void onFailed(final int errorCode, final String errorMessage) {
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.Official, errorCode, errorMessage);
                    }
                });
            }
        });
    }

    /**
     * 手机账号验证码二合一登录
     * @param _context
     * @param phone
     * @param code
     */
    public void OfficialLoginAndRegisterWithPhoneVer(final Activity _context, String phonePrefix, String phone, String code) {
        // This variant does not require a logged-in user: no null check follows, no uid is sent,
        // and the first argument is 0.
        SDKManager.getInstance().getLoginedUser();
        // Success and failure are both posted to the UI thread of _context, as in the other
        // variants.
        UserApi.LoginAndRegisterOfficialAccountWithPhoneVef(0, _context, phonePrefix, phone, code, new IApiListener<UGUser>() {
            @Override
            public void onSuccess(final UGUser data) {
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoginManager.getInstance().onLoginSuccess(Constants.LoginType.Official, data);
                    }
                });
            }

            @Override
            public void onFailed(final int errorCode, final String errorMessage) {
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.Official, errorCode, errorMessage);
                    }
                });
            }
        });

    }

    /**
     * 邮箱账号密码登录
     * @param _context
     * @param email
     * @param password
     */
    public void OfficialLoginWithEmailPWD(final Activity _context, String email, String password) {
        UGUser loginedUser = SDKManager.getInstance().getLoginedUser();
        // This requires a logged-in user, because that user's uid is sent with the email and
        // password. Without one, a failure is reported.
        if (loginedUser == null) {
            UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.Official, -1, "未登录");
            return;
        }
        // Sends the current uid with the email and password, plus the fixed value 7, unlike the
        // phone password variant, which sends no uid.
        UserApi.LoginOfficialAccountWithEmailPwd(1, _context,  loginedUser.getUid(),email, password, 7, new IApiListener<UGUser>() {
            @Override
            public void onSuccess(final UGUser data) {
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoginManager.getInstance().onLoginSuccess(Constants.LoginType.Official, data);
                    }
                });
            }

            @Override
            public void onFailed(final int errorCode, final String errorMessage) {
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.Official, errorCode, errorMessage);
                    }
                });
            }
        });
    }

    /**
     * 邮箱账号验证码登录
     * @param _context
     * @param email
     * @param code
     */
    public void OfficialLoginWithEmailVer(final Activity _context, String email, String code) {
        UGUser loginedUser = SDKManager.getInstance().getLoginedUser();
        // This requires a logged-in user, because that user's uid is sent with the email and
        // verification code. Without one, a failure is reported.
        if (loginedUser == null) {
            UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.Official, -1, "未登录");
            return;
        }
        // Same pattern as the email password variant, with a verification code in place of the
        // password.
        UserApi.LoginOfficialAccountWithEmailVef(1, _context,  loginedUser.getUid(), email, code, 7, new IApiListener<UGUser>() {
            @Override
            public void onSuccess(final UGUser data) {
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoginManager.getInstance().onLoginSuccess(Constants.LoginType.Official, data);
                    }
                });
            }

            @Override
            public void onFailed(final int errorCode, final String errorMessage) {
                // The server's error code and message are passed to UGLoginManager unchanged.
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.Official, errorCode, errorMessage);
                    }
                });
            }
        });
    }
}
