/*
 * Builds and sends the SDK's account-server requests: device init, app and captcha config, logins
 * of several kinds, account binding, password reset, real-name checks, account cancellation, role
 * and event lists, and small upload calls. Each public static method puts an endpoint path and
 * string parameters into an ApiRequest, sends it with execute or _execute, and answers through an
 * anonymous IResponseCallback. That callback turns the reply into a UGUser, UGConfig, String,
 * JSONObject or list before it calls the caller's IApiListener. Login replies go through
 * parseLoginResult, token checks through parseUserInfo, and bind replies through parseBindResult
 * or parseLMDPassBindResult. Calls that send a token read the current user from SDKManager and
 * send the first element of decodeTokenJson, so they need a logged-in user with a stored token.
 */
package com.ug.sdk.api.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.IResponseCallback;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.app.LanguageHelper;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.config.UGConfig;
import com.ug.sdk.data.UGAdjustEventData;
import com.ug.sdk.data.UGDevice;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.attribution.adjust.AdjustSDK;
import com.ug.sdk.service.captcha.Captcha;
import com.ug.sdk.service.captcha.CaptchaConfig;
import com.ug.sdk.service.captcha.UGCaptchaManager;
import com.ug.sdk.service.certification.ICertificationListener;
import com.ug.sdk.service.certification.RealNameManager;
import com.ug.sdk.store.UserStore;
import com.ug.sdk.ui.dialog.RealName.OfficialRealNameDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so calls do not depend on each other except through SDKManager, UserStore and
 * RealNameManager. Every public method returns void and reports only through the listener it
 * receives.
 */
public class UserApi {
    private static class WithChannelReqData {
        public String client_id;
        public String kid;
        public String mac_key;
    }

    /**
     * 初始化设备
     *
     * @param postType
     * @param activity
     * @param device
     * @param listener
     */
    public static void init(int postType, Activity activity, UGDevice device, final IApiListener<UGConfig> listener) {
        // All device fields go up as strings. Whatever getDeviceOS() returns becomes text by
        // concatenation, so a number such as 30 is sent as "30". The channel comes from the
        // ug.sdk.channel.ID local config key, not from the device object.
        ApiRequest req = new ApiRequest.Builder("/account/app/init")
                .addParam("deviceID", device.getDeviceID())
                .addParam("mac", device.getMac())
                .addParam("deviceType", device.getDeviceType())
                .addParam("deviceOS", device.getDeviceOS() + "")
                .addParam("deviceDpi", device.getDeviceDpi())
                .addParam("channelID", GlobalConfig.getInstance().getLocalConfig("ug.sdk.channel.ID"))
                .build();
        req._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // The config sits under the reply's data member. A reply without a data object
                    // is reported as failure code 3 instead of building an empty UGConfig.
                    JSONObject data = json.optJSONObject("data");
                    if (data == null) {
                        listener.onFailed(3, "user/init failed. response parse failed");
                        return;
                    }
                    UGConfig config = new UGConfig();
                    // fromJson can throw JSONException on a malformed data object, and the catch
                    // below maps that to code 3 as well. The listener therefore sees the same code
                    // for a missing payload and a broken one.
                    config.fromJson(data);
                    listener.onSuccess(config);
                } catch (JSONException e) {
                    Log.e("UGSDK", "user/init failed. response parse failed with exception.", e);
                    listener.onFailed(3, "user/init failed. response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Transport and server errors pass through with their own code and message,
                // untouched.
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 获取应用配置信息  LmdPass
     *
     * @param postType
     * @param activity
     * @param listener
     */

    public static void getAppInfo(int postType, Activity activity, final IApiListener<UGConfig> listener) {

        // Unlike init, this reads the app config from the whole reply body rather than from a data
        // member. The app id comes from the imdpass.app.id local config key, which many of the
        // /auth calls below also send.
        ApiRequest req = new ApiRequest.Builder("/auth/getOnlyApp")
                .addParam("app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
                .build();
        Log.d("UGSDK", "Get app config info.");
        req._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // A null body reuses init's failure text and code 3, so the logs show the
                    // user/init wording for this request too.
                    if (json == null) {
                        listener.onFailed(3, "user/init failed. response parse failed");
                        return;
                    }
                    UGConfig config = new UGConfig();
                    config.fromJson(json);
                    listener.onSuccess(config);
                } catch (JSONException e) {
                    Log.e("UGSDK", "user/init failed. response parse failed with exception.", e);
                    listener.onFailed(3, "user/init failed. response parse failed");
                }
                // Runs after both the success branch and the parse-failure branch, but not after
                // the early return for a null body.
                Log.d("UGSDK", "Finish get app config info.");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Log.e("UGSDK", "Failed app config info.");
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 获取验证码配置信息
     *
     * @param postType
     * @param activity
     * @param listener
     */
    public static void getCaptchaConfigs(int postType, Activity activity, final IApiListener<CaptchaConfig> listener) {
        // The app id is read once, so the same value is both sent and written to the debug log.
        final String appid = GlobalConfig.getInstance().getLocalConfig("imdpass.app.id");
        ApiRequest req = new ApiRequest.Builder("/auth/getCaptchaSwitch")
                .addParam("app_id", appid)
                .build();
        Log.d("UGSDK", "Get captcha config info." + appid);
        req._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    if (json == null) {
                        Log.e("UGSDK", "Failed captcha config info.response json failed.");
                        listener.onFailed(3, "captcha config failed. response parse failed");
                        return;
                    }
                    CaptchaConfig config = new CaptchaConfig();
                    config.fromJson(json);
                    Log.d("UGSDK", "Succeed get captcha config info.");
                    listener.onSuccess(config);
                } catch (Exception e) {
                    Log.e("UGSDK", "captcha config failed. response parse failed with exception.", e);
                    listener.onFailed(3, "captcha config failed. response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Log.e("UGSDK", "Failed captcha config info.");
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 发送邮箱验证码
     *
     * @param context
     * @param email
     * @param listener
     */
    public static void sendEmailCodeForRegister(int postType, Activity context, String email, final IApiListener listener) {
        // validType selects the purpose of the e-mail code. This method sends 2,
        // sendEmailCodeForReset sends 1 and sendEmailCodeForLogin sends 0, all to the same
        // endpoint with the same email parameter.
        ApiRequest req = new ApiRequest.Builder("/service/email/emailCode")
                .addParam("email", email)
                .addParam("validType", "2")
                .build();
        req._execute(postType, context, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The reply body is ignored. Success only means the server accepted the request,
                // so onSuccess receives null.
                listener.onSuccess(null);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Same request as sendEmailCodeForRegister but with validType 1. The listener gets null on
     * success and the server's code and message on failure.
     */
    public static void sendEmailCodeForReset(int postType, Activity context, String email, final IApiListener listener) {
        ApiRequest req = new ApiRequest.Builder("/service/email/emailCode")
                .addParam("email", email)
                .addParam("validType", "1")
                .build();
        req._execute(postType, context, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onSuccess(null);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Same request again with validType 0. The reply body is ignored and the listener receives
     * null on success.
     */
    public static void sendEmailCodeForLogin(int postType, Activity context, String email, final IApiListener listener) {
        ApiRequest req = new ApiRequest.Builder("/service/email/emailCode")
                .addParam("email", email)
                .addParam("validType", "0")
                .build();
        req._execute(postType, context, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onSuccess(null);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }


    /**
     * 注册，默认使用邮箱去注册
     *
     * @param email
     * @param userPwd
     * @param code
     * @param deviceId
     * @param listener
     */
    public static void register(String email, String userPwd, String code, String deviceId, final IApiListener<UGUser> listener) {
        // channelID is fixed to "0" here, whereas defaultLogin forwards the caller's value. The
        // request goes through execute, which takes no post type or Activity, unlike the _execute
        // calls that most other methods here use.
        ApiRequest req = new ApiRequest.Builder("/user/register")
                .addParam("email", email)
                .addParam("password", userPwd)
                .addParam("code", code)
                .addParam("deviceID", deviceId)
                .addParam("channelID", "0")
                .build();
        req.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // A registration reply is parsed exactly like a login: the user is tagged as an
                // e-mail account, and a body whose user_id is missing or empty yields null.
                UGUser userInfo = parseLoginResult(Constants.LoginType.Email, json);

                if (userInfo != null) {
                    listener.onSuccess(userInfo);
                } else {
                    // Registration reports a parse failure as code 3, while the login methods
                    // below use code 4 for the same case. Callers that branch on codes must tell
                    // the two apart.
                    listener.onFailed(3, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 登录(输入邮箱去登陆)
     *
     * @param email
     * @param userPwd
     * @param deviceId
     * @param listener
     */
    public static void login(String email, String userPwd, String deviceId, final IApiListener<UGUser> listener) {
        // Same body shape as register without the code. E-mail and password are sent as given,
        // with no checks on this side.
        ApiRequest req = new ApiRequest.Builder("/user/login")
                .addParam("email", email)
                .addParam("password", userPwd)
                .addParam("deviceID", deviceId)
                .addParam("channelID", "0")
                .build();
        req.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The reply is parsed as an e-mail login. parseLoginResult also fires the
                // register-complete event when the body flags is_new, even on this plain login
                // path.
                UGUser userInfo = parseLoginResult(Constants.LoginType.Email, json);
                if (userInfo != null) {
                    listener.onSuccess(userInfo);
                } else {
                    listener.onFailed(4, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 设备登录
     *
     * @param accountID
     * @param loginName
     * @param deviceId
     * @param channelID
     * @param listener
     */
    public static void defaultLogin(String accountID, String loginName, String deviceId, String channelID, final IApiListener<UGUser> listener) {
        ApiRequest req = new ApiRequest.Builder("/user/defaultLogin")
                .addParam("accountID", accountID)
                .addParam("loginName", TextUtils.isEmpty(loginName) ? "" : loginName)
                .addParam("deviceID", deviceId)
                .addParam("channelID", TextUtils.isEmpty(channelID) ? "0" : channelID)
                .build();
        Log.d("UGSDK", "realLogin called in UserApi...");
        req.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // Tagged with the Defualted login type. As with every parseLoginResult caller, a
                // missing or empty user_id becomes failure code 4 below.
                UGUser userInfo = parseLoginResult(Constants.LoginType.Defualted, json);
                if (userInfo != null) {
                    listener.onSuccess(userInfo);
                } else {
                    listener.onFailed(4, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 设备登录
     *
     * @param postType
     * @param activity
     * @param accountID
     * @param loginName
     * @param deviceId
     * @param channelID
     * @param listener
     */
    public static void _defaultLogin(int postType, Activity activity, String accountID, String loginName, String deviceId, String channelID, final IApiListener<UGUser> listener) {
        // Unlike defaultLogin, channelID is forwarded with no "0" fallback, so an empty value is
        // sent as it is. Only loginName is normalised to an empty string.
        ApiRequest req = new ApiRequest.Builder("/account/app/defaultLogin")
                .addParam("accountID", accountID)
                .addParam("loginName", TextUtils.isEmpty(loginName) ? "" : loginName)
                .addParam("deviceID", deviceId)
                .addParam("channelID", channelID)
                .build();
        Log.d("UGSDK", "realLogin called in UserApi...");
        req._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser userInfo = parseLoginResult(Constants.LoginType.Defualted, json);
                if (userInfo != null) {
                    // Before the listener runs, the uid is added with AdjustSDK as the
                    // ta_account_id session callback parameter. Adjust then attaches it to later
                    // session and event callbacks in this session.
                    AdjustSDK.getInstance().addSessionCallbackParameters("ta_account_id", userInfo.getUid());
                    listener.onSuccess(userInfo);
                } else {
                    listener.onFailed(4, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Checks a stored user's access token against the server. The token stored on the user is
     * passed through SDKManager.decodeTokenJson, and only the first element of the returned array
     * is sent with the configured app id.
     */
    public static void tokenLogin(int loginType, Activity activity, UGUser user, final IApiListener<UGUser> listener) {
        String tokenJson = SDKManager.getInstance().decodeTokenJson(user.getToken())[0];
        ApiRequest req = new ApiRequest.Builder("/auth/checkAccessToken")
                .addParam("lmd_app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
                .addParam("access_token", tokenJson)
                .build();
        req._execute(loginType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The reply body is not read. On success the caller's own UGUser object is handed
                // back, only re-tagged as a token login, and it is registered with AdjustSDK under
                // its existing uid.
                user.setAccountType(Constants.LoginType.Token);
                if (user != null) {
                    AdjustSDK.getInstance().addSessionCallbackParameters("ta_account_id", user.getUid());
                    listener.onSuccess(user);
                } else {
                    listener.onFailed(4, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }


    /**
     * Same token check as tokenLogin, but parseUserInfo merges the reply into the passed user. For
     * a user not yet certified, the real-name dialog is shown before the listener hears anything.
     */
    public static void updateUserInfo(int loginType, Activity context, UGUser user, final IApiListener<UGUser> listener) {
        String tokenJson = SDKManager.getInstance().decodeTokenJson(user.getToken())[0];
        ApiRequest req = new ApiRequest.Builder("/auth/checkAccessToken")
                .addParam("lmd_app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
                .addParam("access_token", tokenJson)
                .build();
        req._execute(loginType, context, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // parseUserInfo changes and returns the same user object. It returns null when the
                // merged user_id is empty, and returns the user unchanged for a null body.
                UGUser userInfo = parseUserInfo(Constants.LoginType.Token, user, json);
                // The SDK-wide current user is replaced with the parsed result before the null
                // check below runs.
                SDKManager.getInstance().updateCurrentLoginUser(userInfo);
                if (userInfo != null) {
                    // Any certification value other than 1 routes through the real-name dialog.
                    // runOnUiThread posts the dialog to the Activity's UI thread, because Android
                    // views must be shown from there.
                    if (userInfo.getCertification() != 1) {
                        context.runOnUiThread(() -> {
                            OfficialRealNameDialog.showDialog(context, new ICertificationListener() {
                                @Override
                                public void onCertificationResult(
                                        int code,
                                        String message
                                ) {
                                    // 0 (adult), 1 (minor with play time left) and 2 (minor
                                    // without) carry the check's JSON result and go to onSuccess,
                                    // as for a user already certified. A failed check (its message
                                    // is no JSON) leaves the form open for another try.
                                    if (code == 0 || code == 1 || code == 2) {
                                        try {
                                            Log.d("UGSDK", "onCertificationResult message: " + message);
                                            // The message is parsed as a JSON object. The keys
                                            // read here (age, certification, surplusTime,
                                            // play_time) are the ones CheckRealName and
                                            // UpdateRealName put into their success strings.
                                            JSONObject result = new JSONObject(message);
                                            Integer age = result.optInt("age", 0);
                                            Integer certification = result.optInt("certification", 0);
                                            Integer surplusTime = result.optInt("surplusTime", 0);
                                            // play_time defaults to -1 when absent, while the
                                            // three certification values default to 0.
                                            long play_time = result.optLong("play_time", -1);
                                            // The play time and certification data go to
                                            // SDKManager's logged-in user and to RealNameManager,
                                            // not to userInfo. That logged-in user is then passed
                                            // to UserStore.saveLoginedUser before the listener
                                            // gets userInfo.
                                            SDKManager.getInstance().getLoginedUser().SetPlayTime(play_time);
                                            RealNameManager.getInstance().SetCertificationData(age, certification, surplusTime);
                                            UserStore.getInstance().saveLoginedUser(SDKManager.getInstance().getLoginedUser());
                                            listener.onSuccess(userInfo);
                                        } catch (JSONException e) {
                                            // A message that is not valid JSON only prints the
                                            // stack trace. In that case the listener is not called
                                            // from this branch.
                                            e.printStackTrace();
                                        }
                                    }
                                    Log.d("UGSDK", "onCertificationResult message: " + message);
                                }
                            });
                        });

                    } else {
                        // Already-certified users skip the dialog and get the merged user at once.
                        listener.onSuccess(userInfo);
                    }
                } else {
                    listener.onFailed(4, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 游客登录LmdPassVisitor
     *
     * @param postType
     * @param activity
     * @param listener
     */
    public static void lmdPassVisitorLogin(int postType, Activity activity, final IApiListener<UGUser> listener) {

        // The guest sign-in sends only the configured app id. No device identifier is added to
        // this request.
        ApiRequest req = new ApiRequest.Builder("/auth/guestSignIn")
                .addParam("app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
                .build();
        req._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser userInfo = parseLoginResult(Constants.LoginType.Visitor, json);
                // The parsed user is passed on without a null check, so a body without user_id
                // reaches onSuccess as a null user.
                listener.onSuccess(userInfo);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // The server's code and message are dropped. Every failure is reported as -1 with
                // one fixed message.
                listener.onFailed(-1, "游客登录失败");
            }
        });
    }

    /**
     * 平台登录(google平台，facebook平台等等）
     *
     * @param accountType 登录类型
     * @param accountID
     * @param loginName
     * @param extraData
     * @param deviceId
     * @param listener
     */
    public static void platformLogin(final int accountType, String accountID, String loginName, String extraData, String deviceId, final IApiListener<UGUser> listener) {
        // accountType is sent as its decimal text and is also stored on the parsed user, so the
        // returned UGUser carries the caller's platform type. Empty loginName and extraData are
        // sent as empty strings, and channelID is fixed to "0".
        ApiRequest req = new ApiRequest.Builder("/user/platformLogin")
                .addParam("accountType", "" + accountType)
                .addParam("accountID", accountID)
                .addParam("loginName", TextUtils.isEmpty(loginName) ? "" : loginName)
                .addParam("extraData", TextUtils.isEmpty(extraData) ? "" : extraData)
                .addParam("deviceID", deviceId)
                .addParam("channelID", "0")
                .build();
        Log.d("UGSDK", "platformLogin called in UserApi...");
        req.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The account type stored on the user is the caller's accountType, not anything
                // read from the reply.
                UGUser userInfo = parseLoginResult(accountType, json);
                if (userInfo != null) {
                    listener.onSuccess(userInfo);
                } else {
                    listener.onFailed(4, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * postType is used twice: as the post type for _execute and as the account type that
     * parseLoginResult stores. A caller therefore picks one value for both. The same holds for the
     * WeChat, TapTap and ZT sign-ins below.
     */
    public static void signInWithQQ(int postType, Activity activity, String code, String use_app_id, final IApiListener<UGUser> listener) {
        ApiRequest req = new ApiRequest.Builder("/auth/signInWithQQ")
                .addParam("code", code)
                .addParam("use_app_id", use_app_id)
                .build();
        req._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser userInfo = parseLoginResult(postType, json);
                if (userInfo != null) {
                    listener.onSuccess(userInfo);
                } else {
                    listener.onFailed(4, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    public static void signInWithTapTap(int postType, Activity activity, String use_app_id, String kid, String mac_key, String client_id, final IApiListener<UGUser> listener) {
        WithChannelReqData data = new WithChannelReqData();
        data.kid = kid;
        data.mac_key = mac_key;
        data.client_id = client_id;
        // The three credentials are nested as one JSON object under the data parameter instead of
        // being sent as top-level params. With org.json, put with a null value removes the key
        // instead of storing null, so a null kid or mac_key is simply left out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", client_id);
            jsonObject.put("kid", kid);
            jsonObject.put("mac_key", mac_key);
        } catch (JSONException e) {
            // put throws JSONException only for a null name or a non-finite number. Here the names
            // are literals and the values are strings, so this wrap is not expected to fire.
            throw new RuntimeException(e);
        }

        ApiRequest req = new ApiRequest.Builder("/auth/signInWithTapTap")
                .addParam("use_app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
                .addParam("data", jsonObject)
                .build();
        android.util.Log.e("TapTap Login", "TapTap login request msg :  client_id: " + client_id);
        req._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // As in signInWithQQ, postType is also the account type stored on the parsed user.
                // A reply without user_id becomes failure code 4 with its own message.
                UGUser userInfo = parseLoginResult(postType, json);
                if (userInfo != null) {
                    listener.onSuccess(userInfo);
                } else {
                    listener.onFailed(4, "TapTap Login login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    public static void bindInWithQQ(int postType, Activity activity, String code, String use_app_id, final IApiListener<UGUser> listener) {
        // Bind calls act on the current session. They need SDKManager to hold a logged-in user,
        // whose decoded token (first element) goes on the request through setToken instead of as a
        // parameter.
        String tokenJson = SDKManager.getInstance().decodeTokenJson(SDKManager.getInstance().getLoginedUser().getToken())[0];
        ApiRequest req = new ApiRequest.Builder("/bind/qq")
                .addParam("code", code)
                .addParam("use_app_id", use_app_id)
                .setToken(tokenJson)
                .build();
        req._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // parseLMDPassBindResult builds a new UGUser and returns null only for a null
                // body. The failure branch below is reached only in that case.
                UGUser userInfo = parseLMDPassBindResult(json);
                if (userInfo != null) {
                    listener.onSuccess(userInfo);
                } else {
                    listener.onFailed(4, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });

    }


    public static void bindInWithTapTap(int postType, Activity activity, String kid, String mac_key, String client_id, final IApiListener<UGUser> listener) {
        String tokenJson = SDKManager.getInstance().decodeTokenJson(SDKManager.getInstance().getLoginedUser().getToken())[0];
        // Unlike signInWithTapTap, the three credentials are sent as top-level params, not nested
        // under data. The session token is attached the same way as in bindInWithQQ.
        ApiRequest req = new ApiRequest.Builder("/bind/tapTap")
                .addParam("client_id", client_id)
                .addParam("kid", kid)
                .addParam("mac_key", mac_key)
                .setToken(tokenJson)
                .build();
        android.util.Log.e("TapTap Binding", "TapTap bindInWithTapTap request.  client_id:" + client_id);
        req._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser userInfo = parseLMDPassBindResult(json);
                android.util.Log.e("TapTap Binding", "TapTap bindInWithTapTap onSuccess.");
                if (userInfo != null) {
                    listener.onSuccess(userInfo);
                } else {
                    listener.onFailed(4, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                android.util.Log.e("TapTap Binding", "TapTap bindInWithTapTap onFailed.  code:" + errorCode + " msg:" + errorMsg);
                listener.onFailed(errorCode, errorMsg);
            }
        });

    }

    public static void signInWithWechat(int postType, Activity activity, String code, String use_app_id, final IApiListener<UGUser> listener) {
        // Sign-in with an authorisation code and use_app_id. postType again doubles as the account
        // type stored on the parsed user.
        ApiRequest req = new ApiRequest.Builder("/auth/signInWithWechat")
                .addParam("code", code)
                .addParam("use_app_id", use_app_id)
                .build();
        req._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser userInfo = parseLoginResult(postType, json);
                if (userInfo != null) {
                    listener.onSuccess(userInfo);
                } else {
                    listener.onFailed(4, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });

    }

    public static void bindInWithWechat(int postType, Activity activity, String code, String use_app_id, final IApiListener<UGUser> listener) {
        // Same token and parsing rules as bindInWithQQ. Only the endpoint differs; the code and
        // use_app_id params are the same.
        String tokenJson = SDKManager.getInstance().decodeTokenJson(SDKManager.getInstance().getLoginedUser().getToken())[0];
        ApiRequest req = new ApiRequest.Builder("/bind/wechat")
                .addParam("code", code)
                .addParam("use_app_id", use_app_id)
                .setToken(tokenJson)
                .build();
        req._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser userInfo = parseLMDPassBindResult(json);
                if (userInfo != null) {
                    listener.onSuccess(userInfo);
                } else {
                    listener.onFailed(4, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    public static void signInWithZT(int postType, Activity activity, String sign, String use_app_id, JSONObject entity, final IApiListener<UGUser> listener) {
        // entity is added as a JSONObject value next to the sign string. postType doubles as the
        // stored account type, as in the other sign-ins.
        ApiRequest req = new ApiRequest.Builder("/auth/signInWithZT")
                .addParam("sign", sign)
                .addParam("use_app_id", use_app_id)
                .addParam("entity", entity)
                .build();
        Log.w("UGSDK", "ZT Login signInWithZT,json:" + req.toString());
        req._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser userInfo = parseLoginResult(postType, json);
                if (userInfo != null) {
                    listener.onSuccess(userInfo);
                } else {
                    listener.onFailed(4, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });

    }

    public static void cancellationInfo(int postType, Activity activity, final IApiListener<JSONObject> listener) {
        // The four cancellation calls all read the current user from SDKManager and send its
        // decoded token with no body params. The raw reply JSON goes to the listener unparsed, so
        // callers read its fields themselves.
        UGUser user = SDKManager.getInstance().getLoginedUser();
        String tokenJson = SDKManager.getInstance().decodeTokenJson(user.getToken())[0];
        ApiRequest req = new ApiRequest.Builder("/user/cancellationInfo")
                .setToken(tokenJson)
                .build();
        req._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onSuccess(json);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Same shape as cancellationInfo; only the endpoint changes. It needs a logged-in user with a
     * token.
     */
    public static void preCancellation(int postType, Activity activity, final IApiListener<JSONObject> listener) {
        UGUser user = SDKManager.getInstance().getLoginedUser();
        String tokenJson = SDKManager.getInstance().decodeTokenJson(user.getToken())[0];
        ApiRequest req = new ApiRequest.Builder("/user/preCancellation")
                .setToken(tokenJson)
                .build();
        req._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onSuccess(json);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Same shape as cancellationInfo. The raw reply goes to the listener, and failures pass
     * through unchanged.
     */
    public static void cancelCancellation(int postType, Activity activity, final IApiListener<JSONObject> listener) {
        UGUser user = SDKManager.getInstance().getLoginedUser();
        String tokenJson = SDKManager.getInstance().decodeTokenJson(user.getToken())[0];
        ApiRequest req = new ApiRequest.Builder("/user/cancelCancellation")
                .setToken(tokenJson)
                .build();
        req._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onSuccess(json);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Same shape as the other three cancellation calls. The reply JSON is forwarded as it is.
     */
    public static void newCancellation(int postType, Activity activity, final IApiListener<JSONObject> listener) {
        UGUser user = SDKManager.getInstance().getLoginedUser();
        String tokenJson = SDKManager.getInstance().decodeTokenJson(user.getToken())[0];
        ApiRequest req = new ApiRequest.Builder("/user/newCancellation")
                .setToken(tokenJson)
                .build();
        req._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onSuccess(json);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 重置邮箱密码
     *
     * @param email
     * @param userPwd
     * @param code
     * @param listener
     */
    public static void resetPassword(String email, String userPwd, String code, final IApiListener listener) {
        // Password reset with an e-mail code, sent through execute. The reply body is ignored and
        // onSuccess receives null.
        ApiRequest req = new ApiRequest.Builder("/user/resetPassword")
                .addParam("email", email)
                .addParam("password", userPwd)
                .addParam("code", code)
                .build();
        req.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onSuccess(null);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Shared login parser. Every field defaults to an empty string when absent, so only user_id
     * decides validity: a missing or empty user_id makes the method return null. The tokens are
     * stored as the raw strings of the reply.
     */
    private static UGUser parseLoginResult(int accountType, JSONObject json) {
        if (json == null) {
            return null;
        }
        UGUser user = new UGUser();
        user.setUid(json.optString("user_id", ""));
        user.setPhone(json.optString("phone_num", ""));
        user.setPhonePrefix(json.optString("nation", ""));
        user.setToken(json.optString("access_token", ""));
        user.setRefreshToken(json.optString("refresh_token", ""));
        user.setAccountType(accountType);
        // has() together with optBoolean means a new account is counted only when is_new is
        // present and true. org.json's optBoolean also accepts the string "true", in any letter
        // case.
        if (json.has("is_new") && json.optBoolean("is_new", false)) {
            Log.d("UGSDK", "新账号注册");
            // The register-complete event fires before the user_id check, so it is sent even when
            // this method then returns null.
            SDKManager.getInstance().onHandlePostException(Constants.EventCode.LMD_Register_Complete, "LMD_Register_Complete");
        }

        if (user.getUid().equals("")) {
            return null;
        }
        return user;
    }

    /**
     * Merges a checkAccessToken reply into an existing user instead of creating one. The user
     * passed in is the object that is changed and returned.
     */
    private static UGUser parseUserInfo(int loginType, UGUser user, JSONObject json) {
        if (json == null) {
            return user;
        }
        user.setUid(json.optString("user_id", ""));
        Boolean isReal = json.optBoolean("is_real", false);
        // Both times default to -1, so their difference is 0 when both are missing. For example,
        // server_time 1000 and play_time 4600 give 3600 as the third certification value, and a
        // missing play_time with server_time 1000 gives -1001.
        int server_time = json.optInt("server_time", -1);
        int play_time = json.optInt("play_time", -1);
        user.SetPlayTime(play_time);
        user.SetCertificationData(0, isReal ? 1 : 0, play_time - server_time);

        String phone = json.optString("phone_num", "");
        user.setPhone(phone);
        // A non-empty phone_num sets the official-bind flag to 1; an empty or missing one sets it
        // to 0.
        if (!phone.equals("")) {
            user.setOfficialBind(1);
        } else {
            user.setOfficialBind(0);
        }
        // The account type is reset to 0 before the third_party checks, so a user with no
        // recognised platform ends with type 0.
        user.setAccountType(0);
        String third_party = (json.optString("third_party", ""));
        // third_party is matched by substring, and later checks win. For "qq,taptap" the type ends
        // as TapTap with isBind 1. A value with only zt sets isBind 0, and a non-empty value with
        // none of the four markers leaves isBind as it was.
        if (!third_party.equals("")) {
            if (third_party.contains("zt")) {
                user.setIsBind(0);
            }
            if (third_party.contains("qq")) {
                user.setAccountType(Constants.LoginType.QQ);
                user.setIsBind(1);
            }
            if (third_party.contains("wechat")) {
                user.setAccountType(Constants.LoginType.WeChat);
                user.setIsBind(1);
            }
            if (third_party.contains("taptap")) {
                user.setAccountType(Constants.LoginType.TapTap);
                user.setIsBind(1);
            }
        } else {
            user.setIsBind(0);
        }
        // With a cancellation object, its status and request_end_time are copied, and a missing
        // request_end_time becomes the string "0". Without the key, the log-off status is 0 and
        // the timestamp is empty.
        if (json.has("cancellation")) {
            JSONObject cancellationObject = json.optJSONObject("cancellation");
            int status = cancellationObject.optInt("status", 0);
            int request_end_time = cancellationObject.optInt("request_end_time", 0);
            user.setLogOff(status);
            user.setLogOffTimestamp(String.valueOf(request_end_time));
        } else {
            user.setLogOff(0);
            user.setLogOffTimestamp("");
        }

        // zt_open_id is only overwritten when the key is present, so an earlier value survives a
        // reply without it.
        if (json.has("zt_open_id")) {
            user.zt_open_id = json.optString("zt_open_id", "");
        }

        // Even when this returns null for an empty user_id, the passed user keeps every change
        // written above.
        if (user.getUid().equals("")) {
            return null;
        }
        return user;

    }

    /**
     * 发送手机验证码（注册，登录）
     *
     * @param postType
     * @param activity
     * @param phoneNum
     * @param nation
     * @param listener
     */
    public static void sendPhoneCode(int postType, Activity activity, String phoneNum, String nation, final IApiListener<Object> listener) {
        Log.d("UGSDK", "To check captcha before send phone code.");
        // The captcha check runs first, and its callback decides whether the SMS request is sent
        // at all. A user cancel ends with code 1 and sends no request. Every call on the listener
        // is guarded because it may be null.
        UGCaptchaManager.instance.checkCaptchaWithConfig(activity, (captcha, userCancel) -> {
            Log.d("UGSDK", "Finish check captcha before send phone code.userCancel=" + userCancel + " " + captcha);
            if (userCancel) {
                if (listener != null) {
                    listener.onFailed(1, "User canceled.");
                }
                return;
            }
            // The captcha result goes to the private overload, and that call's outcome is relayed
            // to the caller's listener through a null-guarded adapter.
            sendPhoneCode(postType, activity, phoneNum, nation, captcha, new IApiListener<Object>() {
                @Override
                public void onSuccess(Object response) {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    if (listener != null) {
                        listener.onFailed(errorCode, errorMsg);
                    }
                }
            });
        });
    }

    /**
     * Told apart from the public method by its Captcha parameter. The captcha object is added as a
     * request param together with the phone number, nation code and configured app id. onSuccess
     * receives null.
     */
    private static void sendPhoneCode(int postType, Activity activity, String phoneNum, String nation, Captcha captcha, final IApiListener listener) {
        ApiRequest request = new ApiRequest.Builder("/auth/verificationCode")
                .addParam("phone_num", phoneNum)
                .addParam("nation", nation)
                .addParam("captcha", captcha)
                .addParam("app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
                .build();
        request._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onSuccess(null);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 手机号+验证码+登录
     *
     * @param phone
     * @param code
     * @param deviceId
     * @param listener
     */
    public static void phoneSMSlogin(String phone, String code, String deviceId, final IApiListener<UGUser> listener) {
        // The SMS code is sent under the password key. The reply is parsed as a phone login and
        // fails with code 4 when user_id is missing.
        ApiRequest senRequest = new ApiRequest.Builder("/user/smsLogin")
                .addParam("phone", phone)
                .addParam("password", code)
                .addParam("deviceID", deviceId)
                .addParam("channelID", "0")
                .build();
        senRequest.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser userInfo = parseLoginResult(Constants.LoginType.Phone, json);
                if (userInfo != null) {
                    listener.onSuccess(userInfo);
                } else {
                    listener.onFailed(4, "login response parse failed");
                }

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 官方账号创建
     *
     * @param postType
     * @param activity
     * @param Uid
     * @param phone
     * @param password
     * @param code
     * @param createCode
     * @param email
     * @param listener
     */
    public static void Officiallogin(int postType, Activity activity, Long Uid, String phone, String password, String code, int createCode, String email, final IApiListener<UGUser> listener) {
        // Uid is a boxed Long joined to an empty string, so 42 is sent as "42" and a null Uid as
        // the text "null". createCode is turned into text the same way.
        ApiRequest senRequest = new ApiRequest.Builder("/account/app/createAccount")
                .addParam("uid", "" + Uid)
                .addParam("phone", phone)
                .addParam("password", password)
                .addParam("code", code)
                .addParam("createCode", "" + (createCode))
                .addParam("email", email)
                .build();
        // The account-creation reply is parsed as an official-type login, so it needs a non-empty
        // user_id to succeed.
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser userInfo = parseLoginResult(Constants.LoginType.Official, json);
                if (userInfo != null) {
                    listener.onSuccess(userInfo);
                } else {
                    listener.onFailed(4, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 绑定第三方
     *
     * @param activity
     * @param Uid
     * @param account
     * @param loginType
     * @param OtherPlat
     * @param extraData
     * @param otherPlatName
     * @param listener
     */
    public static void bindOtherPlat(Activity activity, String Uid, String account, int loginType, int OtherPlat, String extraData, String otherPlatName, final IApiListener<UGUser> listener) {
        ApiRequest senRequest = new ApiRequest.Builder("/account/app/bindOtherPlat")
                .addParam("uid", Uid)
                .addParam("account", account)
                .addParam("loginType", "" + loginType)
                .addParam("typeId", "" + OtherPlat)
                .addParam("extraData", extraData)
                .addParam("otherPlatName", otherPlatName)
                .build();
        Log.d("UGSDK", "bindOtherPlat called in UserApi...");
        // The post type is fixed at 1 here instead of being a parameter. The reply is merged into
        // the stored user by parseBindResult instead of being parsed as a new login.
        senRequest._execute(1, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // parseBindResult returns null only when data.accounts is absent, and that case is
                // reported as code 4.
                UGUser user = parseBindResult(loginType, json);
                if (user != null) {
                    listener.onSuccess(user);
                } else {
                    listener.onFailed(4, "binding response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }


    /**
     * Merges data.accounts into the user returned by UserStore. Every field falls back to that
     * user's current value, so keys absent from the response leave it unchanged. Returns null only
     * when the body, data or accounts is missing.
     */
    private static UGUser parseBindResult(int LoginType, JSONObject json) {
        // A null body, a missing data object or a missing accounts object all end in null without
        // throwing.
        JSONObject dataObject = json == null ? null : json.optJSONObject("data");
        JSONObject accountObject = dataObject == null ? null : dataObject.optJSONObject("accounts");
        if (accountObject == null) {
            return null;
        }
        Log.e("QRT_解析登录结果", "解析登录结果");
        UGUser user = UserStore.getInstance().getLoginedUser();

        // Every field below takes the response value if present and the stored user's current
        // value otherwise.
        user.setUid(accountObject.optString("uid", user.getUid()));

        user.setName(accountObject.optString("name", user.getName()));

        user.setLoginName(accountObject.optString("loginName", user.getLoginName()));

        user.setToken(accountObject.optString("token", user.getToken()));

        user.setDiffEmail(accountObject.optInt("diffEmail", user.getDiffEmail()));

        user.setEmailVerified(accountObject.optInt("emailVerified", user.getEmailVerified()));

        user.setNewAccount(accountObject.optInt("newAccount", user.getNewAccount()));
        user.setOfficialAccount(accountObject.optString("officialAccount", user.getOfficialAccount()));
        // The boolean getters isOfficialBind and isBind are turned into 1 or 0, so the fallback
        // has the same int form the response would carry.
        user.setOfficialBind(accountObject.optInt("officialBind", user.isOfficialBind() ? 1 : 0));
        user.setPhoneVerified(accountObject.optInt("phoneVerified", user.getPhoneVerified()));

        user.setIsBind(accountObject.optInt("isBind", user.isBind() ? 1 : 0));

        user.setAccountType(accountObject.optInt("accountType", user.getAccountType()));

        user.setOtherAccount(accountObject.optString("otherAccount", user.getOtherAccount()));
        user.setOtherPlatName(accountObject.optString("otherPlatName", user.getOtherPlatName()));
        try {
            // getString throws when the key is missing. The catch turns that into a log line only,
            // so these debug lines never stop the method from returning the user.
            Log.d("UGSDK", "绑定用户的账户类型： " + accountObject.getString("accountType"));
            Log.d("UGSDK", "绑定用户是否已经绑定： " + accountObject.getString("isBind"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("UGSDK", "Json解析异常");
        }

        return user;
    }

    /**
     * Parses a bind or login-method reply into a new UGUser that holds only tokens, phone and bind
     * state; no uid is read. It returns null only for a null body.
     */
    private static UGUser parseLMDPassBindResult(JSONObject json) {
        if (json == null) {
            return null;
        }
        UGUser user = new UGUser();

        try {
            // The access_token value must itself be JSON text with a non-empty token member. When
            // it is, the whole text is stored, not the inner token; text without a token member is
            // ignored.
            if (json.has("access_token")) {
                String token = json.optString("access_token", "");
                String token_string = new JSONObject(token).optString("token", "");
                if (!token_string.equals("")) {
                    user.setToken(json.optString("access_token", ""));
                }
            }

            if (json.has("refresh_token")) {
                String refresh_token = json.optString("refresh_token", "");
                String refresh_token_string = new JSONObject(refresh_token).optString("token", "");
                if (!refresh_token_string.equals("")) {
                    user.setRefreshToken(json.optString("refresh_token", ""));
                }
            }
        } catch (JSONException e) {
            // Both token checks share one try, so a malformed access_token also skips the
            // refresh_token check. The phone and platform fields below are still parsed.
            Log.e("UGSDK", "解析绑定结果出错" + e);
        }


        String phone = json.optString("phone_num", "");
        if (!phone.equals("")) {
            user.setPhone(phone);
            user.setAccountType(Constants.LoginType.Official);
            user.setOfficialBind(1);
        } else {
            user.setPhone("");
            user.setOfficialBind(0);
        }
        user.setAccountType(0);
        // Same substring rules as parseUserInfo: later markers win, zt alone gives isBind 0, and
        // the account type ends as 0 when no marker matches.
        String third_party = (json.optString("third_party", ""));
        if (!third_party.equals("")) {
            if (third_party.contains("zt")) {
                user.setIsBind(0);
            }
            if (third_party.contains("qq")) {
                user.setAccountType(Constants.LoginType.QQ);
                user.setIsBind(1);
            }
            if (third_party.contains("wechat")) {
                user.setAccountType(Constants.LoginType.WeChat);
                user.setIsBind(1);
            }
            if (third_party.contains("taptap")) {
                user.setAccountType(Constants.LoginType.TapTap);
                user.setIsBind(1);
            }
        } else {
            user.setIsBind(0);
        }
        return user;
    }


    /**
     * 手机绑定
     *
     * @param Uid
     * @param phone
     * @param code
     * @param OtherPlat
     * @param listener
     */
    public static void bindPhone(String Uid, String phone, String code, int OtherPlat, final IApiListener<UGUser> listener) {
        // Phone binding is sent through execute with the uid, phone, code and platform type id.
        // Like bindOtherPlat, the reply is merged into the stored user by parseBindResult.
        ApiRequest senRequest = new ApiRequest.Builder("/user/bindOtherPlat")
                .addParam("uid", Uid)
                .addParam("phone", phone)
                .addParam("code", code)
                .addParam("typeId", "" + OtherPlat)
                .build();
        Log.d("UGSDK", "bindOtherPlat called in UserApi...");
        senRequest.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // parseBindResult gets the Phone type here, but the type stored on the user comes
                // from the reply's accountType or the stored value.
                UGUser user = parseBindResult(Constants.LoginType.Phone, json);
                if (user != null) {
                    listener.onSuccess(user);
                } else {
                    listener.onFailed(4, "binding response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 手机，或邮箱 切换登录
     *
     * @param type
     * @param user
     * @param code
     * @param loginDeviceId
     * @param listener
     */
    public static void changelogin(int type, String user, String code, String loginDeviceId, final IApiListener<UGUser> listener) {
        // The type is sent as text in typeId. Whatever type was given, the parsed user is tagged
        // as an e-mail login.
        ApiRequest senRequest = new ApiRequest.Builder("/user/changeLoginAccount")
                .addParam("typeId", type + "")
                .addParam("newAccount", user)
                .addParam("loginDeviceId", loginDeviceId)
                .addParam("code", code)
                .build();
        senRequest.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser userInfo = parseLoginResult(Constants.LoginType.Email, json);
                if (userInfo != null) {
                    // As in _defaultLogin, the new uid is added as the ta_account_id session
                    // callback parameter before the listener runs.
                    AdjustSDK.getInstance().addSessionCallbackParameters("ta_account_id", userInfo.getUid());
                    listener.onSuccess(userInfo);
                } else {
                    listener.onFailed(4, "手机/邮箱login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 第三方账号切换登录
     *
     * @param postType
     * @param activity
     * @param type
     * @param newAppUserId
     * @param extraData
     * @param oldAppUid
     * @param listener
     */
    public static void changePlatformLogin(int postType, Activity activity, int type, String newAppUserId, String extraData, String oldAppUid, final IApiListener<UGUser> listener) {
        // The old uid and the new platform account id are both sent, so the server can move the
        // login from one to the other.
        ApiRequest senRequest = new ApiRequest.Builder("/account/app/changeOtherLoginAccount")
                .addParam("newAccount", newAppUserId)
                .addParam("typeId", "" + type)
                .addParam("extraData", extraData)
                .addParam("uid", oldAppUid)
                .build();
        Log.d("UGSDK", "changePlatformLogin called in UserApi...");
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The parsed user keeps the platform type passed as type. The new uid is then
                // registered with AdjustSDK.
                UGUser userInfo = parseLoginResult(type, json);
                if (userInfo != null) {
                    AdjustSDK.getInstance().addSessionCallbackParameters("ta_account_id", userInfo.getUid());
                    listener.onSuccess(userInfo);
                } else {
                    listener.onFailed(4, "google/facebook/ios login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 创建官方账号
     *
     * @param postType
     * @param activity
     * @param phonePrefix
     * @param phone
     * @param pass
     * @param confirmPass
     * @param code
     * @param certification
     * @param email
     * @param listener
     */
    public static void createOfficialAccount(int postType, Activity activity, String phonePrefix, String phone, String pass, String confirmPass, String code, int certification, String email, final IApiListener<UGUser> listener) {
        // Sign-up sends the nation code, phone, password, SMS code and configured app id. A reply
        // with a user_id is returned as an official-type user.
        ApiRequest senRequest = new ApiRequest.Builder("/auth/signUpWithPhonePassWord")
                .addParam("nation", phonePrefix)
                .addParam("phone_num", phone)
                .addParam("password", pass)
                .addParam("verification_code", code)
                .addParam("app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
                .build();
        Log.d("UGSDK", "createOfficialAccount called in UserApi...");
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // A new account reply with is_new true also fires the register-complete event
                // inside parseLoginResult.
                UGUser user = parseLoginResult(Constants.LoginType.Official, json);
                if (user != null) {
                    listener.onSuccess(user);
                } else {
                    listener.onFailed(4, "official login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 账号绑定账号密码创建
     *
     * @param postType
     * @param activity
     * @param uid
     * @param phonePrefix
     * @param phone
     * @param password
     * @param certification
     * @param listener
     */
    public static void BindOfficialAccountWithPhonePwd(int postType, Activity activity, String uid, String phonePrefix, String phone, String password, int certification, final IApiListener<UGUser> listener) {
        // typeId carries the certification argument as decimal text. The reply is parsed as an
        // official login.
        ApiRequest senRequest = new ApiRequest.Builder("/account/app/bindAccountWithPassword")
                .addParam("uid", uid)
                .addParam("phonePrefix", phonePrefix)
                .addParam("phone", phone)
                .addParam("password", password)
                .addParam("typeId", certification + "")
                .build();
        Log.d("UGSDK", "BindOfficialAccountWithPhonePwd called in UserApi...");
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser user = parseLoginResult(Constants.LoginType.Official, json);
                if (user != null) {
                    listener.onSuccess(user);
                } else {
                    listener.onFailed(4, "official login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 账号绑定邮箱密码创建
     *
     * @param postType
     * @param activity
     * @param uid
     * @param email
     * @param password
     * @param certification
     * @param listener
     */
    public static void BindOfficialAccountWithEmailPwd(int postType, Activity activity, String uid, String email, String password, int certification, final IApiListener<UGUser> listener) {
        ApiRequest senRequest = new ApiRequest.Builder("account/app/bindAccountWithEmailPassword")
                .addParam("uid", uid)
                .addParam("email", email)
                .addParam("password", password)
                .addParam("typeId", certification + "")
                .build();
        // As with the phone variant, the reply is parsed as an official login, and typeId carries
        // certification.
        Log.d("UGSDK", "BindOfficialAccountWithEmailPwd called in UserApi...");
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser user = parseLoginResult(Constants.LoginType.Official, json);
                if (user != null) {
                    listener.onSuccess(user);
                } else {
                    listener.onFailed(4, "official login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 账号绑定手机验证码创建
     *
     * @param postType
     * @param activity
     * @param uid
     * @param phonePrefix
     * @param phone
     * @param code
     * @param certification
     * @param listener
     */
    public static void BindOfficialAccountWithPhoneVef(int postType, Activity activity, String uid, String phonePrefix, String phone, String code, int certification, final IApiListener<UGUser> listener) {
        // Needs a logged-in user, whose decoded token authorises the bind. The reply is read by
        // parseLMDPassBindResult, so the result holds tokens, phone and bind state rather than a
        // uid.
        String tokenJson = SDKManager.getInstance().decodeTokenJson(SDKManager.getInstance().getLoginedUser().getToken())[0];
        ApiRequest senRequest = new ApiRequest.Builder("/bind/phoneNum")
                .addParam("nation", phonePrefix)
                .addParam("phone_num", phone)
                .addParam("verification_code", code)
                .setToken(tokenJson)
                .build();
        Log.d("UGSDK", "BindOfficialAccountWithPhoneVef called in UserApi...");
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser user = parseLMDPassBindResult(json);
                if (user != null) {
                    listener.onSuccess(user);
                } else {
                    listener.onFailed(4, "official login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 账号绑定邮箱验证码创建
     *
     * @param postType
     * @param activity
     * @param uid
     * @param email
     * @param code
     * @param certification
     * @param listener
     */
    public static void BindOfficialAccountWithEmailVef(int postType, Activity activity, String uid, String email, String code, int certification, final IApiListener<UGUser> listener) {
        // Binds by e-mail code with the uid and certification type id. The reply is parsed as an
        // official login.
        ApiRequest senRequest = new ApiRequest.Builder("/account/app/bindAccountWithEmailCode")
                .addParam("uid", uid)
                .addParam("email", email)
                .addParam("code", code)
                .addParam("typeId", certification + "")
                .build();
        Log.d("UGSDK", "BindOfficialAccountWithEmailVef called in UserApi...");
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser user = parseLoginResult(Constants.LoginType.Official, json);
                if (user != null) {
                    listener.onSuccess(user);
                } else {
                    listener.onFailed(4, "official login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 官方账号登录密码
     *
     * @param postType
     * @param activity
     * @param phonePrefix
     * @param phone
     * @param password
     * @param listener
     */
    public static void LoginOfficialAccountWithPhonePwd(int postType, Activity activity, String phonePrefix, String phone, String password, final IApiListener<UGUser> listener) {
        // Password login for an official account by nation code and phone. The configured app id
        // is added as in the other /auth calls.
        ApiRequest senRequest = new ApiRequest.Builder("/auth/signInWithPhonePassWord")
                .addParam("nation", phonePrefix)
                .addParam("phone_num", phone)
                .addParam("password", password)
                .addParam("app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
                .build();
        Log.d("UGSDK", "LoginOfficialAccountWithPhonePwd called in UserApi...");
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser user = parseLoginResult(Constants.LoginType.Official, json);
                if (user != null) {
                    listener.onSuccess(user);
                } else {
                    listener.onFailed(4, "official login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 官方账号登录邮箱
     *
     * @param postType
     * @param activity
     * @param Uid
     * @param email
     * @param pass
     * @param certification
     * @param listener
     */
    public static void LoginOfficialAccountWithEmailPwd(int postType, Activity activity, String Uid, String email, String pass, int certification, final IApiListener<UGUser> listener) {
        ApiRequest senRequest = new ApiRequest.Builder("/account/app/changeLoginAccountWithEmailPass")
                .addParam("uid", Uid)
                .addParam("email", email)
                .addParam("password", pass)
                .addParam("typeId", certification + "")
                .build();
        Log.d("UGSDK", "BindOfficialAccountWithEmailPwd called in UserApi...");
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // This e-mail-password login also registers the uid with AdjustSDK, as changelogin
                // and changePlatformLogin do.
                UGUser user = parseLoginResult(Constants.LoginType.Official, json);
                if (user != null) {
                    AdjustSDK.getInstance().addSessionCallbackParameters("ta_account_id", user.getUid());
                    listener.onSuccess(user);
                } else {
                    listener.onFailed(4, "official login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 官方账号手机号验证码
     *
     * @param postType
     * @param activity
     * @param Uid
     * @param phonePrefix
     * @param phone
     * @param code
     * @param certification
     * @param listener
     */
    public static void LoginOfficialAccountWithPhoneVef(int postType, Activity activity, String Uid, String phonePrefix, String phone, String code, int certification, final IApiListener<UGUser> listener) {
        // Login by phone code with the uid and certification type id. The reply must carry a
        // user_id.
        ApiRequest senRequest = new ApiRequest.Builder("/account/app/changeLoginAccountWithCode")
                .addParam("uid", Uid)
                .addParam("phonePrefix", phonePrefix)
                .addParam("phone", phone)
                .addParam("code", code)
                .addParam("typeId", certification + "")
                .build();
        Log.d("UGSDK", "LoginOfficialAccountWithPhoneVef called in UserApi...");
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser user = parseLoginResult(Constants.LoginType.Official, json);
                if (user != null) {
                    listener.onSuccess(user);
                } else {
                    listener.onFailed(4, "official login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 官方账号登录或注册手机号验证码
     *
     * @param postType
     * @param activity
     * @param nation
     * @param phone
     * @param code
     * @param listener
     */
    public static void LoginAndRegisterOfficialAccountWithPhoneVef(int postType, Activity activity, String nation, String phone, String code, final IApiListener<UGUser> listener) {
        // One endpoint both logs in and registers. parseLoginResult fires the register-complete
        // event when the reply flags is_new.
        ApiRequest senRequest = new ApiRequest.Builder("/auth/signIn")
                .addParam("nation", nation)
                .addParam("phone_num", phone)
                .addParam("verification_code", code)
                .addParam("app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
                .build();
        Log.d("UGSDK", "LoginAndRegisterOfficialAccountWithPhoneVef called in UserApi...");
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser user = parseLoginResult(Constants.LoginType.Official, json);
                if (user != null) {
                    listener.onSuccess(user);
                } else {
                    listener.onFailed(4, "official login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 官方账号登录邮箱验证码
     *
     * @param postType
     * @param activity
     * @param Uid
     * @param email
     * @param code
     * @param certification
     * @param listener
     */
    public static void LoginOfficialAccountWithEmailVef(int postType, Activity activity, String Uid, String email, String code, int certification, final IApiListener<UGUser> listener) {
        // Login by e-mail code with the uid and certification type id. The reply is parsed as an
        // official login.
        ApiRequest senRequest = new ApiRequest.Builder("/account/app/changeLoginAccountWithEmailCode")
                .addParam("uid", Uid)
                .addParam("email", email)
                .addParam("code", code)
                .addParam("typeId", certification + "")
                .build();
        Log.d("UGSDK", "BindOfficialAccountWithEmailVef called in UserApi...");
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser user = parseLoginResult(Constants.LoginType.Official, json);
                if (user != null) {
                    listener.onSuccess(user);
                } else {
                    listener.onFailed(4, "official login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 判断官方账号是否已存在
     *
     * @param postType
     * @param activity
     * @param Uid
     * @param certification
     * @param index
     * @param phonePrefix
     * @param phone
     * @param email
     * @param listener
     */
    public static void CheckOfficialAccountExist(int postType, Activity activity, String Uid, int certification, int index, String phonePrefix, String phone, String email, final IApiListener<String> listener) {
        ApiRequest senRequest = new ApiRequest.Builder("/account/comm/officialAccountExist")
                .addParam("uid", Uid)
                .addParam("typeId", certification + "")
                .addParam("index", index + "")
                .addParam("phonePrefix", phonePrefix)
                .addParam("phone", phone)
                .addParam("email", email)
                .build();
        Log.d("UGSDK", "CheckOfficialAccountExist called in UserApi...");
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The body is ignored and the listener gets the literal "success", so the outcome
                // is shown only by which callback runs.
                listener.onSuccess("success");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 重置官方账号手机号密码
     *
     * @param postType
     * @param activity
     * @param phonePrefix
     * @param phone
     * @param code
     * @param pass
     * @param confirmPass
     * @param certification
     * @param listener
     */
    public static void ResetOfficialAccountWithPhonePwd(int postType, Activity activity, String phonePrefix, String phone, String code, String pass, String confirmPass, int certification, final IApiListener<String> listener) {
        // Resets the password with an SMS code. On success, any new tokens in the reply are copied
        // onto SDKManager's current user.
        ApiRequest senRequest = new ApiRequest.Builder("/auth/modifyPasswordWithPhone")
                .addParam("nation", phonePrefix)
                .addParam("phone_num", phone)
                .addParam("verification_code", code)
                .addParam("password", pass)
                .addParam("app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
                .build();
        Log.d("UGSDK", "ResetOfficialAccountWithPhonePwd called in UserApi...");
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {

                try {
                    // A token is taken only when its value parses as JSON with a non-empty token
                    // member, as in parseLMDPassBindResult. The raw text is stored.
                    if (json.has("access_token")) {
                        String token = json.optString("access_token", "");
                        String token_string = new JSONObject(token).optString("token", "");
                        if (!token_string.equals("")) {
                            if (SDKManager.getInstance().currLoginedUser != null) {
                                SDKManager.getInstance().currLoginedUser.setToken(json.optString("access_token", ""));
                            }
                        }
                    }

                    if (json.has("refresh_token")) {
                        String refresh_token = json.optString("refresh_token", "");
                        String refresh_token_string = new JSONObject(refresh_token).optString("token", "");
                        if (!refresh_token_string.equals("")) {
                            if (SDKManager.getInstance().currLoginedUser != null) {
                                SDKManager.getInstance().currLoginedUser.setRefreshToken(json.optString("refresh_token", ""));
                            }
                        }
                    }
                    // The current user is saved through UserStore only when one exists. With no
                    // logged-in user, the reply's tokens are not kept.
                    if (SDKManager.getInstance().currLoginedUser != null) {
                        UserStore.getInstance().saveLoginedUser(SDKManager.getInstance().currLoginedUser);
                    }
                } catch (JSONException e) {
                    Log.e("UGSDK", "解析绑定结果出错" + e);
                }

                // This is outside the try, so success is reported even when the token text fails
                // to parse.
                listener.onSuccess("success");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 重置官方账号邮箱密码
     *
     * @param postType
     * @param activity
     * @param Uid
     * @param email
     * @param code
     * @param pass
     * @param confirmPass
     * @param certification
     * @param listener
     */
    public static void ResetOfficialAccountWithEmailPwd(int postType, Activity activity, String Uid, String email, String code, String pass, String confirmPass, int certification, final IApiListener<String> listener) {
        // Unlike the phone variant, the confirmation password is sent too and the reply is not
        // read.
        ApiRequest senRequest = new ApiRequest.Builder("/account/comm/resetAccountWithEmail")
                .addParam("uid", Uid)
                .addParam("email", email)
                .addParam("code", code)
                .addParam("password", pass)
                .addParam("confirmpass", confirmPass)
                .addParam("typeId", certification + "")
                .build();
        Log.d("UGSDK", "ResetOfficialAccountWithEmailPwd called in UserApi...");
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onSuccess("success");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 校验官方账号邮箱
     *
     * @param postType
     * @param activity
     * @param Uid
     * @param OfficialEmail
     * @param Code
     * @param listener
     */
    public static void VerifyOfficialAccountEmail(int postType, Activity activity, String Uid, String OfficialEmail, String Code, final IApiListener<String> listener) {
        // Confirms an e-mail address for a uid with a code. The reply body is ignored.
        ApiRequest senRequest = new ApiRequest.Builder("account/app/verifyEmailInAccount")
                .addParam("uid", Uid)
                .addParam("email", OfficialEmail)
                .addParam("code", Code)
                .build();
        Log.d("UGSDK", "VerifyOfficialAccountEmail called in UserApi...");
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onSuccess("success");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 实名认证
     *
     * @param postType
     * @param activity
     * @param userId
     * @param idCard
     * @param realName
     * @param listener
     */
    public static void CheckRealName(int postType, Activity activity, String userId, String idCard, String realName, final IApiListener<String> listener) {
        // Requires a logged-in user with a stored token.
        UGUser user = SDKManager.getInstance().getLoginedUser();
        String tokenJson = SDKManager.getInstance().decodeTokenJson(user.getToken())[0];
        // The user id to check is a parameter, while the authorising token always comes from the
        // logged-in user.
        ApiRequest senRequest = new ApiRequest.Builder("/auth/realName")
                .addParam("app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
                .addParam("user_id", userId)
                .addParam("id_card", idCard)
                .addParam("real_name", realName)
                .setToken(tokenJson)
                .build();
        Log.d("UGSDK", "realName called in UserApi...");
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject ret = null;
                try {
                    // getInt throws when err_code is missing. Any exception in this block is only
                    // logged, and neither callback runs.
                    int err_code = json.getInt("err_code");
                    if (err_code == 0) {
                        ret = new JSONObject();
                        ret.put("age", json.getInt("age"));
                        ret.put("certification", 1); //认证成功
                        long server_time = json.getLong("server_time");
                        long play_time = json.getLong("play_time");
                        ret.put("play_time", play_time);
                        // Remaining time is play_time minus server_time, floored at 0, and it is 0
                        // when play_time is not positive. For example, server_time 1000 and
                        // play_time 4600 give 3600, and play_time 800 gives 0.
                        if (play_time > 0) {
                            long surplusTime = play_time - server_time;
                            ret.put("surplusTime", surplusTime > 0 ? surplusTime : 0);
                        } else {
                            ret.put("surplusTime", 0);
                        }

                        // The result goes out as a JSON string, not an object, so listeners parse
                        // it again.
                        listener.onSuccess(ret.toString());
                    } else {
                        String error_msg = json.getString("error_msg");
                        listener.onFailed(err_code, error_msg);
                    }
                } catch (Exception e) {
                    Log.e("UGSDK", ".", e);
                }

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 更新实名认证
     *
     * @param postType
     * @param activity
     * @param userId
     * @param idCard
     * @param realName
     * @param listener
     */
    public static void UpdateRealName(int postType, Activity activity, String userId, String idCard, String realName, final IApiListener<String> listener) {
        String tokenJson = SDKManager.getInstance().decodeTokenJson(SDKManager.getInstance().getLoginedUser().getToken())[0];
        ApiRequest senRequest = new ApiRequest.Builder("/user/updateRealName")
                .addParam("user_id", userId)
                .addParam("id_card", idCard)
                .addParam("real_name", realName)
                .setToken(tokenJson)
                .build();
        Log.d("UGSDK", "update realName called in UserApi...");
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject ret = null;
                try {
                    // Same reply handling as CheckRealName, so both hand listeners a JSON string
                    // of the same shape.
                    int err_code = json.getInt("err_code");
                    if (err_code == 0) {
                        ret = new JSONObject();
                        ret.put("age", json.getInt("age"));
                        ret.put("certification", 1); //认证成功
                        long server_time = json.getLong("server_time");
                        long play_time = json.getLong("play_time");
                        ret.put("play_time", play_time);
                        if (play_time > 0) {
                            long surplusTime = play_time - server_time;
                            ret.put("surplusTime", surplusTime > 0 ? surplusTime : 0);
                        } else {
                            ret.put("surplusTime", 0);
                        }

                        listener.onSuccess(ret.toString());
                    } else {
                        String error_msg = json.getString("error_msg");
                        listener.onFailed(err_code, error_msg);
                    }
                } catch (Exception e) {
                    Log.e("UGSDK", ".", e);
                }

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    public static void GetRealName(int postType, Activity activity, final IApiListener<JSONObject> listener) {
        String tokenJson = SDKManager.getInstance().decodeTokenJson(SDKManager.getInstance().getLoginedUser().getToken())[0];
        ApiRequest senRequest = new ApiRequest.Builder("/user/getRealName")
                .setToken(tokenJson)
                .build();

        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject ret = null;
                try {
                    // id_card and real_name default to empty strings. Only a missing err_code, or
                    // a missing error_msg on failure, makes this block throw.
                    int err_code = json.getInt("err_code");
                    if (err_code == 0) {
                        ret = new JSONObject();
                        ret.put("id_card", json.optString("id_card", ""));
                        ret.put("real_name", json.optString("real_name", ""));
                        listener.onSuccess(ret);
                    } else {
                        String error_msg = json.getString("error_msg");
                        listener.onFailed(err_code, error_msg);
                    }
                } catch (Exception e) {
                    Log.e("UGSDK", ".", e);
                }

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 评论
     *
     * @param activity
     * @param Uid
     * @param starNum
     * @param shopType
     * @param des
     * @param listener
     */
    public static void EvluateComment(Activity activity, String Uid, int starNum, int shopType, String des, final IApiListener<String> listener) {
        ApiRequest senRequest = new ApiRequest.Builder("/comment/app/comment")
                .addParam("uid", Uid)
                .addParam("starNum", "" + starNum)
                .addParam("shopType", "" + shopType)
                .addParam("des", des)
                .build();
        // The post type is fixed at 1. The reply is ignored and the listener gets an empty string.
        senRequest._execute(1, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    listener.onSuccess("");
                } catch (Exception e) {
                    Log.e("UGSDK", ".", e);
                }

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 注销账号
     *
     * @param activity
     * @param Uid
     * @param listener
     */
    public static void LogOff(Activity activity, String Uid, final IApiListener<String> listener) {
        ApiRequest senRequest = new ApiRequest.Builder("/account/app/logOff")
                .addParam("uid", Uid)
                .build();
        senRequest._execute(1, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject object = null;
                try {
                    // optJSONObject returns null for a missing data member, and the toString call
                    // then throws. The catch logs it and no callback is made.
                    object = json.optJSONObject("data");
                    listener.onSuccess(object.toString());
                } catch (Exception e) {
                    Log.e("UGSDK", ".", e);
                }

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 取消注销账号
     *
     * @param activity
     * @param Uid
     * @param listener
     */
    public static void CancelLogOff(Activity activity, String Uid, final IApiListener<String> listener) {
        ApiRequest senRequest = new ApiRequest.Builder("/account/app/cancelLogOff")
                .addParam("uid", Uid)
                .build();
        senRequest._execute(1, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // As in EvluateComment, success carries an empty string and the reply is not
                    // read.
                    listener.onSuccess("");
                } catch (Exception e) {
                    Log.e("UGSDK", ".", e);
                }

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    public static void GetRoleList(int postType, Activity activity, String Uid, final IApiListener<ArrayList> listener) {
        ApiRequest senRequest = new ApiRequest.Builder("/account/app/roleList")
                .addParam("uid", Uid)
                .build();
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // A missing data array gives null, which roleInfoList turns into a null
                    // result, so listeners must accept a null list.
                    JSONArray mJSONArray = json.optJSONArray("data");
                    listener.onSuccess(roleInfoList(mJSONArray));
                } catch (Exception e) {
                    Log.e("UGSDK", ".", e);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Builds one UGRoleData per element and returns null for a null or empty array. A
     * JSONException ends the loop early and returns the roles parsed so far.
     */
    private static ArrayList roleInfoList(JSONArray jsonArray) {
        if (null == jsonArray || jsonArray.length() == 0) {
            return null;
        }
        ArrayList<UGRoleData> roleList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject mJSONObject = jsonArray.getJSONObject(i);
                UGRoleData roleData = new UGRoleData();
                // createTime is read as a string and parsed with Long.valueOf. A missing value
                // becomes "" and throws NumberFormatException, which this catch does not handle.
                // It reaches GetRoleList's catch, so no callback runs.
                roleData.setCreateTime(Long.valueOf(mJSONObject.optString("createTime", "")));
                // Level and zoneId are read as ints and stored as text, each defaulting to "0".
                roleData.setRoleLevel(mJSONObject.optInt("level", 0) + "");
                roleData.setRoleName(mJSONObject.optString("name", ""));
                roleData.setServerID(mJSONObject.optInt("zoneId", 0) + "");
                roleData.setServerName(mJSONObject.optString("zoneName", ""));
                roleList.add(roleData);
            }
        } catch (JSONException e) {
            Log.d("ugsdk", e.toString());
        }
        return roleList;
    }

    /**
     * 获取adjust事件列表
     *
     * @param postType
     * @param activity
     * @param listener
     */
    public static void GetAdjustEventList(int postType, Activity activity, final IApiListener<ArrayList> listener) {
        ApiRequest senRequest = new ApiRequest.Builder("/app/adjust/event/info")
                .build();
        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // The event array sits at data.events. A missing data object throws inside the
                    // try and is only logged.
                    JSONObject data = json.optJSONObject("data");
                    JSONArray mJSONArray = data.optJSONArray("events");
                    listener.onSuccess(adjustEventList(mJSONArray));
                } catch (Exception e) {
                    Log.e("UGSDK", ".", e);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Only the first element of each event's tokens array is kept as that event's token.
     */
    private static ArrayList adjustEventList(JSONArray jsonArray) {
        if (null == jsonArray || jsonArray.length() == 0) {
            return null;
        }
        ArrayList<UGAdjustEventData> eventList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject mJSONObject = jsonArray.getJSONObject(i);
                UGAdjustEventData eventData = new UGAdjustEventData();
                eventData.setEventName(mJSONObject.optString("name", ""));
                // An empty tokens array makes get(0) throw JSONException, which stops the loop.
                // With three events and an empty second token list, the result holds just the
                // first event. A missing tokens array throws a NullPointerException, which escapes
                // to the caller's catch instead.
                Object object = mJSONObject.optJSONArray("tokens").get(0);
                String eventToken = object.toString();
                Log.d("UGSDK", String.format("event token : %s", eventToken));
                eventData.setEventToken(eventToken);
                eventList.add(eventData);
            }
        } catch (JSONException e) {
            Log.d("ugsdk", e.toString());
        }
        // This size log runs for partial lists too, so an early stop shows up as a smaller count.
        Log.d("UGSDK", String.format("event list size : %d", eventList.size()));
        return eventList;
    }

    /**
     * 保存谷歌推送Token
     *
     * @param activity
     * @param Uid
     * @param token
     * @param listener
     */
    public static void saveFireBaseCloudToken(Activity activity, String Uid, String token, final IApiListener listener) {
        ApiRequest senRequest = new ApiRequest.Builder("/fireBase/app/saveFireBaseCloudToken")
                .addParam("uid", Uid)
                .addParam("token", token)
                .build();
        // The post type is fixed at 1. The reply is ignored and the listener gets an empty string.
        senRequest._execute(1, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onSuccess("");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 点击协议上传
     *
     * @param activity
     * @param typeId
     * @param deviceType
     * @param listener
     */
    public static void uploadActionAboutAgreement(Activity activity, int typeId, int deviceType, final IApiListener listener) {
        // The version name falls back to "0.0.0" when the package lookup fails, so the request is
        // still sent.
        String versionName = "0.0.0";
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("UGSDK", "get application version name failed.");
            e.printStackTrace();
        }
        ApiRequest senRequest = new ApiRequest.Builder("/account/app/clickAgreement")
                .addParam("typeId", Integer.toString(typeId))
                .addParam("deviceType", Integer.toString(deviceType))
                .addParam("editionId", versionName)
                .build();
        // Post type 0, as in getMultilingual and the two rapid-phone logins.
        senRequest._execute(0, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onSuccess("");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 刷新一下token
     *
     * @param postType
     * @param activity
     * @param currLoginedUser
     * @param listener
     */
    public static void refreshAccessToken(int postType, Activity activity, UGUser currLoginedUser, final IApiListener listener) {
        // The refresh token, not the access token, is decoded, and its first element authorises
        // the request. The raw reply goes to the listener, which must store the new tokens itself.
        String[] strings = SDKManager.getInstance().decodeTokenJson(currLoginedUser.getRefreshToken());
        ApiRequest senRequest = new ApiRequest.Builder("/auth/refreshToken")
                .setToken(strings[0])
                .build();

        senRequest._execute(postType, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onSuccess(json);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 获取多语言配置
     *
     * @param activity
     * @param listener
     */
    public static void getMultilingual(Activity activity, final IApiListener<Integer> listener) {
        ApiRequest senRequest = new ApiRequest.Builder("/account/app/getMultilingual")
                .build();
        senRequest._execute(0, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The language strings arrive under data. Without it the call fails with code 3;
                // otherwise LanguageHelper loads them and the listener only gets 0 as a completion
                // signal.
                JSONObject ret = json.optJSONObject("data");
                if (ret == null) {
                    listener.onFailed(3, "getMultilingual failed");
                    return;
                }
                LanguageHelper.fromJson(ret);
                listener.onSuccess(0);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }


    /**
     * 一键登录，用token向服务器登录
     *
     * @param phone
     * @param token
     * @param activity
     * @param listener
     */
    public static void txOauthLogin(String phone, String token, Activity activity, final IApiListener<UGUser> listener) {
        // Rapid phone login sends the configured app id and the phone token. A parsed user is
        // tagged with the TXOauth type.
        ApiRequest senRequest = new ApiRequest.Builder("/auth/signInRapidPhone")
                .addParam("app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
                .addParam("phone_token", token)
                .build();
        senRequest._execute(0, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser userInfo = parseLoginResult(Constants.LoginType.TXOauth, json);
                Log.e("QRT====:", "QRT=====：_execute服务器登录成功：" + userInfo);
                if (userInfo != null) {
                    listener.onSuccess(userInfo);
                } else {
                    listener.onFailed(4, "_execute login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Log.e("QRT====:", "QRT=====：_execute服务器登录失败：" + errorCode);
                listener.onFailed(errorCode, errorMsg);
            }
        });
    }


    /**
     * 一键登录，用token向服务器登录  异美SDK
     *
     * @param appId
     * @param phone_token
     * @param auth_code
     * @param autoLoginId
     * @param process_id
     * @param activity
     * @param listener
     */
    public static void oneLoginYiMeiAuth(String appId, String phone_token, String auth_code, Object autoLoginId, String process_id, Activity activity, final IApiListener<UGUser> listener) {
        // The user is tagged as account type 14, and the listener may be null.
        ApiRequest senRequest = new ApiRequest.Builder("/auth/signInRapidPhone")
                .addParam("app_id", appId)
                .addParam("phone_token", phone_token)
                .addParam("auth_code", auth_code)
                .addParam("process_id", process_id)
                .addParam("mobile_auto_login_id", autoLoginId)
                .build();
        // Same endpoint as txOauthLogin, but the app id comes from the caller, and the auth code,
        // process id and auto-login id are added.
        senRequest._execute(0, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                UGUser userInfo = parseLoginResult(Constants.LoginType.ONELOGIN_YI_MEI, json);
                Log.d("UGSDK", "OneLogin YiMei auth succeed. _execute服务器登录成功：" + userInfo);
                if (listener != null) {
                    if (userInfo != null) {
                        listener.onSuccess(userInfo);
                    } else {
                        listener.onFailed(4, "_execute login response parse failed");
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Log.d("UGSDK", "OneLogin YiMei auth failed. _execute服务器登录失败：" + errorCode + " msg=" + errorMsg);
                if (listener != null) {
                    listener.onFailed(errorCode, errorMsg);
                }
            }
        });
    }
}
