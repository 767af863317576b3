/*
 * A central singleton that the game calls for the privacy agreement, initialization, login,
 * payment, role reporting, sharing, real-name certification and account binding. Most methods hand
 * the work to other manager singletons, API helpers or dialogs. Results come back through the
 * on... methods here, which update the current user, save it through UserStore and notify the
 * UGSDKListener. init stores that listener and the init params in GlobalConfig and starts the pay,
 * share and captcha modules, while manualInitSDK starts the login and binding modules. The
 * agreement flow runs agreementProX, then agreementPro's request, then the protocol dialog, and
 * records consent under "ug.agreement" so later calls skip straight to the callback. The current
 * user, the listener, the static IsBinding flag and the dialog stacks are shared state, and
 * several callbacks use the listener without a null check, so init must run first.
 */
package com.ug.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.ug.sdk.UGSDKListener;
import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IAgreement;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.IResponseCallback;
import com.ug.sdk.api.impl.RoleApi;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.app.LanguageHelper;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ApkHelper;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.common.utils.SystemUtils;
import com.ug.sdk.config.UGConfig;
import com.ug.sdk.data.UGInitParams;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGRefreshTokenData;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.data.UGShareObject;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.plugin.analytics.UGAnalytics;
import com.ug.sdk.service.attribution.adjust.AdjustSDK;
import com.ug.sdk.service.binding.UGBindingManager;
import com.ug.sdk.service.captcha.UGCaptchaManager;
import com.ug.sdk.service.certification.ICertificationListener;
import com.ug.sdk.service.certification.RealNameManager;
import com.ug.sdk.service.evaluate.EvaluateManager;
import com.ug.sdk.service.evaluate.TapTapReviewManager;
import com.ug.sdk.service.login.ILoginResultListener;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.service.pay.UGPayManager;
import com.ug.sdk.service.permission.IRequestPermissionCallBack;
import com.ug.sdk.service.share.IShareCallBack;
import com.ug.sdk.service.share.UGShareManager;
import com.ug.sdk.service.taptap.TapTapSdkInitializer;
import com.ug.sdk.store.UserStore;
import com.ug.sdk.tmp.OceanMngr;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialog;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.dialog.BindingDialog;
import com.ug.sdk.ui.dialog.Common.CommonTipsDialog;
import com.ug.sdk.ui.dialog.IChanegLoginCallback;
import com.ug.sdk.ui.dialog.LMDPassLoginMain.LMDPassLoginMainDialog;
import com.ug.sdk.ui.dialog.OfficialDialog.OfficialAccountLoginDialog;
import com.ug.sdk.ui.dialog.OfficialDialog.OfficialAccountReSetPwdDialog;
import com.ug.sdk.ui.dialog.PermissionDeclare.PermissionDeclareDialog;
import com.ug.sdk.ui.dialog.Protocol.ProtocolDialog;
import com.ug.sdk.ui.dialog.RealName.OfficialRealNameDialog;
import com.ug.sdk.ui.dialog.RealName.RealNameUpdateDialog;
import com.ug.sdk.ui.utils.UGLoadingUtils;
import com.ug.sdk.ui.widgets.UpdateDialog;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every entry point reaches the same state through getInstance(), which creates the single object
 * lazily on first use without any locking.
 */
public class SDKManager {

    private static SDKManager instance;
    /**
     * Holds the logged-in user, or null when nobody is logged in. The login, change-login, unbind
     * and upgrade handlers and updateCurrentLoginUser replace it; logout and onLogout set it to
     * null. pay and submitGameData check it for null, while sendFirebaseToken, onBindSuccess and
     * the certification callbacks dereference it directly.
     */
    public UGUser currLoginedUser;
    /**
     * Set at the start of init, before the parameter check, so even an init call that throws
     * replaces the previous listener.
     */
    private UGSDKListener listener;
    private boolean inited = false;
    // sdk是否在初始化中
    private boolean initing = false;
    private boolean loginAfterInit = false;

    /**
     * These stacks are static and public, so all code in the process shares them; no method in
     * this class pushes to them or pops from them.
     */
    public static Stack<BaseDialog> dialogStack = new Stack<>();
    public static Stack<BaseDialogFragment> dialogFragmentStack = new Stack<>();

    private SDKManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    public void initSDK(Activity activity) {
    }

    // 根据区域获取语言设置
    public void getLanguageSetting(final Activity activity, UGInitParams params, final IApiListener<Integer> listener) {
        // The params are stored globally before the request is sent, the same step that
        // agreementPro and init take.
        GlobalConfig.getInstance().setInitParams(params);
        UserApi.getMultilingual(activity, new IApiListener<Integer>() {
            @Override
            public void onSuccess(Integer title) {
                // The language is applied to the activity before the caller's listener runs, so
                // the caller's onSuccess code already runs under the new language setting.
                LanguageHelper.setLanguage(activity);
                listener.onSuccess(title);
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure, the code and message pass through unchanged and no language is
                // applied.
                listener.onFailed(code, msg);
            }
        });
    }

    /**
     * Once "ug.agreement" is stored as non-zero, agreementListener is called at once with no
     * request and no dialog. Otherwise the protocol URLs are fetched and the dialog is shown. If
     * the fetch fails, the only dialog offered exits the app.
     */
    public void agreementProX(final Activity activity, UGInitParams params, final IAgreement agreementListener) {
        int status = StoreUtils.getInt(activity, "ug.agreement", 0);
        if (status != 0) {
            Log.e("UGSDK", "已经同意过直接跳转");
            agreementListener.onAgreement();
            return;
        }

        agreementPro(activity, params, new IApiListener<UGConfig>() {
            @Override
            public void onSuccess(UGConfig params) {
                String privacyProtocolUrl = params.getPrivacyProtocolUrl();
                String userProtocolUrl = params.getUserProtocolUrl();
                Log.d("UGSDK", "privacy protocol url:" + privacyProtocolUrl + "; user protocol url:" + userProtocolUrl);
                Log.e("UGSDK", "1");
                // The response callback is not assumed to run on the UI thread, and Android
                // dialogs must be shown from it, so the dialog work is posted to the activity's UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("UGSDK", "2");
                        // "ug_disagree_protocol" only controls the upload: while it is 0, the
                        // dialog-shown action is reported with the arguments 5 and 1. Once it is
                        // non-zero, the report is skipped but the dialog still opens; this class
                        // never writes that key.
                        int status = StoreUtils.getInt(activity, "ug_disagree_protocol", 0);
                        if (status == 0) {
                            // The upload runs in parallel with the dialog, which opens without
                            // waiting for it. Its result is only logged.
                            UserApi.uploadActionAboutAgreement(activity, 5, 1, new IApiListener() {
                                @Override
                                public void onSuccess(Object object) {
                                    Log.d("SDKManager:", "用户收到协议弹窗行为上传成功");
                                }

                                @Override
                                public void onFailed(int i, String errMsg) {
                                    Log.d("SDKManager:", "用户收到协议弹窗行为上传失败");
                                }
                            });
                        }
                        agreement(activity, privacyProtocolUrl, userProtocolUrl, agreementListener);
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("UGSDK", "ug sdk getAgreement 请求用户协议获取失败 failed. code:" + code + ";msg:" + msg);
                // missagreement is posted to the UI thread for the same reason as the success
                // path, because it opens a dialog.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        missagreement(activity);
                    }
                });
            }
        });
    }

    /**
     * Returns without calling the listener when the agreement is already stored, so callers must
     * check "ug.agreement" first, as agreementProX does. On success the listener receives the
     * protocol config parsed here. A null response and a parse error both report code 3.
     */
    private void agreementPro(final Activity activity, UGInitParams params, final IApiListener<UGConfig> listener) {
        int status = StoreUtils.getInt(activity, "ug.agreement", 0);
        if (status != 0) {
            Log.e("UGSDK", "隐私协议未打开 原因：已经同意过");
            return;
        }
        GlobalConfig.getInstance().setInitParams(params);
        // The app id comes from the local config key "imdpass.app.id", not from the params stored
        // just above.
        ApiRequest request = new ApiRequest.Builder("/auth/getOnlyApp")
                .addParam("app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
                .build();
        // 渠道传0
        request._execute(0, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                try {
                    if (resp == null) {
                        listener.onFailed(3, "/auth/getOnlyApp failed. response parse failed");
                        return;
                    }

                    UGConfig ugProtocol = new UGConfig();
                    // protocolJson can throw JSONException, which the catch below turns into
                    // failure code 3, the same code used for a null response.
                    ugProtocol.protocolJson(resp);
                    listener.onSuccess(ugProtocol);
                } catch (JSONException e) {
                    Log.e("UGSDK", "user/getAgreement failed. response parse failed with exception.", e);
                    listener.onFailed(3, "user/getAgreement failed.. response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // Network or server failures keep their own code and message, unlike the parse
                // failures above.
                listener.onFailed(code, msg);
            }
        });
    }

    /**
     * The flag is stored before agreementListener runs, so any later check of "ug.agreement"
     * skips the dialog.
     */
    private void agreement(final Activity activity, String privacyProtocolUrl, String userProtocolUrl, final IAgreement agreementListener) {
        Log.e("UGSDK", "打开隐私协议");
        // The protocol listener has only an agreed path, so agreementListener runs only after the
        // user agrees.
        ProtocolDialog.ShowDialog(activity, privacyProtocolUrl, userProtocolUrl, new ProtocolDialog.IProtocolListener() {
            @Override
            public void onAgreed() {
                // 记录为已同意的隐私协议
                StoreUtils.putInt(activity, "ug.agreement", 1);
                agreementListener.onAgreement();
            }
        });
    }

    /**
     * Shows a single-button tip whose only action finishes the activity and then exits the whole
     * app, so a user who cannot load the agreement cannot continue.
     */
    private void missagreement(final Activity activity) {
        android.util.Log.e("UGSDK", "隐私协议请求失败，弹窗打开提示");
        CommonTipsDialog.ResultCallBack exitCallback = new CommonTipsDialog.ResultCallBack() {
            @Override
            public void clickcallback() {
                activity.finish();
                SystemUtils.exitApp(activity);
            }
        };
        CommonTipsDialog.showDialog(activity, ResourceUtils.getString(activity, "R.string.ug_10304"),
                ResourceUtils.getString(activity, "R.string.ug_110011"),
                exitCallback,
                ResourceUtils.getString(activity, "R.string.ug_10013"));
    }

    /**
     * Works like missagreement but offers two choices: exit the app, or retry by calling initSDK
     * with the same activity.
     */
    private void missInit(final Activity activity) {
        android.util.Log.e("UGSDK", "隐私协议请求失败，弹窗打开提示");
        CommonTipsDialog.ResultCallBack exitCallback = new CommonTipsDialog.ResultCallBack() {
            @Override
            public void clickcallback() {
                activity.finish();
                SystemUtils.exitApp(activity);
            }
        };
        CommonTipsDialog.ResultCallBack callback = new CommonTipsDialog.ResultCallBack() {
            @Override
            public void clickcallback() {
                initSDK(activity);
            }
        };
        CommonTipsDialog.showDialog(activity, ResourceUtils.getString(activity, "R.string.ug_10304"),
                ResourceUtils.getString(activity, "R.string.ug_11055"),
                exitCallback, callback,
                ResourceUtils.getString(activity, "R.string.ug_10104"),
                ResourceUtils.getString(activity, "R.string.ug_11054"));
    }

    /**
     * Throws RuntimeException when the listener or params are null or when the app id or app key
     * is empty. Modules start in this order: analytics begin event, OceanMngr, pay, error-code
     * table, share, captcha. The login and binding modules are started separately by
     * manualInitSDK.
     */
    public void init(final Activity activity, UGInitParams params, UGSDKListener listener) {
        this.listener = listener;
        if (listener == null || params == null || TextUtils.isEmpty(params.getAppID()) || TextUtils.isEmpty(params.getAppKey())) {
            throw new RuntimeException("init params not valid.");
        }
        // Marks init as in progress; this method does not reset the flag.
        initing = true;
        GlobalConfig.getInstance().setInitParams(params);
        UGAnalytics.getInstance().onInitBegin(activity);

        OceanMngr.getInstance().init(activity);
        // 支付模块组件初始化
        UGPayManager.getInstance().init(activity, activity);
        // 错误码表初始化
        Constants.ErrorCode.SetErrorCode(activity);
        // 分享模块初始化
        UGShareManager.getInstance().init(activity);
        // 验证码模块初始化
        UGCaptchaManager.instance.init(activity);
    }

    /**
     * Skips the agreement and goes straight to the update check when the protocol is disabled in
     * the console or the device already agreed. Otherwise it only reads and logs the two URLs, and
     * no update check runs.
     */
    private void checkProtocol(final Activity activity) {
        if (!GlobalConfig.getInstance().isProtocolOpen()) {
            Log.d("UGSDK", "privacy url is not open in manage console, just ignore privacy check");
            // 隐私协议未打开，直接检查升级
            checkUpdate(activity);
            return;
        }

        int status = StoreUtils.getInt(activity, "ug.agreement", 0);
        if (status != 0) {
            Log.d("UGSDK", "curr device is already agree the privacy, just ignore privacy check");
            // 已经同意过隐私协议，直接检查升级
            checkUpdate(activity);
            return;
        }

        String privacyProtocolUrl = GlobalConfig.getInstance().getPrivacyProtocolUrl();
        String userProtocolUrl = GlobalConfig.getInstance().getUserProtocolUrl();
        Log.d("UGSDK", "privacy protocol url:" + privacyProtocolUrl + "; user protocol url:" + userProtocolUrl);
    }

    /**
     * Does nothing when no version info has been loaded into GlobalConfig. Otherwise it compares
     * version codes: for example, a required 120 against an installed 118 shows the update dialog,
     * and an installed 120 or higher shows nothing.
     */
    private void checkUpdate(Activity activity) {
        if (GlobalConfig.getInstance().getVersion() == null) {
            return;
        }
        long needUpdateVersionCode = GlobalConfig.getInstance().getVersion().getVersionCode();
        long currVersionCode = ApkHelper.getVersionCode(activity, activity.getPackageName());
        if (currVersionCode < needUpdateVersionCode) {
            UpdateDialog.show(activity, GlobalConfig.getInstance().getVersion());
        }
    }

    /**
     * Requires a logged-in user, because the uid is read from currLoginedUser without a null
     * check. The result is only logged.
     */
    public void sendFirebaseToken(Activity activity, String firebaseToken) {
        UserApi.saveFireBaseCloudToken(activity, currLoginedUser.getUid(), firebaseToken, new IApiListener() {
            @Override
            public void onSuccess(Object object) {
                Log.d("UGSDK", "send firebase token success");
            }

            @Override
            public void onFailed(int errorCode, String message) {
                Log.d("UGSDK", "send firebase token onFailed:" + errorCode + "+" + message);
            }
        });
    }

    public void getAppInfo(Activity activity, final IApiListener<Integer> listener) {
        // Channel 0 is passed. On success the fetched config is stored globally before the caller
        // gets code 0. Every failure is reported as code 1 with a fixed message, and the server's
        // code and message are dropped.
        UserApi.getAppInfo(0, activity, new IApiListener<UGConfig>() {
            @Override
            public void onSuccess(UGConfig params) {
                GlobalConfig.getInstance().setConfig(params);
                listener.onSuccess(0);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(1, "请求App信息失败");
            }
        });
    }

    /// <summary>
    /// 有已保存账号时直接登录，否则打开默认登录
    /// </summary>
    /// <param name="activity">内部弹框Activity</param>
    public void login(final Activity context) {
        // The token login passes no caller callback: its outcome reaches the game only through
        // onLoginSuccess or onLoginFailed with type Token, which store the user and notify the
        // UGSDKListener.
        if (StoreUtils.contains(context, "lmdpass.store.user")) {
            ILoginResultListener listener = new ILoginResultListener() {
                public void onLoginSuccess(UGUser user) {
                    Log.e("FHY_DE", " 登录成功");
                    SDKManager.getInstance().onLoginSuccess(Constants.LoginType.Token, user, context);
                }

                public void onLoginFailed(int code, String msg) {
                    Log.e("FHY_DE", "登录失败");
                    SDKManager.getInstance().onLoginFailed(Constants.LoginType.Token, code, msg);
                }
            };
            UGLoginManager.getInstance().login(context, Constants.LoginType.Token, listener);
        } else {
            txOauthLogin(context);
        }
    }


    /// <summary>
    /// 默认登录接口
    /// </summary>
    /// <param name="activity">内部弹框Activity</param>
    public void txOauthLogin(Activity activity) {
        UGLoginManager.getInstance().loginDefault(activity, true, false, null);
    }

    /// <summary>
    /// 客户端登录接口
    /// </summary>
    /// <param name="context">内部弹框Activity</param>
    /// <param name="LoginType">登录方式</param>
    /// <param name="listener">登录结果回调</param>
    public void login(final Activity context, final int loginType, final IApiListener listener) {
        // Each result goes to the per-call listener first and then to SDKManager's own handlers,
        // so both the caller and the UGSDKListener hear about every login routed through here.
        ILoginResultListener loginResultListener = new ILoginResultListener() {
            public void onLoginSuccess(UGUser user) {
                Log.e("FHY_DE", " 登录成功");
                listener.onSuccess(user);
                SDKManager.getInstance().onLoginSuccess(loginType, user, context);
            }

            public void onLoginFailed(int code, String msg) {
                Log.e("FHY_DE", "登录失败");
                listener.onFailed(code, msg);
                SDKManager.getInstance().onLoginFailed(loginType, code, msg);
            }
        };


        // Each supported type is forwarded unchanged. An unknown type only logs, and neither
        // listener is called.
        switch (loginType) {
            case Constants.LoginType.Visitor:
                UGLoginManager.getInstance().login(context, Constants.LoginType.Visitor, loginResultListener);
                break;
            case Constants.LoginType.Official:
                UGLoginManager.getInstance().login(context, Constants.LoginType.Official, loginResultListener);
                break;
            case Constants.LoginType.QQ:
                UGLoginManager.getInstance().login(context, Constants.LoginType.QQ, loginResultListener);
                break;
            // 微信登录
            case Constants.LoginType.WeChat:
                // Checks for the WeChat package first. When it is missing, a tip is shown and code
                // -1 goes only to the per-call listener; the UGSDKListener is not told.
                if (!ApkHelper.checkAppInstalled(context, "com.tencent.mm")) {
                    ResourceUtils.showTip(context, "需要安装微信应用");
                    Log.e("UGSDK", "wechat login failed. the wechat app is not installed.");
                    listener.onFailed(-1, "wechat login failed. the wechat app is not installed.");
                    return;
                }
                UGLoginManager.getInstance().login(context, Constants.LoginType.WeChat, loginResultListener);
                break;
            case Constants.LoginType.ZT:
                UGLoginManager.getInstance().login(context, Constants.LoginType.ZT, loginResultListener);
                break;
            case Constants.LoginType.TapTap:
                UGLoginManager.getInstance().login(context, Constants.LoginType.TapTap, loginResultListener);
                break;
            default:
                Log.e("UGSDK", "Login no listener match,check type.");
        }
    }

    // 登出接口
    public void logout(Activity context) {
        Log.d("UGSDK", "sdk logout called");
        // Clears both the saved user and the in-memory one before notifying. onLogout below clears
        // only the in-memory user.
        UserStore.getInstance().deleteLoginedUser();
        currLoginedUser = null;

        if (listener != null) {
            listener.onLogout();
        }
    }


    // 切换账号接口
    public void changeLogin(final Activity context) {
        // The change-login flag is set before the login dialog opens. onLoginSuccess and
        // onLoginFailed clear it when the attempt finishes.
        UGLoginManager.getInstance().isChangeLogin = true;
        changeLogin(context, false);
    }

    // 切换账号接口
    public void changeLogin(final Activity context, boolean flag) {

        // The flag parameter is not read here. Calling this overload directly opens the same
        // default login but leaves isChangeLogin as it is.
        UGLoginManager.getInstance().loginDefault(context, false, false, null);
    }

    // 账号中心
    public void account(Activity context) {
        Log.d("UGSDK", "sdk account called");
        BindingDialog.showDialog(context);
    }

    public void showLmdPassLogin(Activity activity, boolean isNeedUpdateCertification) {
        Log.d("UGSDK", "showLmdPassLogin called");
        // The change-login callback is empty, so the dialog's result is not handled in this
        // method.
        LMDPassLoginMainDialog.showDialog(activity, new IChanegLoginCallback() {
            @Override
            public void onSocailChangeLoginSuccess(UGUser loginResult) {
            }
        }, isNeedUpdateCertification);
    }

    public void updateCurrentLoginUser(UGUser loginResult) {
        // Replaces only the in-memory user: nothing is saved and no listener is notified.
        currLoginedUser = loginResult;
    }

    public void onResume(Activity context) {
        Log.d("UGSDK", "onResume called in SDKManager");
        // Any loading indicator still showing is hidden whenever the host activity resumes, before
        // the pay module gets its own resume call.
        UGLoadingUtils.hideLoading();
        UGPayManager.getInstance().onResume(context);
    }

    public void onPause() {
        Log.d("UGSDK", "disLmdPassLogin called");
    }

    public void onDestroy(Context context) {
        UGPayManager.getInstance().onDestroy(context);
    }

    public void onPrivacyAgreed() {
        if (listener != null) {
            // Always reports code 0 with a fixed message, and only when init has set a listener.
            listener.onPrivacyAgree(0, "同意隐私协议");
        }
    }

    public void onLogout() {
        Log.d("UGSDK", "sdk on logout called");
        // Clears only the in-memory user and leaves the saved user in UserStore; logout removes
        // both.
        currLoginedUser = null;

        if (listener != null) {
            listener.onLogout();
        }
    }

    // 支付接口
    public void pay(Activity activity, UGOrder uorder) {
        // Without a logged-in user, the failure goes through onPayFailed, so the game receives
        // code 1 rather than a pay-specific code.
        if (currLoginedUser == null) {
            Log.e("UGSDK", "pay failed. user not login");
            onPayFailed(1, "sdk pay failed. user not login");
            return;
        }
        UGPayManager.getInstance().getPayingOrder();
        // 提交支付请求
        UGPayManager.getInstance().pay(activity, uorder, currLoginedUser);
    }

    public void choosePayType(Activity activity, String goodsName, String price) {
        // Picks the payment dialog from "mask.package". When the key is missing, or its value is
        // anything other than exactly "true" (for example "false" or "TRUE"), the native dialog
        // opens. For "true", the H5 paying state is reset to false first and the H5 dialog opens.
        if (GlobalConfig.getInstance().getLocalConfig("mask.package") == null) {
            UGPayManager.getInstance().showPayTypeDialog(activity, goodsName, price);
        } else {
            String maskInfo = GlobalConfig.getInstance().getLocalConfig("mask.package");
            if (maskInfo.equals("true")) {
                // mask.package为true时使用H5支付
                UGPayManager.getInstance().setH5PayingState(false);
                UGPayManager.getInstance().showPayTypeH5Dialog(activity, goodsName, price);
            } else {
                UGPayManager.getInstance().showPayTypeDialog(activity, goodsName, price);
            }
        }
    }

    public void getDetailCurrencyCode(String environment) {
        UGPayManager.getInstance().getDetailCurrencyCode(environment);
    }

    public void queryIncompleteOrder(Activity context) {
        // Calls the same pay-module hook that submitGameData fires for type 2 (enter game).
        UGPayManager.getInstance().onEnterGame(context);
    }

    // 角色数据上报
    public void submitGameData(Activity context, UGRoleData roleInfo) {
        // A missing type takes the default branch; the check below then refuses the upload.
        int type = roleInfo.getType() == null ? 0 : roleInfo.getType();
        // Types 1, 2 and 3 fire the create-role, enter-game and level-up analytics events; type 2
        // also tells the pay module the game was entered. These events fire before any validation
        // below, so they are counted even when the upload is refused.
        switch (type) {
            case 1:
                UGAnalytics.getInstance().onCreateRole(roleInfo);
                break;
            case 2:
                UGPayManager.getInstance().onEnterGame(context);
                UGAnalytics.getInstance().onEnterGame(roleInfo);
                break;
            case 3:
                UGAnalytics.getInstance().onLevelup(roleInfo);
                break;
            default:
                break;
        }

        try {
            // The upload needs a logged-in user with a non-empty uid; otherwise it returns after
            // logging, and the caller is not told.
            if (currLoginedUser == null || TextUtils.isEmpty(currLoginedUser.getUid())) {
                Log.e("UGSDK", "submitGameData failed. currLoginedUser is null.");
                return;
            }
            // 校验上报类型、区服id和角色id
            if (roleInfo.getType() == null || roleInfo.getType().intValue() <= 0 || TextUtils.isEmpty(roleInfo.getServerID()) || TextUtils.isEmpty(roleInfo.getRoleID())) {
                Log.e("UGSDK", "submitGameData failed. invalid params.");
                return;
            }
            // The caller's uid is replaced with the current user's uid, so role data is always
            // attributed to the logged-in account.
            roleInfo.setUid(currLoginedUser.getUid());
            // Channel 1 is used. The result is only logged and never reaches the game.
            RoleApi.upload(1, context, roleInfo, new IApiListener() {
                public void onSuccess(Object result) {
                    Log.d("UGSDK", "submitGameData success");
                }

                public void onFailed(int code, String msg) {
                    Log.e("UGSDK", "submitGameData failed. msg:" + msg);
                }
            });
        } catch (Exception e) {
            Log.e("UGSDK", "submitGameData failed with exception. msg:" + e.getMessage());
            e.printStackTrace();
        }
    }

    // 游戏分享接口
    public void share(Activity context, int platform, int shareType, UGShareObject shareObject, final IShareCallBack callback) {
        UGShareManager.getInstance().share(context, platform, shareType, shareObject, callback);
    }

    public void callbackShare(Activity context) {
        Log.d("UGSDK", "callbackShare called");
        // Repeats the last share with the platform, type, object and callback saved in
        // UGShareManager, so it depends on an earlier share call having stored them.
        UGShareManager.getInstance().share(context,
                UGShareManager.getInstance().savedPlatform, UGShareManager.getInstance().savedType, UGShareManager.getInstance().savedShareObject, UGShareManager.getInstance().savedShareCallback);
    }

    // 实名认证
    public void certification(Activity activity) {
        // On code 0 the message is parsed as JSON. Missing fields default to 0 for age,
        // certification and surplusTime and to -1 for play_time; for example,
        // {"age":20,"certification":1} yields surplusTime 0 and play time -1. The play time goes
        // onto the current user, the rest goes to RealNameManager, and the user is saved. A
        // logged-in user is required.
        OfficialRealNameDialog.showDialog(activity, new ICertificationListener() {
            @Override
            public void onCertificationResult(int certificationCode, String certificationMessage) {
                if(certificationCode == 0) {
                    try {
                        Log.d("UGSDK", "onCertificationResult message: " + certificationMessage);
                        JSONObject jsonObject = new JSONObject(certificationMessage);
                        Integer age = jsonObject.optInt("age", 0);
                        Integer certification = jsonObject.optInt("certification", 0);
                        Integer surplusTime = jsonObject.optInt("surplusTime", 0);
                        Long playtimes = jsonObject.optLong("play_time", -1);
                        SDKManager.getInstance().getLoginedUser().SetPlayTime(playtimes.longValue());
                        RealNameManager.getInstance().SetCertificationData(age, certification, surplusTime);
                        UserStore.getInstance().saveLoginedUser(currLoginedUser);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Log.d("UGSDK", "onCertificationResult message: " + certificationMessage);
                // The game listener hears every result code, including failures, after any parsing
                // above. It is called without a null check, so init must have run.
                listener.onCertification(certificationCode, certificationMessage);
            }
        });
    }


    // 修改实名认证信息
    public void updateCertification(Activity activity) {
        // Parses and saves the same fields as certification on code 0, then reports
        // UPDATE_CERTIFICATION through onHandlePostException. That report sits inside the try
        // block, so a message that is not JSON skips it. The game is not otherwise told the
        // result.
        RealNameUpdateDialog.showDialog(activity, new ICertificationListener() {
            public void onCertificationResult(int code, String message) {
                if(code ==0)
                {
                    try {
                        Log.d("UGSDK", "onCertificationResult message: " + message + " code=" + code);
                        JSONObject jsonObject = new JSONObject(message);
                        Integer age = jsonObject.optInt("age", 0);
                        Integer certification = jsonObject.optInt("certification", 0);
                        Integer surplusTime = jsonObject.optInt("surplusTime", 0);
                        Long playtimes = jsonObject.optLong("play_time", -1);

                        SDKManager.getInstance().getLoginedUser().SetPlayTime(playtimes.longValue());
                        RealNameManager.getInstance().SetCertificationData(age, certification, surplusTime);
                        UserStore.getInstance().saveLoginedUser(currLoginedUser);
                        onHandlePostException(Constants.UGErrorCode.UPDATE_CERTIFICATION, "玩家修改了实名认证信息");

                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Log.d("UGSDK", "onCertificationResult message: " + message + " code=" + code);
            }
        });
    }

    // 修改实名认证信息，带结果回调
    public void updateCertification(Activity activity, final IApiListener<Integer> listener) {
        RealNameUpdateDialog.showDialog(activity, new ICertificationListener() {
            public void onCertificationResult(int code, String message) {
                // Codes 0, 1 and 2 all count as a successful update; any other code goes to
                // listener.onFailed with its message.
                boolean isUpdateSucceed = code == 0 || code == 2 || code == 1;
                Log.d("UGSDK", "onCertificationResult message: " + message +
                        " code=" + code + " listener=" + (listener != null) + " isUpdateSucceed=" + isUpdateSucceed);
                // The caller and the post-exception report are notified before parsing, so they
                // fire even when the message is not valid JSON and parsing then fails.
                if (isUpdateSucceed) {
                    if (listener != null) {
                        listener.onSuccess(code);
                    }
                    onHandlePostException(Constants.UGErrorCode.UPDATE_CERTIFICATION, "玩家修改了实名认证信息");
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        Integer age = jsonObject.optInt("age", 0);
                        Integer certification = jsonObject.optInt("certification", 0);
                        Integer surplusTime = jsonObject.optInt("surplusTime", 0);
                        Long playtimes = jsonObject.optLong("play_time", -1);

                        SDKManager.getInstance().getLoginedUser().SetPlayTime(playtimes.longValue());
                        RealNameManager.getInstance().SetCertificationData(age, certification, surplusTime);
                        UserStore.getInstance().saveLoginedUser(currLoginedUser);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (listener != null) {
                    listener.onFailed(code, message);

                }
            }
        });
    }

    // 游戏评价接口
    public void GotoEvaluate(final Activity activity, String packageName) {
        // The result is mapped onto the UGSDKListener as 0 "success" or 1 "failed"; nothing
        // happens when no listener is set.
        TapTapReviewManager.getInstance().openReview(activity, new EvaluateManager.IGotoStoreListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.OnEvaluate(0, "success");
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.OnEvaluate(1, "failed");
                }
            }
        });
    }

    // 权限申请接口
    public void showPermissionDeclareDialog(Activity context, String permissionTitle, String permissionName, String permissionDescribe, String permission, int requestCode, final IRequestPermissionCallBack callback) {
       PermissionDeclareDialog.showDialog(context, permissionTitle, permissionName, permissionDescribe, permission, requestCode, callback);
    }

    // 拒绝权限过多，引导到设置界面
    public void appSettingTip(final Activity context, String tip) {
        Log.e("UGSDK", "Too much denies.Open setting tip.");
        // The first button opens the system details page for this app's package, so the user can
        // grant denied permissions there. The second button's callback does nothing.
        CommonTipsDialog.ResultCallBack openSettingCallback = new CommonTipsDialog.ResultCallBack() {
            @Override
            public void clickcallback() {
                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(localIntent);
            }
        };
        CommonTipsDialog.ResultCallBack exitCallback = new CommonTipsDialog.ResultCallBack() {
            @Override
            public void clickcallback() {
            }
        };
        CommonTipsDialog.showDialog(context, ResourceUtils.getString(context, "R.string.ug_10304"), tip, openSettingCallback, exitCallback, ResourceUtils.getString(context, "R.string.ug_10710"), ResourceUtils.getString(context, "R.string.ug_10014"));
    }

    // 上报广告收入
    public void sendADRevenue(double value, String currency, String network) {
        AdjustSDK.getInstance().addAdRevenue(value, currency, network);
    }

    // 解析token json
    public String[] decodeTokenJson(String token) {
        // Returns a two-element array [token, expired_time]. For example, {"token":"abc"} gives
        // ["abc","noTokenExpTime"], and valid JSON without either key gives the two fallback
        // strings. Input that is not JSON leaves both elements null, because they are assigned
        // only after a successful parse.
        String[] tokens = new String[2];
        String accessToken = "";
        String expiredTime = "";

        try {
            JSONObject json = new JSONObject(token);
            accessToken = json.optString("token", "noToken");
            expiredTime = json.optString("expired_time", "noTokenExpTime");
            tokens[0] = accessToken;
            tokens[1] = expiredTime;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tokens;
    }

    private void tip(final Activity activity, final String tip) {
        // The toast is posted to the UI thread, so tip can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void SetBinding(boolean isBinding) {
        IsBinding = isBinding;
    }

    /**
     * Returns the static flag boxed as a Boolean, so every caller sees the same value whichever
     * instance set it.
     */
    public Boolean GetBinding() {
        return IsBinding;
    }

    /**
     * Returns "" for null. A string of exactly 11 digits keeps its first three and last four
     * digits, so 12345678901 becomes 123****8901. Anything else, such as a number with a leading
     * plus sign, is returned unchanged.
     */
    private static String maskPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }
        // Check if the phone number is valid (11 digits)
        if (phoneNumber.matches("\\d{11}")) {
            // Replace the middle 4 digits with ****
            return phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        } else {
            // Return the original phone number if it's invalid
            return phoneNumber;
        }
    }

    public UGUser getLoginedUser() {
        // May return null when no user is logged in.
        return currLoginedUser;
    }

    /**
     * True while the account center is open (BindingDialog sets it and clears it on dismiss), so
     * activity results go to binding then and to login otherwise. Static, shared by every instance.
     */
    private static boolean IsBinding = false;

    public void changePass(final Activity activity) {
        // Opens the reset dialog with mode 1. Success reports the dialog's code with a fixed
        // message, and failure reports the dialog's own code and message; both use the listener
        // without a null check.
        OfficialAccountReSetPwdDialog.showDialog(activity, 1, new IApiListener<Integer>() {
            @Override
            public void onSuccess(Integer code) {
                listener.onChangePass(code, "修改密码成功");
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onChangePass(code, msg);
            }
        });
    }

    public void onHandlePostException(int code, String msg) {
        // Calls the listener without a null check, so it requires a prior init.
        listener.OnPostException(code, msg);
    }

    /**
     * 事件上报
     *
     * @param eventType  事件类型
     * @param eventParam 事件参数
     */
    public void onEvent(String eventType, String eventParam) {
        // Like onHandlePostException, this needs the listener set by init.
        listener.OnEvent(eventType, eventParam);
    }

    public void antiAddiction(final Activity activity) {
        new CommonTipsDialog.ResultCallBack() {
            public void clickcallback() {
                activity.finish();
                SystemUtils.exitApp(activity);
            }
        };

        getInstance().antiAddictionWindow(activity);
    }

    public void antiAddictionWindow(final Activity activity) {
        // Sets the anti-addiction flag before the dialog is queued; handleCertificationAbout
        // clears it after the next successful login. The left button opens the default login so
        // the user can switch accounts, and the right button finishes the activity and exits the
        // app.
        UGLoginManager.getInstance().isAntiAddiction = true;

        activity.runOnUiThread(new Runnable() {
            public void run() {

                String title = ResourceUtils.getString(activity, "R.string.ug_10304");
                String tips = ResourceUtils.getString(activity, "R.string.ug_10210");
                String rightStr = ResourceUtils.getString(activity, "R.string.ug_10013");

                CommonTipsDialog.ResultCallBack exitCallback = new CommonTipsDialog.ResultCallBack() {
                    public void clickcallback() {
                        activity.finish();
                        SystemUtils.exitApp(activity);
                    }
                };

                CommonTipsDialog.ResultCallBack switchCallback = new CommonTipsDialog.ResultCallBack() {
                    public void clickcallback() {
                        UGLoginManager.getInstance().loginDefault(activity, false, false, null);
                    }
                };
                CommonTipsDialog.showDialog(activity, title, tips, switchCallback, exitCallback, "其他账号", rightStr);
            }
        });
    }

    /**
     * Requires a non-null result with a non-null new-account value. The user is replaced and saved
     * before the listener runs. A register event is sent only when the new-account value is 1, and
     * a login event is always sent.
     */
    public void onChangeLoginSuccess(int type, UGUser loginResult, Activity activity) {
        Log.d("UGSDK", "sdk change login success. login type:" + type + ";login result:" + loginResult.getUid());
        currLoginedUser = loginResult;
        UserStore.getInstance().saveLoginedUser(currLoginedUser);
        if (listener != null) {
            listener.onChangeLoginSuccess(currLoginedUser);
        }

        if (loginResult.getNewAccount().intValue() == 1) {
            UGAnalytics.getInstance().onRegister(loginResult.getAccountType());
        }
        UGAnalytics.getInstance().onLogin();
    }

    public void onLoginSuccess(final int type, UGUser loginResult, final Activity activity) {
        // A null result is logged and ignored: no state changes and the game gets no callback.
        if (loginResult == null) {
            Log.e("UGSDK", "onLoginSuccess ignored: loginResult is null, loginType=" + type);

            return;
        }
        Log.d("UGSDK", "sdk login success. login type:" + type + ";login result:" + loginResult.getUid());
        // The user is set in memory before the migration check, so in the migration case
        // currLoginedUser already holds the new account while saving and the game callback wait.
        currLoginedUser = loginResult;
        if (UGLoginManager.getInstance().isChangeLogin) {
            UGLoginManager.getInstance().isChangeLogin = false;
        }

        // 未绑定手机号的迁移账号需先确认迁移
        if (TextUtils.isEmpty(loginResult.getPhone()) && !TextUtils.isEmpty(loginResult.zt_open_id)) {
            CommonTipsDialog.ResultCallBack migrateCallback = new CommonTipsDialog.ResultCallBack() {
                @Override
                public void clickcallback() {
                    OfficialAccountLoginDialog.showDialog(activity, 4, false, new IChanegLoginCallback() {
                        @Override
                        public void onSocailChangeLoginSuccess(UGUser loginResult) {
                            UserStore.getInstance().saveLoginedUser(getInstance().currLoginedUser);
                            if (getInstance().listener != null) {
                                getInstance().listener.onLoginSuccess(getInstance().currLoginedUser);
                            }
                            getInstance().handleCertificationAbout(activity);
                        }
                    });
                }
            };

            CommonTipsDialog.ResultCallBack switchAccountCallback = new CommonTipsDialog.ResultCallBack() {
                @Override
                public void clickcallback() {
                    // Choosing another account opens the main login dialog with an empty callback,
                    // so this path does not save or report anything.
                    LMDPassLoginMainDialog.showDialog(activity, new IChanegLoginCallback() {
                        @Override
                        public void onSocailChangeLoginSuccess(UGUser loginResult) {
                        }
                    }, false);
                }
            };
            CommonTipsDialog.showDialog(activity,
                    "帐号迁移确认", "巨人账号迁移需要绑定手机号，确认迁移后可登录官方服务器",
                    migrateCallback, switchAccountCallback,
                    "前往迁移", "切换其他账号");
        } else {
            // A normal login saves the user, notifies the game, and only then starts the real-name
            // checks.
            UserStore.getInstance().saveLoginedUser(getInstance().currLoginedUser);
            if (getInstance().listener != null) {
                getInstance().listener.onLoginSuccess(getInstance().currLoginedUser);
            }
            getInstance().handleCertificationAbout(activity);
        }

        // 登录成功后重置支付中状态
        if (UGPayManager.getInstance().isCurrentPayComponentNotNull()) {
            Log.d("UGSDK", "reset paying state.");
            UGPayManager.getInstance().setPayingState(false);
        }

    }

    /**
     * Runs after a completed login. The old timer is cancelled before the exit tip is tried and a
     * new timer is started.
     */
    public void handleCertificationAbout(Activity activity) {
        // 关闭防沉迷弹窗标志位
        UGLoginManager.getInstance().isAntiAddiction = false;
        // 取消实名认证计时器
        RealNameManager.getInstance().CancelTimer();
        // 实名认证检查存在提示
        RealNameManager.getInstance().TryLuancherCertificationExitUITip(activity);
        // 检查和初始化实名认证数据
        RealNameManager.getInstance().TryLuncherCertificationTimer(activity);
    }

    /**
     * The change-login flag is cleared on failure as well as on success. The game always receives
     * code 1; the original code is dropped, and only the message is passed on.
     */
    public void onLoginFailed(int type, int code, String msg) {
        if (UGLoginManager.getInstance().isChangeLogin) {
            UGLoginManager.getInstance().isChangeLogin = false;
        }

        Log.e("UGSDK", "sdk login failed. login type:" + type + ";error msg:" + msg);
        if (listener != null) {
            listener.onLoginFailed(1, msg);
        }
    }

    /**
     * Merges the bind result into the current user instead of replacing it. Token and refresh
     * token are copied only when non-empty, so a bind result with an empty token keeps the old
     * one. The phone is copied only when non-empty, while the account type and both bind flags are
     * always overwritten, with booleans stored as 1 or 0. A logged-in user and non-null token
     * strings are required.
     */
    public void onBindSuccess(int type, UGUser loginResult) {
        Log.d("UGSDK", "sdk Bind success. Bind type:" + type + ";Bind result:" + loginResult.getUid());
        if (!loginResult.getToken().equals("")) {
            getInstance().currLoginedUser.setToken(loginResult.getToken());
        }
        if (!loginResult.getRefreshToken().equals("")) {
            getInstance().currLoginedUser.setRefreshToken(loginResult.getRefreshToken());
        }
        if (!TextUtils.isEmpty(loginResult.getPhone())) {
            getInstance().currLoginedUser.setPhone(loginResult.getPhone());
        }
        getInstance().currLoginedUser.setAccountType(loginResult.getAccountType());
        getInstance().currLoginedUser.setOfficialBind(loginResult.isOfficialBind() ? 1 : 0);
        getInstance().currLoginedUser.setIsBind(loginResult.isBind() ? 1 : 0);
        Log.d("UGSDK", "绑定之后的access_token已更新");
        Log.d("UGSDK", "绑定之后的refresh_token已更新");
        UserStore.getInstance().saveLoginedUser(getInstance().currLoginedUser);
        if (listener != null) {
            listener.onBindSuccess(getInstance().currLoginedUser);
        }
    }

    public void onBindFailed(int type, int code, String msg) {
        Log.e("UGSDK", "sdk Bind failed. login type:" + type + ";error msg:" + msg);
        if (listener != null) {
            // The game always receives code 1 here; the code argument is not forwarded.
            listener.onBindFailed(1, msg);
        }
    }

    /**
     * Replaces the current user and reports through onUnBindSuccess.
     */
    public void onUnBindSuccess(int type, UGUser loginResult) {
        Log.d("UGSDK", "sdk UnBind success. UnBind type:" + type + ";UnBind result:" + loginResult.getUid());
        currLoginedUser = loginResult;
        UserStore.getInstance().saveLoginedUser(currLoginedUser);
        if (listener != null) {
            listener.onUnBindSuccess(currLoginedUser);
        }
    }

    public void onUpgradeSuccess(int type, UGUser loginResult) {
        Log.d("UGSDK", "sdk visitor upgrade success. login type:" + type + ";login result:" + loginResult.getUid());
        // Unlike onBindSuccess, the upgrade result replaces the current user completely before it
        // is saved.
        currLoginedUser = loginResult;
        UserStore.getInstance().saveLoginedUser(currLoginedUser);
        if (listener != null) {
            listener.onUpgradeSuccess(currLoginedUser);
        }
    }

    public void onDetailCurrentyCode(int code, String msg) {
        if (listener != null) {
            listener.OnDetailCurrencycode(code, msg);
        }
    }

    public void onChoosePayTypeResult(int code, boolean isH5) {
        if (listener != null) {
            listener.onChoosePayTypeResult(code, isH5);
        }
    }

    /**
     * The purchase analytics event is sent even when no listener is set.
     */
    public void onPaySuccess(UGOrder order) {
        Log.d("UGSDK", "sdk pay success");
        if (listener != null) {
            listener.onPaySuccess(order);
        }
        // 分析支付成功
        UGAnalytics.getInstance().onPurchase(order);
    }

    public void onPayFailed(int code, String msg) {
        Log.d("UGSDK", "sdk pay failed. code:" + code + ";msg:" + msg);
        if (listener != null) {
            // The given code is only logged; the game always receives 1 with the message.
            listener.onPayFailed(1, msg);
        }
    }

    public void setAlterServerUrl(String url) {
        GlobalConfig.getInstance().setAlterServerUrl(url);
    }

    public void setAlterAppID(String AppID) {
        GlobalConfig.getInstance().setAlterAppID(AppID);
    }

    public void refreshToken(Activity activity, final IApiListener<UGRefreshTokenData> listener) {
        // Fails with -1 before any request when there is no user or the user has no uid.
        if (getInstance().currLoginedUser == null || getInstance().currLoginedUser.getUid() == null) {
            listener.onFailed(-1, "当前用户为空");
            return;
        }

        UserApi.refreshAccessToken(2, activity, getInstance().currLoginedUser, new IApiListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                UGRefreshTokenData ugrefreshTokenData = new UGRefreshTokenData();
                // The access_token value is stored on the user as it arrives, then split by
                // decodeTokenJson for the caller. For example, {"token":"t1","expired_time":"..."}
                // is saved whole, and the caller gets "t1". A missing access_token becomes "",
                // which does not parse, so the caller's accessToken is null.
                String newAccessToken = json.optString("access_token", "");
                getInstance().currLoginedUser.setToken(newAccessToken);
                UserStore.getInstance().saveLoginedUser(getInstance().currLoginedUser);
                Log.d("UGSDK", "accessToken已更新");
                ugrefreshTokenData.uid = getInstance().currLoginedUser.getUid();
                ugrefreshTokenData.accessToken = getInstance().decodeTokenJson(newAccessToken)[0];
                listener.onSuccess(ugrefreshTokenData);
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onFailed(code, message);
            }
        });
    }

    public boolean checkShareAppInstalled(int sharePlatform) {
        return UGShareManager.getInstance().checkShareAppInstalled(sharePlatform);
    }

    /**
     * Starts the modules that init leaves out: TapTap only when TapTapSdkInitializer reports it
     * should run, then binding, then login.
     */
    public void manualInitSDK(Activity activity) {
        if (TapTapSdkInitializer.shouldInit()) {
            Log.d("UGSDK", "TapTap SDK init started during UGSDK initialization.");
            TapTapSdkInitializer.init(activity);
        } else {
            Log.d("UGSDK", "TapTap SDK init skipped: channel is not TapTap.");
        }
        UGBindingManager.getInstance().init(activity);

        // 账号模块初始化
        UGLoginManager.getInstance().init(activity);
    }
}
