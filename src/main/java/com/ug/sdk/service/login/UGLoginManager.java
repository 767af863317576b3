/*
 * Routes login requests to per-method components held in a map keyed by login type, and turns
 * their outcomes into callbacks. Each entry point first records the request in shared state (the
 * login flag, the current type and the caller's listener), then starts a component. onLoginSuccess
 * fetches extra user data from the server before passing the user to the stored listener, and
 * onLoginFailed passes the error on; every path ends by clearing the listener and the flag. init
 * must run before any login call, because it stores the activity, fills the map and creates the
 * Official instance that the Official methods use.
 */
package com.ug.sdk.service.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.config.UGConfig;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.certification.RealNameManager;
import com.ug.sdk.service.login.QQ.QQLogin;
import com.ug.sdk.service.login.TXOauth.TXOauthLogin;
import com.ug.sdk.service.login.TapTap.TapTapLogin;
import com.ug.sdk.service.login.WeChat.WeChatLogin;
import com.ug.sdk.service.login.ZT.ZTLogin;
import com.ug.sdk.service.login.defaulted.DefaultLogin;
import com.ug.sdk.service.login.official.Official;
import com.ug.sdk.service.login.onelogin.yimei.YIMEIOneLogin;
import com.ug.sdk.service.login.token.TokenLogin;
import com.ug.sdk.service.login.visitor.VisitorLogin;
import com.ug.sdk.store.UserStore;
import com.ug.sdk.tmp.OceanMngr;
import com.ug.sdk.ui.dialog.OfficialDialog.OfficialAccountLoginDialog;
import com.ug.sdk.ui.utils.UGLoadingUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class UGLoginManager {
    public static UGLoginManager instance;

    /**
     * Creates the single instance on the first call. The callbacks in this class reach the shared
     * state through it.
     */
    public static UGLoginManager getInstance() {
        if (instance == null) {
            instance = new UGLoginManager();
        }
        return instance;
    }

    private volatile boolean isLogin; // 是否在登录中

    private long lastTimeStamp = 0;
    private volatile int currLoginType;
    /**
     * Set by init and used by the user-info request in onLoginSuccess, the one-login readiness
     * check and tip, so it is null until init runs.
     */
    private Activity activity;


    /**
     * This is a separate Official object, not the one registered in the map. Only the Official*
     * methods below drive it, and it stays null until init.
     */
    private Official _official;


    /**
     * Keys used by init: -1 DefaultLogin, 1 VisitorLogin, 7 Official, 8 TokenLogin, 9 QQLogin, 10
     * WeChatLogin, 11 ZTLogin, 12 TapTapLogin, 13 TXOauthLogin, 14 YIMEIOneLogin.
     */
    public Map<Integer, ILoginComponent> loginComponents = new ConcurrentHashMap<>();

    private UGLoginManager() {

    }

    /**
     * Replaces any component already stored under the key, so the last registration for a key
     * wins. Because the method is synchronized, two registrations cannot interleave between the
     * check and the put.
     */
    public synchronized void registerLoginComponent(int key, ILoginComponent component) {
        if (loginComponents.containsKey(key)) {
            loginComponents.remove(key);
        }
        loginComponents.put(key, component);
    }

    /**
     * Holds only the listener of the latest request. A result is delivered to whatever listener is
     * stored when the result arrives, which may belong to a newer request.
     */
    public ILoginResultListener loginResultListener;

    public boolean isChangeLogin = false;

    public boolean isAntiAddiction = false;

    /**
     * Calls init only on the QQ, WeChat, TapTap, TXOauth and YIMEI components; the others are
     * registered without it. Calling this again replaces every component with a fresh instance.
     */
    public void init(Activity activity) {
        this.activity = activity;

        registerLoginComponent(Constants.LoginType.Defualted, new DefaultLogin());
        registerLoginComponent(Constants.LoginType.Token, new TokenLogin());
        registerLoginComponent(Constants.LoginType.Official, new Official());
        registerLoginComponent(Constants.LoginType.QQ, new QQLogin());
        loginComponents.get(Constants.LoginType.QQ).init(activity);

        registerLoginComponent(Constants.LoginType.WeChat, new WeChatLogin());
        loginComponents.get(Constants.LoginType.WeChat).init(activity);

        registerLoginComponent(Constants.LoginType.ZT, new ZTLogin());

        // Key 12 exists only if this switch was on when init ran. Otherwise login(…, 12, …) finds
        // no component and reports a failure.
        if (GlobalConfig.getInstance().isTapTapLoginOpen()) {
            registerLoginComponent(Constants.LoginType.TapTap, new TapTapLogin());
            loginComponents.get(Constants.LoginType.TapTap).init(activity);
        }

        // Backs the Official* methods. Looking up the Official key in the map returns the other
        // instance, created above.
        _official = new Official();
        registerLoginComponent(Constants.LoginType.Visitor, new VisitorLogin());


        //腾讯一键登录组件
        registerLoginComponent(Constants.LoginType.TXOauth, new TXOauthLogin());
        loginComponents.get(Constants.LoginType.TXOauth).init(activity);


        //益美一键登录组件
        registerLoginComponent(Constants.LoginType.ONELOGIN_YI_MEI, new YIMEIOneLogin());

        loginComponents.get(Constants.LoginType.ONELOGIN_YI_MEI).init(activity);
    }


    /**
     * 获取一键登录类型：三方一键登录开启且渠道为yimei时使用益美一键登录，否则使用腾讯一键登录。
     */
    public int getOneLoginType() {

        UGConfig.OneLoginConfig oneLoginConfig = GlobalConfig.getInstance().getOneLoginConfig();

        // A missing config is treated like a missing channel, which falls through to TXOauth.
        String thirdAutoLoginChannel = oneLoginConfig != null ? oneLoginConfig.thirdAutoLoginChannel : null;
        Log.d("UGSDK", "Get one login type." + thirdAutoLoginChannel + " " + (oneLoginConfig != null && oneLoginConfig.isThirdAutoLoginOn) + " " + oneLoginConfig);
        if (thirdAutoLoginChannel != null) {
            // The channel match ignores case. For example, channel "YiMei" with isThirdAutoLoginOn
            // true returns ONELOGIN_YI_MEI, while "yimei" with the switch off, or any other
            // channel, returns TXOauth.
            if (oneLoginConfig.isThirdAutoLoginOn && (thirdAutoLoginChannel.equalsIgnoreCase("yimei"))) {
                return Constants.LoginType.ONELOGIN_YI_MEI;
            }
        }
        return Constants.LoginType.TXOauth;
    }

    /**
     * 是否已经初始化成功，可以用来判断是否显示一键登录按钮。
     */
    public boolean isOneLogionInitialed() {
        // Checks only the one-login type the current config selects, not both components.
        int type = getOneLoginType();
        return isOneLoginInitialed(type);
    }

    private boolean isOneLoginInitialed(int type) {


        //查看一键登录的开关是否打开
        if (!GlobalConfig.getInstance().isRapidPhoneLoginOpen()) {
            Log.e("UGSDK", "一键登录没有打开." + "loginType=" + type);
            return false;
        }

        ILoginComponent component = loginComponents.get(type);
        // A type with no registered component counts as not ready, which holds for every type
        // before init runs.
        return component != null && component.IsInitSuc(activity);

    }


    /**
     * 默认登录入口：一键登录可用时拉起一键登录，否则显示官方账号登录弹窗。
     */
    public void loginDefault(Activity activity, boolean hasVisitor, boolean oneLoginPass, ILoginResultListener listener) {

        int type = getOneLoginType();
        Log.d("UGSDK", "loginDefault. oneLoginType=" + type);
        // When the selected one-login component is not ready, the official account dialog is shown
        // instead. Only its success result is forwarded, so on this path the caller's listener
        // only ever gets onLoginSuccess.
        if (!isOneLoginInitialed(type)) {
            //没有显示一键登录按钮
            OfficialAccountLoginDialog.showDialog(activity, Constants.DialogType.LOGIN, hasVisitor, oneLoginPass,
                    user -> {
                        if (listener != null) {
                            listener.onLoginSuccess(user);
                        }
                    });
        } else {
            loginOneLogin(activity, type, listener);
        }
    }

    /**
     * 一键登录： 拉起一键登录界面
     */
    public void loginOneLogin(Activity context, int loginType, ILoginResultListener listener) {

        Log.d("UGSDK", "loginOneLogin. loginType=" + loginType);
        // Direct callers also get a failure with code -1 when the switch is off, and no component
        // is started.
        if (!GlobalConfig.getInstance().isRapidPhoneLoginOpen()) {
            // 一键登录未开启
            Log.e("UGSDK", "loginOneLogin ignored while tc_rapid_phone is off.");
            if (listener != null) {
                listener.onLoginFailed(-1, "一键登录未开启");
            }
            return;
        }


        // Defualted means the config chooses. For example, -1 becomes ONELOGIN_YI_MEI or TXOauth
        // through getOneLoginType.
        if (loginType == Constants.LoginType.Defualted) {
            loginType = getOneLoginType();
        }


        // Holds the resolved type in an effectively final local so the anonymous listener can
        // capture it.
        int finalLoginType = loginType;


        // Wraps the caller's listener: SDKManager is told first, with the resolved type, and then
        // the caller's listener is called if one was given.
        getInstance().login(context, loginType, new ILoginResultListener() {
            @Override
            public void onLoginSuccess(UGUser loginResult) {
                Log.e("FHY_DE 通知給遊戲", " 登录成功." + finalLoginType);
                SDKManager.getInstance().onLoginSuccess(finalLoginType, loginResult, context);

                //登录弹窗的成功回调
                if (listener != null) {
                    listener.onLoginSuccess(loginResult);
                }
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                Log.e("FHY_DE 通知給遊戲", " OneLoginPass 登录失败." + finalLoginType);
                SDKManager.getInstance().onLoginFailed(finalLoginType, code, msg);
                //登录弹窗失败
                if (listener != null) {
                    listener.onLoginFailed(code, msg);
                }
            }
        });
    }

    /**
     * 登录：传入一个Activity和登录类型，包括游客（访客）登录，官方账号登录，三方登录
     * 后续会直接回调到loginResultListener中
     */
    public void login(Activity activity, int loginType, ILoginResultListener resultListener) {

        //更新上次调用时间
        lastTimeStamp = System.currentTimeMillis();
        // State is set before the component lookup, so even the unregistered-type failure below
        // goes through onLoginFailed to this request's listener and resets the flag.
        isLogin = true;
        currLoginType = loginType;
        this.loginResultListener = resultListener;
        ILoginComponent component = loginComponents.get(currLoginType);
        if (component == null) {
            onLoginFailed(loginType, -1, "login type not registered:" + loginType);
            return;
        }
        // Nothing is delivered here; the stored listener is only called from onLoginSuccess or
        // onLoginFailed.
        component.login(activity);
    }


    public void logout(Activity activity) {
        // Removes the stored access and refresh tokens and clears the user id held by OceanMngr.
        // The listener and the login flag are left as they are.
        String accessToken = StoreUtils.getString(activity, "access_token");
        if (accessToken != null && accessToken != "") {
            StoreUtils.delete(activity, "access_token");
            // The value is read back only to log whether the delete took effect; the caller is not
            // told either way.
            if (StoreUtils.getString(activity, "access_token") == null || StoreUtils.getString(activity, "access_token") == "") {
                Log.d("UGSDK", "删除accessToken成功");
            }
        }

        String refreshToken = StoreUtils.getString(activity, "refresh_token");
        if (refreshToken != null && refreshToken != "") {
            StoreUtils.delete(activity, "refresh_token");
            if (StoreUtils.getString(activity, "refresh_token") == null || StoreUtils.getString(activity, "refresh_token") == "") {
                Log.d("UGSDK", "删除refreshToken成功");
            }
        }
        OceanMngr.getInstance().setUseID(null);
    }


    /*
     官方账号 登录
     WithPWD是账号密码登录
     WithVer是验证码登录
    */

    public void OfficialLoginWithPhonePWD(Activity activity, String phonePrefix, String phone, String password, ILoginResultListener resultListener) {
        // Sets the same request state as login, with the type fixed to Official, but calls the
        // _official instance directly with the credentials instead of going through the map.
        lastTimeStamp = System.currentTimeMillis();
        isLogin = true;
        currLoginType = Constants.LoginType.Official;
        this.loginResultListener = resultListener;

        _official.OfficialLoginWithPhonePWD(activity, phonePrefix, phone, password);
    }

    /**
     * Because currLoginType is Official here, a failure raised later in onLoginSuccess's user-info
     * step is reported under Official.
     */
    public void OfficialLoginWithPhoneVer(Activity activity, String phonePrefix, String phone, String code, ILoginResultListener resultListener) {
        lastTimeStamp = System.currentTimeMillis();
        isLogin = true;
        currLoginType = Constants.LoginType.Official;
        this.loginResultListener = resultListener;

        _official.OfficialLoginWithPhoneVer(activity, phonePrefix, phone, code);
    }

    /**
     * The verification code is passed as the credential, with the same state setup as the other
     * Official methods.
     */
    public void OfficialLoginAndRegisterWithPhoneVer(Activity activity, String phonePrefix, String phone, String code, ILoginResultListener resultListener) {
        lastTimeStamp = System.currentTimeMillis();
        isLogin = true;
        currLoginType = Constants.LoginType.Official;
        this.loginResultListener = resultListener;

        _official.OfficialLoginAndRegisterWithPhoneVer(activity, phonePrefix, phone, code);
    }

    //邮箱登录
    public void OfficialLoginWithEmailPWD(Activity activity, String email, String PWD, ILoginResultListener resultListener) {

        // Email variant. It replaces any pending listener just like the phone variants.
        lastTimeStamp = System.currentTimeMillis();
        isLogin = true;
        currLoginType = Constants.LoginType.Official;
        this.loginResultListener = resultListener;

        _official.OfficialLoginWithEmailPWD(activity, email, PWD);
    }

    public void OfficialLoginWithEmailVer(Activity activity, String email, String Ver, ILoginResultListener resultListener) {
        lastTimeStamp = System.currentTimeMillis();
        isLogin = true;
        currLoginType = Constants.LoginType.Official;
        this.loginResultListener = resultListener;

        _official.OfficialLoginWithEmailVer(activity, email, Ver);
    }

    /**
     * 自动静默登录
     */

    public void tokenLoginPhone(Activity context, String phoneNum, ILoginResultListener listener) {
        // Chooses between a silent token login and a fresh Official login, based on the refresh
        // token stored on the logged-in user. That token is read as a JSON string with
        // expired_time in seconds, and phoneNum is only logged here and passed on.
        Log.d("UGSDK", "本地手机号验证码用户有accessToken时，进行token登录: " + phoneNum);
        String payload_refresh = UserStore.getInstance().getLoginedUser().getRefreshToken();
        Log.d("UGSDK", "payload_refresh loaded.");

        try {
            // If the token is not valid JSON, or any other exception is thrown inside this block,
            // the catch below reports a parse failure to the caller.
            JSONObject payloadRefreshObj = new JSONObject(payload_refresh);
            // A missing key yields 0, which always counts as expired.
            long refreshTokenExpiredTime = payloadRefreshObj.optLong("expired_time");
            long currentTime = System.currentTimeMillis() / 1000;
            Log.d("UGSDK", String.format("本地refreshToken过期时间： %s", refreshTokenExpiredTime));
            Log.d("UGSDK", String.format("本地时间： %s", System.currentTimeMillis() / 1000));
            // Seconds are compared, not milliseconds. For example, expired_time 1700 against a
            // current time of 1700 is already expired, because of <=.
            if (refreshTokenExpiredTime <= currentTime) {
                Log.d("UGSDK", "local refresh token expired.Retry login.");
                //refreshToken过期则重新登录，否则刷新accessToken后进行token登录
                listener.onLoginFailed(-1, "refreshToken失效，重新主动登录");
                // This also replaces the stored listener, so an earlier pending request no longer
                // receives its result.
                UGLoginManager.getInstance().login(context, Constants.LoginType.Official, new ILoginResultListener() {
                    @Override
                    public void onLoginSuccess(UGUser data) {

                        Log.e("FHY_DE", " 静默登录成功");
                        SDKManager.getInstance().onLoginSuccess(Constants.LoginType.Official, data, context);
                    }

                    @Override
                    public void onLoginFailed(int code, String message) {

                        Log.e("FHY_DE", "登录失败");
                        SDKManager.getInstance().onLoginFailed(Constants.LoginType.Official, code, message);
                    }
                });
            } else {
                // The refresh request receives the whole stored user. The new access token is
                // saved before managerTokenLogin starts the token component.
                UserApi.refreshAccessToken(2, context, UserStore.getInstance().getLoginedUser(), new IApiListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        //返回了新的accessToken
                        UGUser user = UserStore.getInstance().getLoginedUser();
                        // A response without access_token stores an empty string as the token.
                        user.setToken(data.optString("access_token", ""));
                        UserStore.getInstance().saveLoginedUser(user);

                        managerTokenLogin(context, phoneNum, listener);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        Log.d("UGSDK", "Toke刷新失败");

                        // On refresh failure only SDKManager is told; the caller's listener is not
                        // called on this path.
                        SDKManager.getInstance().onHandlePostException(code, "身份验证失败");
                    }
                });
            }
        } catch (Exception e) {
            Log.e("UGSDK", "RefreshToken解析异常");
            listener.onLoginFailed(-1, "RefreshToken解析异常");
        }
    }

    private void managerTokenLogin(Activity activity, String phoneNum, ILoginResultListener loginResultListener) {
        // Sets the same request state as login, fixed to the Token type. The cast relies on init
        // having registered a TokenLogin under that key, which it does unconditionally.
        lastTimeStamp = System.currentTimeMillis();
        isLogin = true;
        currLoginType = Constants.LoginType.Token;
        this.loginResultListener = loginResultListener;

        TokenLogin loginComponent = (TokenLogin) loginComponents.get(currLoginType);

        loginComponent.login(activity);
    }

    /**
     * Enriches the given user with server data, then delivers it. The request ends, and the flag
     * is cleared, only once updateUserInfo answers.
     */
    public void onLoginSuccess(int loginType, UGUser loginResult) {
        // A null user becomes a failure with code -1 instead of reaching the listener.
        if (loginResult == null) {
            Log.e("UGSDK", "onLoginSuccess ignored: loginResult is null, loginType=" + loginType);
            onLoginFailed(loginType, -1, "loginResult is null");
            return;
        }
        // Uses the activity stored by init, not the one passed to login.
        UserApi.updateUserInfo(0, activity, loginResult, new IApiListener<UGUser>() {
            @Override
            public void onSuccess(UGUser data) {
                if (data == null) {
                    Log.e("UGSDK", "updateUserInfo onSuccess ignored: data is null, loginType=" + loginType);
                    // This path and onFailed report under currLoginType, the type of the latest
                    // request, not the loginType argument.
                    UGLoginManager.getInstance().onLoginFailed(UGLoginManager.getInstance().currLoginType, -1, "updateUserInfo result is null");
                    return;
                }

                // Real-name data is set from the server response before the listener sees the
                // user.
                RealNameManager.getInstance().SetCertificationData(data.getAge(), data.getCertification(), data.getSurplusTime());
                //updateUserInfo返回
                loginResult.SetPlayTime(data.GetPlayTime());
                // Booleans are stored on the user as 1 or 0.
                loginResult.setOfficialBind(data.isOfficialBind() ? 1 : 0);
                // An empty phone from the server keeps whatever phone the login result already
                // had.
                if (!TextUtils.isEmpty(data.getPhone())) {
                    loginResult.setPhone(data.getPhone());
                }
                loginResult.setIsBind(data.isBind() ? 1 : 0);

                // 玩家类型、账号注销状态、冻结时间戳
                loginResult.setAccountType(data.getAccountType());
                loginResult.setLogOff(data.getLogOff());
                loginResult.setLogOffTimestamp(data.getLogOffTimestamp());
                Log.d("UGSDK", "玩家注销倒计时： " + loginResult.getLogOffTimestamp());

                loginResult.zt_open_id = data.zt_open_id;

                // The listener is read through getInstance when the response arrives, so if
                // another request has started in the meantime, its listener gets this user.
                if (UGLoginManager.getInstance().loginResultListener != null) {
                    UGLoginManager.getInstance().loginResultListener.onLoginSuccess(loginResult);
                }
                // Once the listener is cleared, a later result for the same request reaches no
                // one.
                UGLoginManager.getInstance().loginResultListener = null;
                UGLoginManager.getInstance().isLogin = false;
            }

            @Override
            public void onFailed(int code, String message) {
                Log.e("UGSDK", "获取更新角色信息失败,回调登录失败");
                UGLoginManager.getInstance().onLoginFailed(UGLoginManager.getInstance().currLoginType, code, message);
            }
        });
    }


    /**
     * 登录失败的回调：把errorCode和errorMessage回调给loginResultListener，并重置登录状态
     */
    public void onLoginFailed(int loginType, int errorCode, String errorMessage) {

        // Only the code and message reach the listener; loginType is not passed on. Since the
        // listener is null after the first call, a second call reports nothing but still hides the
        // loading view.
        if (loginResultListener != null) {
            loginResultListener.onLoginFailed(errorCode, errorMessage);
        }
        UGLoadingUtils.hideLoading();

        loginResultListener = null;
        isLogin = false;
    }

    /**
     * Only the component under key 9 receives activity results. Before init registers it, results
     * are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ILoginComponent component = loginComponents.get(Constants.LoginType.QQ);
        if (component != null) {
            component.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void tip(String tip) {
        // Shows the toast on the UI thread whatever thread calls it. It needs the activity set by
        // init.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
