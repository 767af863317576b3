/*
 * Connects a game-side SDK layer (the com.bralazo interfaces) to the UGPlatform singleton by
 * implementing every provider and lifecycle interface in one class. Most methods forward a request
 * to UGPlatform and return at once; results come back later through the single UGSDKListener that
 * onCreate registers, which answers through callback fields stored by the request methods.
 * onCreate must therefore run before results for Init, Login, Payment or SetPassword can be
 * delivered. Payment also depends on GetChannelParams having run first, because that call captures
 * the notify URL the order carries. Share, token refresh, privacy and feedback instead pass their
 * own listeners straight to the SDK.
 */
package com.dorrolin.lmdpass;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.bralazo.common.authentication.ChannelAuthenticationData;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.callback.ILoginCallback;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.common.data.AppInfoData;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.data.PayData;
import com.bralazo.common.data.RefreshTokenData;
import com.bralazo.common.data.ReviewFeedbackData;
import com.bralazo.common.data.ShareData;
import com.bralazo.common.data.ShareItemData;
import com.bralazo.common.funcInterface.IGetChannelIdProvider;
import com.bralazo.common.funcInterface.IGetPackageVariantTypeProvider;
import com.bralazo.common.funcInterface.IGetShareItemsProvider;
import com.bralazo.common.funcInterface.IInitProvider;
import com.bralazo.common.funcInterface.ILoginProvider;
import com.bralazo.common.funcInterface.ILogoutProvider;
import com.bralazo.common.funcInterface.IPaymentProvider;
import com.bralazo.common.funcInterface.IPrivacyProvider;
import com.bralazo.common.funcInterface.IRefreshTokenProvider;
import com.bralazo.common.funcInterface.ISetPasswordProvider;
import com.bralazo.common.funcInterface.ISetServerInfoProvider;
import com.bralazo.common.funcInterface.IShareProvider;
import com.bralazo.common.funcInterface.IStoreReviewInterceptProvider;
import com.bralazo.common.funcInterface.IStoreReviewProvider;
import com.bralazo.common.funcInterface.IUserFeedbackProvider;
import com.bralazo.common.funcInterface.IUserManagementProvider;
import com.bralazo.common.funcInterface.track.ITrackEventProvider;
import com.bralazo.common.funcInterface.track.TrackEventData;
import com.bralazo.common.lifecycleinterface.IApplicationOnCreate;
import com.bralazo.common.lifecycleinterface.IOnActivityResult;
import com.bralazo.common.lifecycleinterface.IOnCreate;
import com.bralazo.common.lifecycleinterface.IOnPause;
import com.bralazo.common.lifecycleinterface.IOnResume;
import com.bralazo.sdk.CSharpLifeCycle;
import com.bralazo.sdk.LMDSDK;
import com.ug.sdk.UGPlatform;
import com.ug.sdk.UGSDKListener;
import com.ug.sdk.api.IAgreement;
import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.ReviewApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGInitParams;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGRefreshTokenData;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.attribution.ISolarEngineProxyEvent;
import com.ug.sdk.service.attribution.SolarEngineProxy;
import com.ug.sdk.service.share.IShareCallBack;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class lmdpass implements IInitProvider, ILoginProvider, IOnActivityResult, IOnPause, IOnResume, IPaymentProvider, ITrackEventProvider, IOnCreate, IUserManagementProvider, IShareProvider, ISetServerInfoProvider, IGetChannelIdProvider, IApplicationOnCreate, IGetShareItemsProvider, ILogoutProvider, IGetPackageVariantTypeProvider, ISetPasswordProvider, IStoreReviewProvider, IStoreReviewInterceptProvider, IUserFeedbackProvider, IPrivacyProvider, IRefreshTokenProvider {

    /**
     * Activity saved by onCreate; the listener's user-switch branch passes it to SwitchUser.
     */
    private Activity context;
    /**
     * Set by Init and answered by onInitSuccess and onInitFailed in the listener registered by
     * onCreate; init results reach the game only through this field.
     */
    private IJavaCallback initCallBack;
    /**
     * Set by Login and used for every login outcome, including successes that did not start from
     * Login, so it must be set before any login callback fires.
     */
    private ILoginCallback loginCallBack;
    private IJavaCallback payCallBack;
    /**
     * The pending order: Payment builds it, and onChoosePayTypeResult completes it and sends it.
     * Each Payment call replaces it, so only the latest order is paid when a pay type comes back.
     */
    private UGOrder order;

    /**
     * Read by the share result listener instead of the parameter; each Share call overwrites it.
     */
    private IJavaCallback shareCallBack;

    /**
     * Set by Privacy and answered only from the agreement callback.
     */
    private IJavaCallbackParm<BooleanData> privacyCallBack;
    /**
     * Set by SetPassword and answered by onChangePass in the listener.
     */
    private IJavaCallbackParm<BooleanData> setPasswordCallBack;

    /**
     * True only between a Login call and the next onLoginSuccess. A login success that arrives
     * while it is false takes the SwitchUser path.
     */
    private boolean isNormalLogin = false;
    /**
     * Server notify address captured by GetChannelParams and attached to the next order that
     * Payment builds.
     */
    private String payNotifyUrl;

    /**
     * Stores the callback and asks the SDK to start a manual init. The outcome arrives later
     * through onInitSuccess or onInitFailed in the listener set up by onCreate.
     */
    @Override
    public void Init(Activity context, boolean isPrivacyAgreed, IJavaCallback initCallBack) {
        this.initCallBack = initCallBack;
        UGPlatform.getInstance().manualInitSDK();
    }

    /**
     * Always returns null; its work is in the side effects. It tags the pay data with pay_sdk and
     * remembers serverNotifyAddr, and Payment attaches that address to its order. A null
     * serverNotifyAddr leaves payNotifyUrl null, and Payment then sets no URL.
     */
    @Override
    public JSONObject GetChannelParams(Activity context, PayData payData) {
        payData.pay_sdk = "LMD";

        if (payNotifyUrl != null) {
            payNotifyUrl = null;
        }

        payNotifyUrl = payData.serverNotifyAddr;
        return null;
    }


    /**
     * Reads goods_id, role_id, attach, total_price and goods_name from the channel_response
     * object. Missing strings become "" and a missing price becomes 0. It does not pay directly:
     * choosePayType lets the user pick a pay type, and onChoosePayTypeResult sends the order.
     * Precondition: channelParamsJson must hold a channel_response object, because optJSONObject
     * yields null otherwise and the reads below would fail.
     */
    @Override
    public void Payment(Activity context, JSONObject channelParamsJson, IJavaCallback
            payCallBack) {
        this.payCallBack = payCallBack;

        if (order != null) {
            order = null;
        }

        order = new UGOrder();

        JSONObject json = channelParamsJson.optJSONObject("channel_response");
        order.setProductID(json.optString("goods_id", ""));
        order.setRoleID(json.optString("role_id", ""));
        order.setExtra(json.optString("attach", ""));

        if (payNotifyUrl != null) {
            Log.w("LMDSDK", "pay payNotifyUrl: " + payNotifyUrl);
            order.setPayNotifyUrl(payNotifyUrl);
        }

        // 价格单位为分，转换为元
        int total_price = json.optInt("total_price", 0);
        String priceString;
        // Whole amounts print without decimals and others with two: 600 fen gives "6", 650 gives
        // "6.50", and 1 gives "0.01". Locale.US keeps the decimal separator a dot on every device
        // locale.
        if (total_price % 100 == 0) {
            priceString = String.valueOf(total_price / 100);
        } else {
            priceString = String.format(Locale.US, "%.2f", total_price / 100.0);
        }

        // Only the goods name and the yuan price go to the pay-type choice; the selected type
        // returns through onChoosePayTypeResult.
        UGPlatform.getInstance().choosePayType(context, json.optString("goods_name", ""), priceString);
    }

    /**
     * Registers the only UGSDKListener, so each async result handled below depends on this running
     * first. The server ID and key come from the SDK's local config. They are stored in
     * GlobalConfig and also passed to init.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        context = activity;

        UGPlatform.getInstance().onCreate(activity);

        String infoId = GlobalConfig.getInstance().getLocalConfig(
                "ug.server.ID");
        String infoKey = GlobalConfig.getInstance().getLocalConfig(
                "ug.server.Key");

        // GlobalConfig receives its own UGInitParams, built from the same ID and key as the one
        // passed to init below.
        GlobalConfig.getInstance().setInitParams(
                new UGInitParams(infoId,
                        infoKey,
                        2));

        UGPlatform.getInstance().init(activity,
                new UGInitParams(infoId,
                        infoKey,
                        2),
                new UGSDKListener() {

                    @Override
                    public void onUpgradeSuccess(UGUser ugUser) {

                    }

                    @Override
                    public void onInitSuccess() {
                        initCallBack.Finish();
                    }

                    @Override
                    public void onInitFailed(int code, String message) {
                        initCallBack.Error(1001, "初始化网络请求失败");
                    }

                    // Builds ChannelAuthenticationData with the SDK channel id and a
                    // LoginAuthenticationData holding the uid and the token JSON from tokenJson. A
                    // login started by Login goes to Finish. Any other success goes to SwitchUser
                    // with the Activity saved in onCreate, and that call's result callbacks do
                    // nothing.
                    @Override
                    public void onLoginSuccess(UGUser user) {
                        ChannelAuthenticationData result = new ChannelAuthenticationData();

                        result.channel = UGPlatform.getInstance().getChannelId();

                        LoginAuthenticationData data = new LoginAuthenticationData();

                        // access_token 为 access_token 与 refresh_token 拼成的 JSON 字符串
                        data.user_id = user.getUid();
                        data.access_token = tokenJson(user);

                        result.channelAuthentication = data;

                        if (isNormalLogin) {
                            // Cleared before Finish, so a later success with no new Login call is
                            // routed as a user switch.
                            isNormalLogin = false;
                            loginCallBack.Finish(result);
                        } else {
                            AccountCallbackData accountData = new AccountCallbackData();

                            accountData.uid = user.getUid();
                            accountData.token = decodeTokenJson(user.getRefreshToken())[0];
                            accountData.loginType = user.getAccountType();

                            loginCallBack.SwitchUser(context, result, new IJavaCallbackParm<BooleanData>() {
                                @Override
                                public void Error(int code, String message) {

                                }

                                @Override
                                public void Finish(BooleanData booleanData) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onLoginFailed(int code, String message) {
                        // SDK code 2 maps to 3012 and every other code to 3023; the SDK message
                        // passes through unchanged.
                        int errcode = 3023;
                        if (code == 2) {
                            errcode = 3012;
                        }
                        loginCallBack.Error(errcode, message);
                    }

                    @Override
                    public void onChangePass(int code, String message) {

                        // Only code 0 counts as success. Any other code reports error 100 with a
                        // fixed message, dropping the SDK's own code and message.
                        if (code == 0) {
                            BooleanData result = new BooleanData();
                            result.value = true;
                            setPasswordCallBack.Finish(result);
                        } else {
                            setPasswordCallBack.Error(100, "修改密码失败");
                        }
                    }

                    @Override
                    public void onExitSuccess() {

                    }

                    @Override
                    public void onBindFailed(int code, String message) {

                    }

                    @Override
                    public void onBindSuccess(UGUser ugUser) {

                    }

                    @Override
                    public void onUnBindSuccess(UGUser ugUser) {

                    }

                    @Override
                    public void onLogout() {

                    }


                    // Second half of Payment: the chosen type and the isSuccess flag, stored as
                    // the native-pay flag, are set on the order saved by Payment, which is then
                    // sent to pay. With no pending order it reports -1.
                    @Override
                    public void onChoosePayTypeResult(int payType, boolean isSuccess) {
                        if (order != null) {
                            order.setPayType(payType);
                            order.setIsNativePay(isSuccess);
                            UGPlatform.getInstance().pay(activity, order);
                        } else {
                            payCallBack.Error(-1, "支付错误");
                        }
                    }

                    @Override
                    public void onPaySuccess(UGOrder order) {
                        if (payCallBack != null) {
                            payCallBack.Finish();
                        }
                    }

                    // Maps SDK failure codes: -2 or 6002 give 4053, 6004 or 2 give 4052, 1 or 4001
                    // give 4001, and any other code gives 4050. For example, 7 becomes 4050.
                    // Nothing is reported when no pay callback is stored.
                    @Override
                    public void onPayFailed(int errorCode, String msg) {
                        if (payCallBack != null) {
                            int lmdErrorCode;

                            if (errorCode == -2 || errorCode == 6002) {
                                lmdErrorCode = 4053;
                            } else if (errorCode == 6004 || errorCode == 2) {
                                lmdErrorCode = 4052;
                            } else {
                                lmdErrorCode = 4001;
                                // 4001 is kept only for codes 1 and 4001; every remaining code is
                                // overwritten with 4050.
                                if (!(errorCode == 1 || errorCode == 4001)) {
                                    lmdErrorCode = 4050;
                                }
                            }

                            payCallBack.Error(lmdErrorCode, msg);
                        }
                    }

                    @Override
                    public void OnEvaluate(int level, String message) {

                    }

                    @Override
                    public void OnEvent(String eventName, String paramJson) {

                    }

                    @Override
                    public void OnDetailCurrencycode(int code, String data) {

                    }

                    @Override
                    public void OnPostException(int code, String msg) {
                        // SDK exception reports go to CSharpLifeCycle.LMDChannelNotify with their
                        // code and message unchanged.
                        CSharpLifeCycle.LMDChannelNotify(code, msg);
                    }

                    @Override
                    public void onPrivacyAgree(int code, String msg) {

                    }

                    @Override
                    public void onChangeLoginSuccess(UGUser ugUser) {

                    }

                    @Override
                    public void onCertification(int code, String msg) {

                    }

                    @Override
                    public void onPrivacyAgreed() {

                    }
                }
        );


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so the SDK receives results of the activities it launches.
        UGPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void UserManagement(Activity activity) {
        // Opens the SDK's account screen; no callback is stored, so any outcome arrives only
        // through the listener from onCreate.
        UGPlatform.getInstance().account(activity);
    }

    @Override
    public void TrackEvent(Activity activity, TrackEventData trackEventData) {
        // Event name and both JSON payloads are passed through unchanged.
        UGPlatform.getInstance().analyEvent(trackEventData.eventName, trackEventData.jsonData, trackEventData.extendJsonData);
    }

    @Override
    public void TrackSetGamerId(Activity activity, String gamerId) {

    }

    @Override
    public void TrackRegister(Activity activity, String userId, boolean success) {

    }

    /**
     * A variant package is refused with 5000, using the same check as GetShareItems. Otherwise it
     * builds a JSON payload with imgPath, title and an empty videoUrl, maps the platform string
     * and starts a picture share. Results map as follows: success gives Finish, a missing app
     * gives 5005, a bad picture gives 5004, a cancel gives 5002, and anything else gives 5999.
     */
    @Override
    public void Share(Activity activity, ShareData shareData, IJavaCallback javaCallback) {
        // 检查是否为马甲包
        String packageVariantType = GetPackageVariantType(activity);
        if (packageVariantType != null && !packageVariantType.isEmpty()) {
            javaCallback.Error(5000, "马甲包不支持分享功能");
            return;
        }

        this.shareCallBack = javaCallback;
        JSONObject json = new JSONObject();
        // With literal keys and string values these puts do not throw, so the empty catch is not
        // reached.
        try {
            json.put("imgPath", shareData.imagePath);
            Log.e("UGSDK", Environment.getExternalStorageDirectory() + "/Pictures/test.jpg");
            json.put("title", shareData.title);
            json.put("videoUrl", "");
        } catch (JSONException e) {

        }
        // Starts at the WX constant, so a platform string matching no case is shared the same way
        // as "Wechat_Timeline".
        int sharePlatform = Constants.SharePlatform.WX;
        switch (shareData.platform) {
            case "Wechat_Timeline":
                sharePlatform = Constants.SharePlatform.WX;
                break;
            case "QQ":
                sharePlatform = Constants.SharePlatform.QQ;
                break;
            case "Douyin":
                sharePlatform = Constants.SharePlatform.Douyin;
                break;
            case "rednote":
                sharePlatform = Constants.SharePlatform.Xhs;
                break;
            case "Weibo":
                sharePlatform = Constants.SharePlatform.WEIBO;
                break;
        }
        UGPlatform.getInstance().share(activity,
                sharePlatform,
                Constants.ShareType.PictureShare,
                json.toString(),
                new IShareCallBack() {
                    @Override
                    public void onShareResult(int resultCode, String msg) {
                        if (resultCode == Constants.ShareStateCode.Success) {
                            Log.e("LMDSDK", "pass2.0分享成功");
                            shareCallBack.Finish();
                        } else if (resultCode == Constants.ShareStateCode.AppNotFound) {
                            shareCallBack.Error(5005, "没有安装应用");
                        } else if (resultCode == Constants.ShareStateCode.SharePicsNotFound) {
                            shareCallBack.Error(5004, "图片参数不正确");
                        } else if (resultCode == Constants.ShareStateCode.Cancel) {
                            shareCallBack.Error(5002, "用户取消分享");
                        } else {
                            shareCallBack.Error(5999, "未知错误");
                        }
                    }
                });
    }

    /**
     * 对token解码，返回 [token, expired_time]
     */
    /**
     * Builds
     * {"access_token":{"token":..,"expired_time":..},"refresh_token":{"token":..,"expired_time":..}},
     * the token handed to the game on login (LoginAuthenticationData.access_token) and on refresh.
     */
    private String tokenJson(UGUser user) {
        try {
            JSONObject json = new JSONObject();
            JSONObject accessToken = new JSONObject();
            accessToken.put("token", decodeTokenJson(user.getToken())[0]);
            // expired_time is parsed to an int, so the resulting JSON holds it as a number while
            // decodeTokenJson returns it as a string. Each token string is decoded twice, once for
            // each field.
            accessToken.put("expired_time", Integer.parseInt(decodeTokenJson(user.getToken())[1]));
            JSONObject refreshToken = new JSONObject();
            refreshToken.put("token", decodeTokenJson(user.getRefreshToken())[0]);
            refreshToken.put("expired_time", Integer.parseInt(decodeTokenJson(user.getRefreshToken())[1]));
            json.put("access_token", accessToken);
            json.put("refresh_token", refreshToken);
            return json.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Parses one token JSON into a two-element array, token first and expired_time second. A
     * missing key gives "noToken" or "noTokenExpTime". optString turns a numeric expiry such as
     * 3600 into "3600". Unparseable input prints the error and leaves both entries null.
     */
    private String[] decodeTokenJson(String json) {

        String[] result = new String[2];

        try {
            JSONObject jsonObject = new JSONObject(json);

            result[0] = jsonObject.optString("token", "noToken");
            result[1] = jsonObject.optString("expired_time", "noTokenExpTime");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void OnPause(Activity context) {
        // Pause and resume are forwarded unchanged so the SDK tracks the foreground activity.
        UGPlatform.getInstance().onPause();
    }

    @Override
    public void OnResume(Activity context) {
        UGPlatform.getInstance().onResume(context);
    }

    //重置AppInfo
    @Override
    public void SetServerInfo(Activity context, AppInfoData appInfoData) {
        //设置中心appid和中心serverUrl
        UGPlatform.getInstance().setAlterAppID(appInfoData.appId);
        // The game's app id and server URL override the values the SDK would otherwise use.
        UGPlatform.getInstance().setAlterServerUrl(appInfoData.serverUrl);
    }

    //提供渠道号
    @Override
    public String GetChannelId(Activity context) {
        // The same value is set as the channel in each login result built by onLoginSuccess.
        return UGPlatform.getInstance().getChannelId();
    }

    /**
     * Application-level hook that runs before any activity exists; it installs the event bridge
     * and the font scale tracker.
     */
    @Override
    public void OnCreate(Application application) {
        //LMD 事件打通配置方式
        SolarEngineInit();
        getSystemFontScale(application);
    }

    /**
     * Each event the SolarEngineProxy reports is copied into a TrackEventData and sent through
     * LMDSDK.TrackEvent. This is the opposite direction from TrackEvent above, which sends game
     * events to the SDK.
     */
    private void SolarEngineInit() {
        SolarEngineProxy.Init(new ISolarEngineProxyEvent() {
            @Override
            public void TrackEvent(String eventName, String jsonData, String extendJsonData) {
                TrackEventData trackEventData = new TrackEventData();
                trackEventData.eventName = eventName;
                trackEventData.jsonData = jsonData;
                trackEventData.extendJsonData = extendJsonData;
                LMDSDK.TrackEvent(trackEventData);
            }
        });
    }

    /**
     * Registers activity lifecycle callbacks. On every resume, the current fontScale is copied
     * into UGPlatform.fontScale, so a scale changed in system settings while the app was away is
     * picked up on return. The other callbacks are empty.
     */
    private void getSystemFontScale(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                Configuration configuration = activity.getResources().getConfiguration();
                float fontScale = configuration.fontScale;
                Log.d("DXZ", "字体尺寸： " + fontScale + "Activity： " + activity);
                UGPlatform.getInstance().fontScale = fontScale;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    @Override
    public void Login(Activity activity, ILoginCallback loginCallBack) {
        // Set before login starts so that the next onLoginSuccess answers through Finish instead
        // of SwitchUser.
        isNormalLogin = true;
        this.loginCallBack = loginCallBack;
        UGPlatform.getInstance().login(activity);
    }


    @Override
    public void Logout(Activity activity, IJavaCallbackParm<BooleanData> callback) {
        // Reports true right after requesting logout, without waiting for the SDK's onLogout,
        // which is empty.
        UGPlatform.getInstance().logout(activity);
        BooleanData data = new BooleanData();
        data.value = true;
        callback.Finish(data);
    }

    /**
     * Returns an empty list for a variant package. Otherwise it adds an item for each of the first
     * four platforms whose app is installed, in a fixed order, and then the fifth. The first item
     * uses shareType 2 and the rest use 1. Each platform string matches a case in Share's switch.
     */
    @Override
    public ArrayList<ShareItemData> GetShareItems(Activity activity) {
        ArrayList<ShareItemData> list = new ArrayList<>();
        // 检查是否为马甲包
        String packageVariantType = GetPackageVariantType(activity);
        if (packageVariantType != null && !packageVariantType.isEmpty()) {
            // 马甲包不支持分享功能，返回空列表
            return list;
        }
        ShareItemData item1 = new ShareItemData();
        item1.platform = "Wechat_Timeline";
        item1.shareType = 2;
        if (UGPlatform.getInstance().checkShareAppInstalled(Constants.SharePlatform.WX)) {
            list.add(item1);
        }
        ShareItemData item2 = new ShareItemData();
        item2.platform = "QQ";
        item2.shareType = 1;
        if (UGPlatform.getInstance().checkShareAppInstalled(Constants.SharePlatform.QQ)) {
            list.add(item2);
        }
        ShareItemData item3 = new ShareItemData();
        item3.platform = "Douyin";
        item3.shareType = 1;
        if (UGPlatform.getInstance().checkShareAppInstalled(Constants.SharePlatform.Douyin)) {
            list.add(item3);
        }
        ShareItemData item4 = new ShareItemData();
        item4.platform = "rednote";
        item4.shareType = 1;
        if (UGPlatform.getInstance().checkShareAppInstalled(Constants.SharePlatform.Xhs)) {
            list.add(item4);
        }
        ShareItemData item5 = new ShareItemData();
        item5.platform = "Weibo";
        item5.shareType = 1;
        // Added without an install check, so outside variant packages the list always holds at
        // least this entry.
        list.add(item5);

        list.forEach(item -> {
            Log.e("LMDSDK", "可用分享方式：" + item.platform);
        });

        return list;
    }

    /**
     * Shows a short Toast through runOnUiThread, so it can be called from any thread.
     */
    private static void tip(final String tip, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public String GetPackageVariantType(Activity activity) {
        // Returns "true" only when the SDK reports exactly "true", otherwise null. Share and
        // GetShareItems treat any non-empty result as a variant package.
        if (UGPlatform.getInstance().getPackageVariantType().equals("true")) {
            return UGPlatform.getInstance().getPackageVariantType();
        }
        return null;
    }

    /**
     * Answers only on agreement: refusing exits the app from the SDK's own dialog. Once agreed,
     * later calls answer at once without showing anything.
     */
    @Override
    public void Privacy(Activity activity, IJavaCallbackParm<BooleanData> callback) {
        // Held in a field that the agreement callback reads, so if two calls come before
        // agreement, only the latest callback is answered.
        this.privacyCallBack = callback;
        UGPlatform.getInstance().agreementPro(activity, UGPlatform.params, new IAgreement() {
            @Override
            public void onAgreement() {
                privacyCallBack.Finish(new BooleanData(true));
            }
        });
    }

    /**
     * The new token takes the form onLoginSuccess gives the login token: the JSON of the user's
     * access_token and refresh_token, each {"token":..,"expired_time":..}, read from the SDK's
     * user, which holds the new access token by then.
     */
    @Override
    public void RefreshToken(Activity activity, final IJavaCallbackParm<RefreshTokenData> callback) {
        UGPlatform.getInstance().refreshToken(activity, new IApiListener<UGRefreshTokenData>() {
            @Override
            public void onSuccess(UGRefreshTokenData ugRefreshTokenData) {
                RefreshTokenData result = new RefreshTokenData();
                result.uid = ugRefreshTokenData.uid;
                // The uid comes from the refresh response, while the token is rebuilt from the
                // SDK's logged-in user at the moment success arrives.
                result.token = tokenJson(SDKManager.getInstance().getLoginedUser());
                callback.Finish(result);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.Error(code, msg);
            }
        });
    }

    @Override
    public void SetPassword(Activity context, IJavaCallbackParm<BooleanData> callback) {
        // The result comes back through onChangePass in the listener registered by onCreate.
        this.setPasswordCallBack = callback;
        UGPlatform.getInstance().changePass(context);
    }

    @Override
    public void StoreReview(Activity context) {
        // Opens the SDK's rating flow; nothing is reported back to the game.
        UGPlatform.getInstance().GotoEvaluate(context, "");
    }

    @Override
    public BooleanData ShouldInterceptStoreReview(Activity activity) {
        // Wraps the ReviewApi filter switch for this activity in a BooleanData.
        return new BooleanData(ReviewApi.getFilterSwitch(activity));
    }

    /**
     * Null data sends three nulls to ReviewApi.submit. Success calls Finish, and a failure is
     * passed through mapReviewErrorCode with the SDK message kept.
     */
    @Override
    public void UserFeedback(Activity activity, ReviewFeedbackData data, IJavaCallback callback) {
        // 提交评价与反馈;
        ReviewApi.submit(activity,
                data != null ? data.content : null, // 反馈问题描述
                data != null ? data.roleId : null,       // 游戏角色ID
                data != null ? data.server : null,      //  游戏服务器名称
                new IApiListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        callback.Finish();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        callback.Error(mapReviewErrorCode(code), msg);
                    }
                }
        );
    }

    /**
     * Checks run in order and the first match wins. A code such as 803 that equals neither
     * ApiRequest constant gives 4025, code 1 gives 1009, and a code matching nothing listed falls
     * through to 8000.
     */
    private int mapReviewErrorCode(int code) {
        if (code == ApiRequest.R_CODE_NETWORK_ERROR) {
            return 1001;
        }
        if (code == ApiRequest.R_CODE_RESPONSE_ERROR) {
            return 8999;
        }
        if (code == 2 || code == 3 || code == 17 || code == 801 || code == 802 || code == 803 || code == 804) {
            return 4025;
        }
        if (code == 1) {
            return 1009;
        }
        if (code == ReviewApi.CODE_ALREADY_SUBMITTED) {
            return 8001;
        }
        return 8000;
    }
}
