/*
 * Exposes the SDK's public entry points to the host game, mostly as thin forwards to the
 * SDKManager singleton, with share, permission and analytics calls doing some work of their own.
 * init must run first: it stores the Activity, init params and UGSDKListener in static fields,
 * which manualInitSDK and appSettingTip later read. Activity-result callbacks are routed to the
 * binding, login and share managers. Permission deny counts are kept per permission name through
 * StoreUtils.
 */
package com.ug.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ug.sdk.api.IAgreement;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.channel.ChannelController;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.http.HttpClient;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.config.UGConfig;
import com.ug.sdk.data.UGInitParams;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGRefreshTokenData;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.data.UGShareObject;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.attribution.SolarEngineProxy;
import com.ug.sdk.service.attribution.adjust.GDTActionSDK;
import com.ug.sdk.service.binding.UGBindingManager;
import com.ug.sdk.service.keepalive.PersistentFgService;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.service.permission.IRequestPermissionCallBack;
import com.ug.sdk.service.permission.UGPermissionManager;
import com.ug.sdk.service.share.IShareCallBack;
import com.ug.sdk.service.share.UGShareManager;
import com.ug.sdk.tmp.ReqCY;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton that holds no per-instance state beyond fontScale; the shared session
 * data lives in the static fields below.
 */
public class UGPlatform {

    public float fontScale = 1.0f;
    /**
     * Set only by init, so any call that reads these before init sees null.
     */
    public  static Activity context;
    private static UGPlatform instance;
    public static UGSDKListener listener;
    public static UGInitParams params;



    /**
     * Creates the instance on first call with no locking, so callers are expected to use it from
     * one thread.
     */
    public static UGPlatform getInstance() {
        if (instance == null) {
            instance = new UGPlatform();
        }
        return instance;
    }



    /**
     * Takes a plain Context rather than an Activity, so it can run before any Activity exists; it
     * prepares logging, local config parameters and the HTTP client.
     */
    public void onCreate(Context context) {
        Log.init(context);

        GlobalConfig.getInstance().loadLocalParams(context);

        HttpClient.getInstance().init(true);

    }


    public void startPersistentFgService(Context context){

        Intent startServiceIntent = new Intent(context, PersistentFgService.class);

        // From Android O (API 26) an app in the background may not start a plain service, so the
        // foreground variant is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, startServiceIntent);
        } else {
            context.startService(startServiceIntent);
        }


    }

    public void getlanguageSetting(Activity context,UGInitParams params,IApiListener<Integer> listener)
    {
        SDKManager.getInstance().getLanguageSetting(context,params,listener);

    }

    public void agreementPro(Activity activity,UGInitParams params,IAgreement listener)
    {
        SDKManager.getInstance().agreementProX(activity,params,listener);
    }
    public void tmpReqCY(Activity activity)
    {
        ReqCY.getInstance().reqCY(activity);
    }

    public String getDeviceID(Activity context) {

        return  DeviceUtils.getDeviceID(context);

    }

    /**
     * Stores context, params and listener only after SDKManager.init returns, so callbacks fired
     * synchronously inside that call cannot yet see them here.
     */
    public void init(Activity context,UGInitParams params, UGSDKListener listener) {

        SDKManager.getInstance().init(context,params,listener);
        UGPlatform.context=context;
        UGPlatform.params=params;
        UGPlatform.listener=listener;



    }

    /**
     * Depends on init having run, because it reads the static context and listener; on success the
     * fetched UGConfig is stored in GlobalConfig before SDKManager.manualInitSDK runs, and any
     * fetch failure is reported to the listener as onInitFailed with code 1.
     */
    public void manualInitSDK() {
        UserApi.getAppInfo(0,UGPlatform.context, new IApiListener<UGConfig>() {
            @Override
            public void onSuccess(UGConfig config) {
                GlobalConfig.getInstance().setConfig(config);
                SDKManager.getInstance().manualInitSDK(UGPlatform.context);
                Log.d("UGSDK", "ug sdk init success.");
                UGPlatform.listener.onInitSuccess();
            }

            @Override
            public void onFailed(int statusCode, String message) {
                UGPlatform.listener.onInitFailed(1,message);
            }

        });
    }

    public void getAppInfo(Activity context,IApiListener<Integer> callback) {

        SDKManager.getInstance().getAppInfo(context,callback);
    }

    public void login(Activity context) {
        SDKManager.getInstance().login(context);
    }
    public void logout(Activity context) {
        SDKManager.getInstance().logout(context);
    }


    public void pay(Activity context, UGOrder order) {
        SDKManager.getInstance().pay(context,order);
    }
    public void choosePayType(Activity context,String goodsName, String price) {
        SDKManager.getInstance().choosePayType(context,goodsName,price);
    }
    public void getGoodsData(String productIDMapListData) {
        SDKManager.getInstance().getDetailCurrencyCode(productIDMapListData);
    }


    public void queryUncompleteOrder(Activity context) {
        SDKManager.getInstance().queryIncompleteOrder(context);
    }

    public void submit(Activity context, UGRoleData data) {
        SDKManager.getInstance().submitGameData(context, data);
    }

    /**
     * The raw data string goes to SolarEngine unchanged, while a parsed copy is used only to pull
     * out userid for the createrole event.
     */
    public void analyEvent(String event, String data, String priceCode)
    {
        Bundle bundle = new Bundle();
        // Each JSON member is copied into the Bundle as a string; if parsing fails the error is
        // only logged and the Bundle stays as filled so far, usually empty.
        if (data != null &&!data.isEmpty()){
            try {
                JSONObject jsonObject = new JSONObject(data);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.getString(key);
                    bundle.putString(key, value);
                }
            } catch (JSONException e) {
                Log.d("ug", "JSONException" + e.toString());
            }
        }

        /// event数据发送到聚合平台

        SolarEngineProxy.TrackEvent(event,data,priceCode);

        //保留自身优量汇数据发送
        if (event.equals("startgame"))
        {
            GDTActionSDK.getInstance().trackActivateApp();
        }


        // With data {"userid":"42"} this sends "42"; if the key is absent or parsing failed, an
        // empty string is sent.
        if (event.equals("createrole"))
        {
            String user_id = bundle.getString("userid","");
            GDTActionSDK.getInstance().trackCreateRole(user_id);
        }



    }

    public void changeLogin(Activity context)
    {
        SDKManager.getInstance().changeLogin(context);
    }

    public void account(Activity context)
    {
        SDKManager.getInstance().account(context);
    }

    public void showLmdPassLogin(Activity context) {
        Log.d("UGSDK", "showLmdPassLogin called");
        SDKManager.getInstance().showLmdPassLogin(context,true);
    }

    /**
     * Looked up by key in GlobalConfig's local config; the result is whatever that lookup returns
     * for a missing key.
     */
    public String getChannelId() {
        return GlobalConfig.getInstance().getLocalConfig("lmdpass.channel.id");
    }

    public boolean checkShareAppInstalled(int channel){

        return      SDKManager.getInstance().checkShareAppInstalled(channel);
    }

    public Boolean apiAvailable(String apiName) {
        return ChannelController.getInstance().apiAvailable(apiName);
    }

    public Boolean pluginAvailable(String pluginName) {

        return ChannelController.getInstance().pluginAvailable(pluginName);
    }

    public void channelExtend(String data, String param) {
        ChannelController.getInstance().channelExtend(data, param);
    }



    /**
     * title and imgPath are required, and getString throws if either is absent. On any exception
     * the error is logged and the callback gets -4.
     */
    public void share(Activity context, int platform, int scene, String shareJson, IShareCallBack callback) {
        try {

            // title and imgPath are read with getString while videoUrl falls back to an empty
            // string.
            JSONObject itemData= new JSONObject(shareJson);

            UGShareObject shareData = new UGShareObject();
            shareData.text = itemData.getString("title");
            shareData.imageUri = itemData.getString("imgPath");
            shareData.videoUrl = itemData.optString("videoUrl", "");
            SDKManager.getInstance().share(context, platform,scene,shareData, callback);

        } catch (Exception e) {

            Log.e("UGSDK", "分享接口传参有错误");
            Log.e("UGSDK", e.toString());
            e.printStackTrace();
            if (callback != null) callback.onShareResult(Constants.ShareStateCode.Fail, "分享接口传参有错误");
        }
    }





   public void  callbackShare(Activity context)
   {
       SDKManager.getInstance().callbackShare(context);
   }

     public void certification(Activity context)
    {
        SDKManager.getInstance().certification(context);
    }

    public void antiAddiction(Activity context)
    {
        SDKManager.getInstance().antiAddiction(context);
    }


    public void GotoEvaluate(Activity context,String EvaluateUrl)
    {
        SDKManager.getInstance().GotoEvaluate(context,EvaluateUrl);
    }

    public void requestPermission(Activity context, String permission
            , String title, String desc, String settingTips, int permissionType, IRequestPermissionCallBack callback) {




        // Stored before the check so the permission manager can show this tip later, whichever
        // branch is taken.
        UGPermissionManager.getInstance().savedSettingTip=settingTips;



        // Result codes: 0 when the permission is already granted; 2 right after the system request
        // is issued, before the user has answered, so the actual outcome arrives through the
        // Activity's permission-result callback.
        if (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {

            callback.onRequestResult(0, "usr granted permission.");
            Log.d("UGSDK", "用户已经许可该权限");

        } else {

            context.requestPermissions(new String[]{permission}, Constants.PermissionRequestCode.SinglePermission);
            callback.onRequestResult(2, "usr granted permission.");
        }

    }


    /**
     * Counts are keyed by the permission string itself and default to 0 when nothing has been
     * stored.
     */
    public int getPermissionDenyTimes(Activity context, String permission) {
        return StoreUtils.getInt(context, permission, 0);
    }


    public void savePermissionDenyTimes(Activity context, String permission){
        // Read-then-write increment, for example 2 becomes 3; it is not atomic across concurrent
        // callers.
        int times = StoreUtils.getInt(context, permission, 0);
        StoreUtils.putInt(context, permission, times + 1);
    }


    public void appSettingTip(String content){

        // Uses the Activity saved by init, not one passed by the caller.
        SDKManager.getInstance().appSettingTip(UGPlatform.context,content);
    }

    /**
     * 广告收益上报
     *
     * @param revenue         收益金额
     * @param adNetworkName   变现渠道名称
     * @param currencyCode    货币类型
     */
    public void sendADRevenue(double revenue, String adNetworkName,String currencyCode)
    {
        // The arguments are passed to SDKManager in the order revenue, currencyCode,
        // adNetworkName, which differs from this method's own parameter order.
        SDKManager.getInstance().sendADRevenue(revenue,currencyCode,adNetworkName);
    }


    public void onActivityResultForShare(int requestCode, int resultCode, Intent data) {

        Log.e("UGSDK", "SDK平台接口收到回调，请求code： " + requestCode);

        UGShareManager.getInstance().onActivityResultForShare(requestCode, resultCode, data);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e("UGSDK", "SDK平台接口收到回调，请求code： " + requestCode);

        //登录授权回调
                if (SDKManager.getInstance().GetBinding()) {
                    UGBindingManager.getInstance().onActivityResult(requestCode, resultCode, data);

                } else {
                    UGLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
                }

                    //可能是分享的回调
                    UGShareManager.getInstance().onActivityResultForShare(requestCode, resultCode, data);

    }


    public void onResume(Activity context) {
        SDKManager.getInstance().onResume(context);
    }

    public void onPause() {
        SDKManager.getInstance().onPause();
    }

    public void onDestroy(Context context) {
        SDKManager.getInstance().onDestroy(context);
    }

    public void setAlterServerUrl(String baseUrl) {
        SDKManager.getInstance().setAlterServerUrl(baseUrl);
    }
    public void refreshToken(Activity context,IApiListener<UGRefreshTokenData> callback) {
        SDKManager.getInstance().refreshToken(context,callback);
    }
    public void setAlterAppID(String appID)
    {
        SDKManager.getInstance().setAlterAppID(appID);
    }

    public void changePass(Activity context)
    {
        SDKManager.getInstance().changePass(context);
    }

    public String getPackageVariantType() {
        return GlobalConfig.getInstance().getLocalConfig("mask.package");
    }
}
