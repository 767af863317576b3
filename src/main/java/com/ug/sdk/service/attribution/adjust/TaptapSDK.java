/*
 * Adapts app events to the TapTap SDK through a lazily created singleton. onCreate reads the
 * client id, token, region and log switch from local config and initialises TapTapSdk, skipping
 * init when the id or token is missing. trackEvent handles only event names that are keys in
 * taptapDefaultMap. A login with a user id sets the TapTap user, and a purchase becomes a
 * purchased event with the amount in cents. The other methods convert Bundles to JSON, or pass
 * JSON straight to TapTapEvent, for common, dynamic, device and user properties.
 */
package com.ug.sdk.service.attribution.adjust;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.taptap.sdk.core.TapTapEvent;
import com.taptap.sdk.core.TapTapPurchasedEvent;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class TaptapSDK {
    private static TaptapSDK instance;
    private Activity activity;

    private final String purchaseEvent = "purchase";
    private final String loginEvent = "login";

    /**
     * trackEvent reads only the keys, which decide which event names it handles.
     */
    private final Map<String, String> taptapDefaultMap = new HashMap<String, String>() {{
        put(loginEvent, "complete_registration");
        put(purchaseEvent, "");
    }};

    public TaptapSDK() {
    }

    public static TaptapSDK getInstance() {
        if (instance == null) {
            instance = new TaptapSDK();
        }
        return instance;
    }


    public void onCreate(Context context) {

        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;

        String clientId = getClientId();
        String clientToken = getToken();

        // If either value is null or empty, an error is logged and TapTapSdk stays uninitialised.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientToken)) {
            Log.e("TapSDK", "You must be config Tap sdk clientId && token");
            return;
        }

        boolean tapLogEnable = isEnableLog();
        TapTapSdkOptions sdkOptions = new TapTapSdkOptions(
                clientId,
                clientToken,
                getRegion()
        );
        sdkOptions.setEnableLog(tapLogEnable);
        TapTapSdk.init(context, sdkOptions);
    }


    public void registerDynamicProperties(Bundle params) {

        // The lambda keeps a reference to the Bundle and builds the JSON only when the SDK calls
        // the provider, so later changes to that Bundle show up in what it returns.
        TapTapEvent.registerDynamicProperties(() -> {

            Set<String> paramsSet = params.keySet();
            JSONObject item = new JSONObject();
            for (String s : paramsSet) {
                try {
                    item.put(s, params.get(s));
                } catch (Exception e) {
                    Log.d("TapSdk", e.getMessage());
                }
            }
            return item;
        });
    }


    public void clearAllCommonProperties() {
        TapTapEvent.clearAllCommonProperties();
    }

    public void clearCommonProperties(String[] args) {
        TapTapEvent.clearCommonProperties(args);
    }

    public void deviceInitialize(JSONObject jsonObject) {
        TapTapEvent.deviceInitialize(jsonObject);
    }

    public void deviceUpdate(JSONObject jsonObject) {
        TapTapEvent.deviceUpdate(jsonObject);
    }

    public void deviceAdd(JSONObject jsonObject) {
        TapTapEvent.deviceAdd(jsonObject);
    }

    public void userInitialize(JSONObject jsonObject) {
        TapTapEvent.userInitialize(jsonObject);
    }

    public void userUpdate(JSONObject jsonObject) {
        TapTapEvent.userUpdate(jsonObject);
    }

    public void userAdd(JSONObject jsonObject) {
        TapTapEvent.userAdd(jsonObject);
    }

    public void addCommon(Bundle params) {
        Set<String> paramsSet = params.keySet();
        JSONObject item = new JSONObject();
        for (String s : paramsSet) {
            try {
                item.put(s, params.get(s));
            } catch (Exception e) {
                Log.d("TapSdk", e.getMessage());
            }
        }
        TapTapEvent.addCommon(item);
    }

    public void setUserId(String userId, JSONObject jsonObject) {

        TapTapEvent.setUserId(userId, jsonObject);
    }

    public void clearUser() {
        TapTapEvent.clearUser();
    }


    // 仅处理 login 与 purchase 事件，extra 与 params 一并作为事件属性
    public void trackEvent(String event, Bundle params, String extra) {
        if (taptapDefaultMap.containsKey(event)) {
            Set<String> paramsSet = params.keySet();
            JSONObject item = new JSONObject();
            // The extra string is stored first under the key "extra", so a Bundle entry with that
            // key overwrites it. Because the loop sits inside the same try, one entry that put
            // rejects stops the copy and leaves only the entries added so far.
            try {
                item.put("extra", extra);
                for (String s : paramsSet) {
                    item.put(s, params.get(s));
                }
            } catch (Exception e) {
                Log.d("TapSdk", e.getMessage());
            }

            if (event.equals(loginEvent)) {
                // Without a non-empty userid entry, a login event reports nothing.
                String userId = params.getString("userid");
                if (!TextUtils.isEmpty(userId)) {
                    setUserId(userId, item);
                }
            } else if (event.equals(purchaseEvent)) {
                trackPurchase(params, item);
            } else {
                TapTapEvent.logEvent(event, item);
            }
        }

    }


    // 上报付费事件
    public void trackPurchase(Bundle params, JSONObject item) {
        // The revenue is in yuan and becomes cents, so "6.5" gives 650.0. A missing value gives 0,
        // and a non-numeric string throws NumberFormatException.
        double amount = Double.parseDouble(params.getString("revenue", "0")) * 100;
        String orderId = params.getString("orderid", "");
        String productName = params.getString("product_name", "");

        // A purchase that lacks an order ID or a product name is dropped silently.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(productName)) return;

        TapTapEvent.logPurchasedEvent(
                new TapTapPurchasedEvent(orderId, productName, amount, "CNY", "", item)
        );
    }


    private boolean isEnableLog() {

        String enableLog = GlobalConfig.getInstance().getLocalConfig("taptap.app.enablelog");

        // An unset value means logging is off. Otherwise any non-zero integer turns logging on, so
        // "1" enables it and "0" disables it, while non-numeric text throws NumberFormatException.
        if (TextUtils.isEmpty(enableLog)) return false;

        return Integer.parseInt(enableLog) != 0;
    }

    private String getClientId() {

        return GlobalConfig.getInstance().getLocalConfig("taptap.app.clientId");
    }

    private String getToken() {

        return GlobalConfig.getInstance().getLocalConfig("taptap.app.token");
    }

    private int getRegion() {

        String region = GlobalConfig.getInstance().getLocalConfig("taptap.app.region");

        // An unset region falls back to 0; any other value must parse as an integer.
        if (TextUtils.isEmpty(region)) return 0;

        return Integer.parseInt(region);
    }

}
