/*
 * Static entry point through which a game reaches login, payment, sharing, tracking, reporting and
 * device queries, each delegated to provider objects looked up by interface in a shared Entities
 * registry. SetProviderInterfaces must run first to store the activity and registry, then Init
 * records privacy consent and marks the SDK initialized once InitManager reports success. Most
 * calls are gated on those three static flags and answer with an error code, a default value or
 * silently nothing when they are unmet. Single-provider features take the one entity of their
 * interface, while event-style features fan out to every matching entity through
 * EntitiesEachCallback.
 */
package com.bralazo.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.bralazo.common.api.impl.DeviceProfileApi;
import com.bralazo.common.callback.IEach;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.callback.LoginCallback;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.common.data.AppInfoData;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.data.CreateRoleInfoData;
import com.bralazo.common.data.DeviceData;
import com.bralazo.common.data.PayData;
import com.bralazo.common.data.PermissionData;
import com.bralazo.common.data.RefreshTokenData;
import com.bralazo.common.data.ReviewFeedbackData;
import com.bralazo.common.data.RoleInfoData;
import com.bralazo.common.data.ShareData;
import com.bralazo.common.data.ShareItemData;
import com.bralazo.common.data.UserData;
import com.bralazo.common.data.track.TrackParams;
import com.bralazo.common.funcInterface.IADChannelProvider;
import com.bralazo.common.funcInterface.IAccountManagerUiEntity;
import com.bralazo.common.funcInterface.ICreateRoleInfoProvider;
import com.bralazo.common.funcInterface.IEntity;
import com.bralazo.common.funcInterface.IFloatWindowProvider;
import com.bralazo.common.funcInterface.IGetChannelIdProvider;
import com.bralazo.common.funcInterface.IGetDeviceDataProvider;
import com.bralazo.common.funcInterface.IGetDeviceIDProvider;
import com.bralazo.common.funcInterface.IGetOAIDProvider;
import com.bralazo.common.funcInterface.IGetPackageVariantTypeProvider;
import com.bralazo.common.funcInterface.IGetShareItemsProvider;
import com.bralazo.common.funcInterface.ILogoutEventProvider;
import com.bralazo.common.funcInterface.ILogoutProvider;
import com.bralazo.common.funcInterface.IPayProvider;
import com.bralazo.common.funcInterface.IPaymentProvider;
import com.bralazo.common.funcInterface.IPaymentVerifyReceiptProvider;
import com.bralazo.common.funcInterface.IQuitGameProvider;
import com.bralazo.common.funcInterface.IReportRoleInfoProvider;
import com.bralazo.common.funcInterface.ISetServerInfoProvider;
import com.bralazo.common.funcInterface.IShareProvider;
import com.bralazo.common.funcInterface.IStoreReviewInterceptProvider;
import com.bralazo.common.funcInterface.IStoreReviewProvider;
import com.bralazo.common.funcInterface.ISwitchUserProvider;
import com.bralazo.common.funcInterface.ITapTapProvider;
import com.bralazo.common.funcInterface.IUserFeedbackProvider;
import com.bralazo.common.funcInterface.IUserManagementProvider;
import com.bralazo.common.funcInterface.garrimex.GarriMexData;
import com.bralazo.common.funcInterface.garrimex.IAIHelpProvider;
import com.bralazo.common.funcInterface.gamereport.GameReportEventData;
import com.bralazo.common.funcInterface.gamereport.GameReportLoginData;
import com.bralazo.common.funcInterface.gamereport.GameReportRegisterData;
import com.bralazo.common.funcInterface.gamereport.IGameReportEventProvider;
import com.bralazo.common.funcInterface.gamereport.IGameReportLoginProvider;
import com.bralazo.common.funcInterface.gamereport.IGameReportRegisterProvider;
import com.bralazo.common.funcInterface.maskview.IMaskViewProvider;
import com.bralazo.common.funcInterface.migration.IMigationAuthenticationDataProvider;
import com.bralazo.common.funcInterface.migration.IMigrationPlatformProvider;
import com.bralazo.common.funcInterface.track.ITrackCollectionDeviceInfoProvider;
import com.bralazo.common.funcInterface.track.ITrackEventProvider;
import com.bralazo.common.funcInterface.track.ITrackRegisterProvider;
import com.bralazo.common.funcInterface.track.TrackEventData;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.DeviceUtils;
import com.bralazo.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ServiceLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * the sdk integration
 */
public class LMDSDK {

    /**
     * Activity handed to every provider call; set only by SetProviderInterfaces and null before
     * it.
     */
    private static Activity activity;
    /**
     * Flag supplied by the host in SetProviderInterfaces and only read back through
     * IsInGameStatus.
     */
    private static boolean inGame;
    /**
     * Provider registry; stays null until SetProviderInterfaces, which is why nearly every method
     * checks it before any lookup.
     */
    private static Entities entities;
    /**
     * Becomes true only in the Finish callback of InitManager.Init, so a failed or still-pending
     * init leaves it false.
     */
    private static boolean initialized;
    /**
     * Consent recorded by the most recent Init call that got past the already-initialized check;
     * methods gated on it refuse to work while it is false.
     */
    private static boolean privacyAgreed;

    public static ArrayList<IEntity> GetEntityList() {
        return entities.getEntityList();
    }

    /**
     * Must be called before Init, because Init fails with 1002 while the registry is still null.
     */
    public static void SetProviderInterfaces(Activity mainActivity, Entities entitySet, boolean _inGame) {
        inGame = _inGame;
        activity = mainActivity;
        // A null entity set is replaced by the default one, so after this call the registry field
        // is never null.
        entities = entitySet != null ? entitySet : DefaultEntitiesCreate.Create();
    }

    /**
     * SDK init
     */
    public static void Init(boolean agreePrivacy, final IJavaCallback callback) {
        if (initialized) {
            callback.Finish();
            return;
        }
        // Consent is stored before it is checked, so a call with false clears any earlier true and
        // blocks the gated methods.
        privacyAgreed = agreePrivacy;
        if (!agreePrivacy) {
            callback.Error(1016, null);
            return;
        }
        if (entities == null) {
            callback.Error(1002, null);
            return;
        }
        // The caller's callback is wrapped so the initialized flag is set before the caller hears
        // Finish; errors pass through unchanged.
        InitManager.Init(activity, agreePrivacy, new IJavaCallback() {
            @Override
            public void Finish() {
                initialized = true;
                callback.Finish();
            }

            @Override
            public void Error(int code, String message) {
                callback.Error(code, message);
            }
        });
    }

    /**
     * Needs consent and a successful Init; otherwise fails with 1016 or 1002 before LoginManager
     * is touched.
     */
    public static void Login(final LoginCallback callback) {
        if (!privacyAgreed) {
            callback.Error(1016, null);
            return;
        }
        if (entities == null || !initialized) {
            callback.Error(1002, null);
            return;
        }
        // The wrapper keeps LoginManager's state in step with the outcome: Finish and SwitchUser
        // mark it logged in, while Error and UserLogout reset it, each before the caller's
        // callback runs.
        LoginManager.getInstance().Login(activity, new LoginCallback() {
            @Override
            public void Finish(AccountCallbackData data) {
                LoginManager.getInstance().logined = true;
                callback.Finish(data);
            }

            @Override
            public void Error(int code, String message) {
                LoginManager.getInstance().Reset();
                callback.Error(code, message);
            }

            @Override
            public void SwitchUser(AccountCallbackData data) {
                LoginManager.getInstance().logined = true;
                callback.SwitchUser(data);
            }

            @Override
            public void UserLogout() {
                Log.d("LMDSDK", "User has been logout.");
                LoginManager.getInstance().Reset();
                callback.UserLogout();
            }
        });
    }

    /**
     * Reads straight from LoginManager, so it reflects whatever the latest login, switch or reset
     * left there.
     */
    public static UserData getLoginUser() {
        return LoginManager.getInstance().getLoginUser();
    }

    /**
     * Convenience overload whose callback ignores both outcomes.
     */
    public static void Logout() {
        Logout(new IJavaCallbackParm<BooleanData>() {
            @Override
            public void Finish(BooleanData args) {
            }

            @Override
            public void Error(int code, String message) {
            }
        });
    }

    /**
     * When the SDK is not ready this reports success with value true and returns early, so logout
     * event providers are not notified in that case.
     */
    public static void Logout(final IJavaCallbackParm<BooleanData> callback) {
        if (entities == null || !initialized) {
            BooleanData retVal = new BooleanData();
            retVal.value = true;
            callback.Finish(retVal);
            return;
        }
        // Local login state is reset before the provider runs, so it is cleared even if the
        // provider later reports an error.
        LoginManager.getInstance().Reset();
        ILogoutProvider logoutProvider = entities.GetEntity(ILogoutProvider.class);
        if (logoutProvider != null) {
            logoutProvider.Logout(activity, callback);
        } else {
            BooleanData retVal = new BooleanData();
            retVal.value = true;
            callback.Finish(retVal);
        }

        // Event providers are notified right after the provider call is started, without waiting
        // for its callback.
        EntitiesEachCallback(ILogoutEventProvider.class, new IEach<ILogoutEventProvider>() {
            @Override
            public void Item(ILogoutEventProvider item) {
                item.Logout(LMDSDK.activity);
            }
        });
    }

    /**
     * Beyond consent and init, payment also needs a logged-in user; with none the callback gets
     * code 0.
     */
    public static void Pay(final PayData payData, final IJavaCallback callback) {
        if (!privacyAgreed) {
            callback.Error(1016, null);
            return;
        }
        if (entities == null || !initialized) {
            callback.Error(1002, null);
            return;
        }
        if (LoginManager.getInstance().currLoginedUser == null) {
            callback.Error(0, null);
            return;
        }
        PayInternal(payData, new IJavaCallback() {
            @Override
            public void Finish() {
                callback.Finish();
            }

            // A cancel code first lets PaymentManager handle the cancelled order, then the error
            // still reaches the caller.
            @Override
            public void Error(int code, String message) {
                if (code == PaymentManager.CODE_PAY_CANCEL) {
                    PaymentManager.Cancel(activity, payData);
                }
                callback.Error(code, message);
            }
        });
    }

    /**
     * Chooses one payment route by precedence: an IPayProvider takes over fully, else an
     * IPaymentProvider or IPaymentVerifyReceiptProvider is driven through PaymentManager, and with
     * none registered the result is error 4000.
     */
    private static void PayInternal(PayData payData, IJavaCallback callback) {
        IPayProvider payProvider = entities.GetEntity(IPayProvider.class);
        if (payProvider != null) {
            payProvider.Pay(activity, payData, callback);
        } else {
            IPaymentProvider paymentProvider = entities.GetEntity(IPaymentProvider.class);
            if (paymentProvider != null) {
                PaymentManager.Payment(activity, payData, paymentProvider, callback);
            } else {
                IPaymentVerifyReceiptProvider paymentVerifyReceiptProvider = entities.GetEntity(IPaymentVerifyReceiptProvider.class);
                if (paymentVerifyReceiptProvider != null) {
                    PaymentManager.PaymentVerifyReceipt(activity, payData, paymentVerifyReceiptProvider, callback);
                } else {
                    callback.Error(4000, null);
                }
            }
        }
    }

    /**
     * The 1016 error here carries a message stating that the privacy agreement was not accepted; a
     * missing share provider yields 5000.
     */
    public static void Share(ShareData shareData, IJavaCallback callback) {
        if (!privacyAgreed) {
            callback.Error(1016, "未同意隐私协议");
            return;
        }
        if (entities == null || !initialized) {
            callback.Error(1002, null);
            return;
        }
        IShareProvider shareProvider = entities.GetEntity(IShareProvider.class);
        if (shareProvider != null) {
            shareProvider.Share(activity, shareData, callback);
        } else {
            callback.Error(5000, null);
        }
    }

    /**
     * Uses its own activity parameter rather than the stored field, and shows the UI on that
     * activity's UI thread.
     */
    public static void showAccountManager(Activity activity) {
        IAccountManagerUiEntity entity = GetEntity(IAccountManagerUiEntity.class);
        if (entity == null) {
            Log.e("LMDSDK", "Fail show account manager while None AccountManagerUiEntity.");
            return;
        }
        Log.d("LMDSDK", "To show account manager while AccountManagerUiEntity.");
        // The lambda captures the entity found above; the second argument is passed as null.
        UiUtils.runInUiThread(activity, () -> entity.showAccountManager(activity, null));
    }

    // 隐私展示
    public static void Privacy(IJavaCallbackParm<BooleanData> callback) {
        if (entities == null) {
            callback.Error(1002, "未正确初始化");
            return;
        }
        PrivacyAgreementManager.PrivacyAgreement(activity, callback);
    }

    // 退游
    public static void QuitGame(IJavaCallbackParm<BooleanData> callback) {
        if (!privacyAgreed) {
            callback.Error(1016, null);
            return;
        }
        if (entities == null || !initialized) {
            callback.Error(1002, null);
            return;
        }
        IQuitGameProvider quitGameProvider = entities.GetEntity(IQuitGameProvider.class);
        if (quitGameProvider != null) {
            quitGameProvider.QuitGame(activity, callback);
        } else {
            BooleanData retVal = new BooleanData();
            retVal.value = true;
            callback.Finish(retVal);
        }
    }

    /**
     * Fire-and-forget: when consent or init is missing the event is dropped with no callback.
     */
    public static void TrackEvent(final TrackEventData trackEventData) {
        if (!privacyAgreed) {
            return;
        }
        if (entities == null || !initialized) {
            return;
        }

        // 防止循环调用: 调用栈中第二次出现TrackEvent时直接返回
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int callTimes = 0;
        for (StackTraceElement item : stackTrace) {
            if (item.getMethodName().equals("TrackEvent")) {
                if ("com.bralazo.sdk.LMDSDK".equals(item.getClassName())) {
                    callTimes++;
                    if (callTimes == 2) {
                        Log.d("TrackEvent", "loop");
                        return;
                    }
                }
            }
        }
        // Every track provider gets the event, and a throwing one is only logged, so the
        // GameReportManager step below still runs.
        EntitiesEachCallback(ITrackEventProvider.class, new IEach<ITrackEventProvider>() {
            @Override
            public void Item(ITrackEventProvider item) {
                item.TrackEvent(activity, trackEventData);
            }
        });
        GameReportManager.Parse(activity, trackEventData);
    }

    /**
     * Builds one login record whose LoginType is the channel id, possibly empty, and sends it to
     * every login report provider.
     */
    public static void GameReportLogin(final String userId) {
        if (!privacyAgreed) {
            return;
        }
        if (entities == null || !initialized) {
            return;
        }
        GameReportLoginData reportLoginData = new GameReportLoginData();
        reportLoginData.userId = userId;
        reportLoginData.LoginType = GetChannelId();
        EntitiesEachCallback(IGameReportLoginProvider.class, new IEach<IGameReportLoginProvider>() {
            @Override
            public void Item(IGameReportLoginProvider item) {
                item.ReportLogin(activity, reportLoginData);
            }
        });
    }

    /**
     * The single register tracker, if present, runs first; then every register report provider
     * receives a record that is always marked successful and typed with the channel id.
     */
    public static void TrackRegister(final String userId) {
        if (!privacyAgreed) {
            return;
        }
        if (entities == null || !initialized) {
            return;
        }
        ITrackRegisterProvider trackRegisterProvider = entities.GetEntity(ITrackRegisterProvider.class);
        if (trackRegisterProvider != null) {
            trackRegisterProvider.TrackRegister(activity, userId);
        }
        final GameReportRegisterData registerData = new GameReportRegisterData();
        registerData.regType = GetChannelId();
        registerData.userId = userId;
        registerData.success = true;
        EntitiesEachCallback(IGameReportRegisterProvider.class, new IEach<IGameReportRegisterProvider>() {
            @Override
            public void Item(IGameReportRegisterProvider item) {
                item.ReportRegister(activity, registerData);
            }
        });
    }

    // garrimex
    public static void OpenGarriMex(GarriMexData data) {
        if (!privacyAgreed) {
            return;
        }
        if (entities == null || !initialized) {
            return;
        }
        IAIHelpProvider garriMexProvider = entities.GetEntity(IAIHelpProvider.class);
        if (garriMexProvider != null) {
            garriMexProvider.GarriMex(activity, data);
        }
    }

    /**
     * Only asks PaymentManager for unfinished orders once a user is logged in, since those orders
     * belong to the current user.
     */
    public static void QueryUncompleteOrder() {
        if (!privacyAgreed) {
            return;
        }
        if (entities == null || !initialized) {
            return;
        }
        if (LoginManager.getInstance().currLoginedUser == null) {
            return;
        }
        PaymentManager.QueryUncompleteOrder(activity);
    }

    /**
     * Forwards straight to PermissionManager with none of the consent, registry or init checks the
     * other methods apply.
     */
    public static void RequestPermissions(PermissionData permissions, IJavaCallbackParm<BooleanData> callback) {
        PermissionManager.RequestPermissions(activity, permissions.permissions, callback);
    }

    /**
     * Returns the empty string rather than null when there is no registry or no channel provider.
     */
    public static String GetChannelId() {
        if (entities == null) {
            return "";
        }
        IGetChannelIdProvider getChannelProvider = entities.GetEntity(IGetChannelIdProvider.class);
        if (getChannelProvider != null) {
            return getChannelProvider.GetChannelId(activity);
        }
        return "";
    }

    /**
     * With a provider that returns null or empty the result is the channel id plus a suffix, e.g.
     * channel "abc" gives "abc_AD_Original"; with no provider the plain channel id is returned.
     */
    public static String GetADChannel() {
        if (entities == null) {
            return "";
        }
        IADChannelProvider adChannelProvider = entities.GetEntity(IADChannelProvider.class);
        String adChannel = "";
        if (adChannelProvider != null) {
            adChannel = adChannelProvider.GetADChannel(activity);
            if (adChannel == null || adChannel.isEmpty()) {
                adChannel = GetChannelId() + "_AD_Original";
            }
        } else {
            adChannel = GetChannelId();
        }
        return adChannel;
    }

    public static void UserManagement() {
        if (!privacyAgreed) {
            return;
        }
        if (entities == null || !initialized) {
            return;
        }
        IUserManagementProvider userManagementProvider = entities.GetEntity(IUserManagementProvider.class);
        if (userManagementProvider != null) {
            userManagementProvider.UserManagement(activity);
        }
    }

    public static void SwitchUser() {
        if (!privacyAgreed) {
            return;
        }
        if (entities == null || !initialized) {
            return;
        }
        ISwitchUserProvider switchUserProvider = entities.GetEntity(ISwitchUserProvider.class);
        if (switchUserProvider != null) {
            switchUserProvider.SwitchUser(activity);
        }
    }

    public static void StoreReview() {
        if (!privacyAgreed) {
            return;
        }
        if (entities == null || !initialized) {
            return;
        }
        IStoreReviewProvider storeReviewProvider = entities.GetEntity(IStoreReviewProvider.class);
        if (storeReviewProvider != null) {
            storeReviewProvider.StoreReview(activity);
        }
    }

    /**
     * Answers false whenever consent, init, the provider or its answer is missing, so by default
     * reviews are not intercepted.
     */
    public static boolean ShouldInterceptStoreReview() {
        if (!privacyAgreed) {
            return false;
        }
        if (entities == null || !initialized) {
            return false;
        }
        boolean shouldIntercept = false;
        IStoreReviewInterceptProvider storeReviewInterceptProvider = entities.GetEntity(IStoreReviewInterceptProvider.class);
        if (storeReviewInterceptProvider != null) {
            BooleanData booleanData = storeReviewInterceptProvider.ShouldInterceptStoreReview(activity);
            if (booleanData != null) {
                shouldIntercept = booleanData.value;
            }
        }
        return shouldIntercept;
    }

    /**
     * Reports 1015 when no feedback provider is registered.
     */
    public static void UserFeedback(ReviewFeedbackData data, IJavaCallback callback) {
        if (!privacyAgreed) {
            callback.Error(1016, null);
            return;
        }
        if (entities == null || !initialized) {
            callback.Error(1002, null);
            return;
        }
        IUserFeedbackProvider userFeedbackProvider = entities.GetEntity(IUserFeedbackProvider.class);
        if (userFeedbackProvider != null) {
            userFeedbackProvider.UserFeedback(activity, data, callback);
        } else {
            callback.Error(1015, null);
        }
    }

    /**
     * Usable before Init; false when the provider is absent or answers null.
     */
    public static boolean IsTapTapChannel() {
        if (entities == null) {
            return false;
        }
        boolean isTapTapChannel = false;
        ITapTapProvider tapTapProvider = entities.GetEntity(ITapTapProvider.class);
        if (tapTapProvider != null) {
            BooleanData booleanData = tapTapProvider.IsTapTapChannel(activity);
            if (booleanData != null) {
                isTapTapChannel = booleanData.value;
            }
        }
        return isTapTapChannel;
    }

    /**
     * After the provider, if any, receives the server info, device and app details are uploaded on
     * every call.
     */
    public static void SetServerInfo(AppInfoData data) {
        ISetServerInfoProvider setServerInfoProvider = entities.GetEntity(ISetServerInfoProvider.class);
        if (setServerInfoProvider != null) {
            setServerInfoProvider.SetServerInfo(activity, data);
        }
        // 上报一次设备和App信息
        DeviceProfileApi.uploadOnInit(activity);

    }

    // 显示遮罩界面
    public static void ShowMaskView(Activity activity, ViewGroup rootViewGroup) {
        if (entities == null) {
            return;
        }
        IMaskViewProvider iMaskViewProvider = entities.GetEntity(IMaskViewProvider.class);
        if (iMaskViewProvider != null) {
            iMaskViewProvider.ShowMaskView(activity, rootViewGroup);
        }
    }

    // 移除遮罩界面
    public static void RemoveMaskView() {
        if (entities == null) {
            return;
        }
        IMaskViewProvider iMaskViewProvider = entities.GetEntity(IMaskViewProvider.class);
        if (iMaskViewProvider != null) {
            iMaskViewProvider.RemoveMaskView(activity);
        }
    }

    //从Provider是否存在判断可用
    public static boolean ApiAvailable(String apiName) {
        return entities.HasImplementer(apiName);
    }


    /**
     * No consent or init check is made; LoginManager alone decides the outcome.
     */
    public static void RefreshToken(IJavaCallbackParm<RefreshTokenData> callback) {
        LoginManager.getInstance().RefreshToken(activity, callback);
    }

    /**
     * A non-empty value from the provider wins; null or empty falls back to DeviceUtils, which
     * also covers a null registry.
     */
    public static String GetDeviceID() {
        String deviceID = null;
        if (entities != null) {
            IGetDeviceIDProvider iGetDeviceIDProvider = entities.GetEntity(IGetDeviceIDProvider.class);
            if (iGetDeviceIDProvider != null) {
                deviceID = iGetDeviceIDProvider.GetDeviceID(activity);
            }
        }
        if (deviceID == null || deviceID.isEmpty()) {
            deviceID = DeviceUtils.getDeviceID(activity);
        }
        return deviceID;
    }

    /**
     * Sent to every create-role provider; dropped without feedback when consent or init is
     * missing.
     */
    public static void ReportCreateRoleInfo(CreateRoleInfoData createRoleInfo) {
        if (!privacyAgreed) {
            return;
        }
        if (entities == null || !initialized) {
            return;
        }
        EntitiesEachCallback(ICreateRoleInfoProvider.class, new IEach<ICreateRoleInfoProvider>() {
            @Override
            public void Item(ICreateRoleInfoProvider item) {
                item.CreateRole(activity, createRoleInfo);
            }
        });
    }

    /**
     * Each role info provider receives the same data object in registry order.
     */
    public static void ReportRoleInfo(RoleInfoData roleInfoData) {
        if (!privacyAgreed) {
            return;
        }
        if (entities == null || !initialized) {
            return;
        }
        EntitiesEachCallback(IReportRoleInfoProvider.class, new IEach<IReportRoleInfoProvider>() {
            @Override
            public void Item(IReportRoleInfoProvider item) {
                item.ReportRoleInfo(activity, roleInfoData);
            }
        });
    }

    /**
     * Same gating and fan-out as the other report methods, for generic game events.
     */
    public static void ReportGameEvent(GameReportEventData data) {
        if (!privacyAgreed) {
            return;
        }
        if (entities == null || !initialized) {
            return;
        }
        EntitiesEachCallback(IGameReportEventProvider.class, new IEach<IGameReportEventProvider>() {
            @Override
            public void Item(IGameReportEventProvider item) {
                item.ReportEvent(activity, data);
            }
        });
    }

    /**
     * The local list shadows the static registry field; providers that return null are skipped, so
     * the list may be shorter than the number of providers.
     */
    public static ArrayList<TrackParams> GetTrackEntities() {
        ArrayList<TrackParams> entities = new ArrayList<>();
        for (ITrackCollectionDeviceInfoProvider item : LMDSDK.GetEntities(ITrackCollectionDeviceInfoProvider.class)) {
            TrackParams param = item.TrackCollectionDeviceInfo();
            if (param != null) entities.add(param); // 可能返回null
        }
        return entities;
    }

    /**
     * Converts through a JSON string because Gson yields text while callers want an org.json
     * array; a parse failure surfaces as an unchecked RuntimeException.
     */
    public static JSONArray GetJsonArrayTrackEntities() {
        ArrayList<TrackParams> entities = GetTrackEntities();
        Gson gson = new Gson();
        String json = gson.toJson(entities);
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The same flag object is passed to every float window provider.
     */
    public static void SetFloatWindow(BooleanData booleanData) {
        if (!privacyAgreed) {
            return;
        }
        if (entities == null || !initialized) {
            return;
        }
        EntitiesEachCallback(IFloatWindowProvider.class, new IEach<IFloatWindowProvider>() {
            @Override
            public void Item(IFloatWindowProvider item) {
                item.FloatWindow(activity, booleanData);
            }
        });
    }

    /**
     * Every failure path returns a new empty list instead of null; the provider's list is returned
     * as given.
     */
    public static ArrayList<ShareItemData> GetShareItems() {
        if (!privacyAgreed) {
            return new ArrayList<>();
        }
        if (entities == null || !initialized) {
            return new ArrayList<>();
        }
        IGetShareItemsProvider iGetShareItemsProvider = entities.GetEntity(IGetShareItemsProvider.class);
        if (iGetShareItemsProvider != null) {
            return iGetShareItemsProvider.GetShareItems(activity);
        }
        return new ArrayList<>();
    }

    /**
     * Unlike GetChannelId this returns null, not an empty string, when nothing supplies a value.
     */
    public static String GetPackageVariantType() {
        String packageVariantType = null;
        if (entities != null) {
            IGetPackageVariantTypeProvider iGetPackageVariantTypeProvider = entities.GetEntity(IGetPackageVariantTypeProvider.class);
            if (iGetPackageVariantTypeProvider != null) {
                packageVariantType = iGetPackageVariantTypeProvider.GetPackageVariantType(activity);
            }
        }
        return packageVariantType;
    }

    /**
     * Null when there is no registry or no migration provider.
     */
    public static String MigrationPlatform() {
        String mtPlatform = null;
        if (entities != null) {
            IMigrationPlatformProvider iMigrationPlatformProvider = entities.GetEntity(IMigrationPlatformProvider.class);
            if (iMigrationPlatformProvider != null) {
                mtPlatform = iMigrationPlatformProvider.MigrationPlatform();
            }
        }
        return mtPlatform;
    }

    /**
     * With no registry or no provider the callback is never invoked, so callers cannot rely on
     * hearing back.
     */
    public static void MigationAuthenticationData(IJavaCallbackParm<JSONObject> callback) {
        if (entities != null) {
            IMigationAuthenticationDataProvider iMigationAuthenticationDataProvider = entities.GetEntity(IMigationAuthenticationDataProvider.class);
            if (iMigationAuthenticationDataProvider != null) {
                iMigationAuthenticationDataProvider.MigationAuthenticationData(activity, callback);
            }
        }
    }

    /**
     * Providers are asked in registry order and the first non-empty OAID is returned in full; only
     * the log copy is masked.
     */
    public static String GetOAID() {
        if (entities != null) {
            for (IGetOAIDProvider provider : entities.GetEntities(IGetOAIDProvider.class)) {
                String oaid = provider.GetOAID(activity);
                if (oaid != null && !oaid.isEmpty()) {
                    StringBuilder masked = new StringBuilder();
                    if (oaid.length() > 8) {
                        // Keeps the first and last four characters, e.g. a 12-character id
                        // "abcdefghijkl" is logged as "abcd****ijkl"; ids of eight characters or
                        // fewer are logged as "****" only.
                        masked.append(oaid, 0, 4).append("****").append(oaid.substring(oaid.length() - 4));
                    } else {
                        masked.append("****");
                    }
                    Log.d("LMDSDK", "GetOAID provider=" + provider.getClass().getName() + ", oaid=" + masked);
                    return oaid;
                }
                Log.d("LMDSDK", "GetOAID provider=" + provider.getClass().getName() + ", oaid=empty");
            }
        }
        Log.d("LMDSDK", "GetOAID: no OAID available.");
        return "";
    }

    /**
     * Null when no registry or device data provider exists.
     */
    public static DeviceData GetDeviceData() {
        if (entities != null) {
            IGetDeviceDataProvider iGetDeviceDataProvider = entities.GetEntity(IGetDeviceDataProvider.class);
            if (iGetDeviceDataProvider != null) {
                return iGetDeviceDataProvider.GetDeviceData(activity);
            }
        }
        return null;
    }

    /**
     * Null-safe wrapper around the registry lookup, used by code that may run before
     * SetProviderInterfaces.
     */
    public static <T extends IEntity> T GetEntity(Class<T> type) {
        if (entities == null) {
            return null;
        }
        return entities.GetEntity(type);
    }

    /**
     * Falls back to the first ServiceLoader implementation of the type; that instance is not added
     * to the registry, so each fallback call loads a fresh one.
     */
    public static <T extends IEntity> T GetOrCreateEntity(Class<T> type) {
        T entity = GetEntity(type);
        if (entity != null) {
            return entity;
        }
        try {
            ServiceLoader<T> impls = ServiceLoader.load(type);
            Iterator<T> it = impls.iterator();
            if (it.hasNext()) {
                return it.next();
            }
        } catch (Exception e) {
            // 加载失败时返回null
        }
        return null;
    }

    /**
     * Returns an empty list instead of null when the registry is absent, so callers can iterate
     * without checks.
     */
    public static <T extends IEntity> ArrayList<T> GetEntities(Class<T> type) {
        if (entities == null) return new ArrayList<T>();
        return entities.GetEntities(type);
    }

    /**
     * Keeps registry order and returns only entities of the first type that are also instances of
     * type2, which need not extend IEntity.
     */
    public static <T extends IEntity, T2> ArrayList<T> GetEntities(Class<T> type, Class<T2> type2) {
        if (entities == null) return new ArrayList<>();
        ArrayList<T> all = entities.GetEntities(type);
        ArrayList<T> matching = new ArrayList<>(all.size());
        for (T e : all) {
            if (type2.isInstance(e)) {
                matching.add(e);
            }
        }
        return matching;
    }

    /**
     * Like the two-type overload, but an entity must implement both extra types to be kept.
     */
    public static <T extends IEntity, T2, T3> ArrayList<T> GetEntities(Class<T> type, Class<T2> type2, Class<T3> type3) {
        if (entities == null) return new ArrayList<>();
        ArrayList<T> all = entities.GetEntities(type);
        ArrayList<T> matching = new ArrayList<>(all.size());
        for (T e : all) {
            if (type2.isInstance(e) && type3.isInstance(e)) {
                matching.add(e);
            }
        }
        return matching;
    }

    /**
     * Each item runs in its own try block, so one provider throwing an Exception is logged and the
     * rest are still called.
     */
    public static <T extends IEntity> void EntitiesEachCallback(Class<T> type, IEach<T> callback) {
        ArrayList<T> array = GetEntities(type);
        for (T item : array) {
            try {
                callback.Item(item);
            } catch (Exception e) {
                Log.e("LMDSDK", "Exception EntitiesEachCallback. " + callback + " type=" + type + " e=" + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Exposes the activity stored by SetProviderInterfaces; null before that call.
     */
    public static Activity GetActivity() {
        return activity;
    }

    public static boolean IsInGameStatus() {
        return inGame;
    }

    /**
     * True only after an Init whose InitManager step reported Finish.
     */
    public static boolean isInitialized() {
        return initialized;
    }

}
