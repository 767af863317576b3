/*
 * Bridges app events to the Adjust SDK through a lazily created singleton. onCreate builds a
 * production config from the locally configured app token and starts Adjust. getEventList fetches
 * the list that maps event names to Adjust tokens. trackEvent looks up a name's token, attaches
 * the Bundle entries and any revenue or order ID from the extra JSON, and sends the event. Nothing
 * is sent until the event list has arrived; the other methods forward straight to Adjust.
 */
package com.ug.sdk.service.attribution.adjust;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGAdjustEventData;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

public class AdjustSDK {
    private static AdjustSDK instance;
    /**
     * Set only by onCreate; onResume and setConfigLevel do nothing while it is null.
     */
    private AdjustConfig adjustConfig;
    /**
     * Null until the first non-empty result of getEventList arrives; trackEvent returns early
     * while it is null.
     */
    private ArrayList<UGAdjustEventData> eventArrayList;

    public static AdjustSDK getInstance() {
        if (instance == null) {
            instance = new AdjustSDK();
        }
        return instance;
    }

    public void onCreate(Context context) {
        AdjustConfig config = new AdjustConfig(context, GlobalConfig.getInstance().getLocalConfig("ug.adjustSDK.appToken"), AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setLogLevel(LogLevel.ERROR);
        adjustConfig = config;

        Adjust.onCreate(config);
    }

    public void onResume() {
        if (adjustConfig != null){
            Adjust.onResume();
        }
    }

    /**
     * 获取事件配置列表与token
     */
    public void getEventList(int postType, Activity activity){
        UserApi.GetAdjustEventList(postType, activity, new IApiListener<ArrayList>() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                // An empty result leaves any earlier list in place rather than clearing it.
                if (arrayList.size() > 0){
                    eventArrayList = arrayList;
                } else {
                    Log.e("UGSDK","Event array is empty.");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("UGSDK",String.format("code : %s, msg : %s",code,msg));
            }
        });
    }

    /**
     * 获取事件Token
     * @param event 事件名
     * @return token
     */
    public String getEventToken(String event) {
        // Requires eventArrayList to be non-null; trackEvent checks this before it calls here.
        if(eventArrayList.size() > 0){
            String token = "";
            // The loop does not stop at the first hit, so with duplicate names the token of the
            // last matching entry wins. When nothing matches, the empty string is logged and
            // returned.
            for (UGAdjustEventData data: eventArrayList) {
                if (event.equals(data.getEventName())){
                    token = data.getEventToken();
                }
            }
            if (token.equals("")){
                Log.e("UGSDK","No matched token.");
            }
            return token;
        } else {
            Log.e("UGSDK","eventArrayList is empty.");
            return null;
        }
    }

    /**
     * 设置日志类型
     * @param logLevel LogLevel
     */
    public void setConfigLevel(LogLevel logLevel) {
        if (adjustConfig != null){
            adjustConfig.setLogLevel(logLevel);
        }
    }

    public void trackEvent(String event, Bundle params, String extra) {
        if (eventArrayList == null) return;
        Set<String> paramsSet = params.keySet();
        AdjustEvent adjustEvent = new AdjustEvent(getEventToken(event));

        // 自定参数
        for (String key : paramsSet) {
            // A value of any type goes as its text; a null value stays null.
            Log.d("UGSDK", "key: " + key + " val : " + params.get(key));
            adjustEvent.addCallbackParameter(key, Objects.toString(params.get(key), null));
        }

        // 设置收入参数之类的事件
        if (extra != null && !extra.isEmpty()) {
            // All parsing of extra shares one try, so an error stops the rest. For example, if
            // income is present but has no currency, setRevenue is skipped and so is the
            // transactionID step, yet the event is still sent without them.
            try {
                // For example, {"income":{"revenue":4.99,"currency":"USD"},"transactionID":"A1"}
                // sets revenue to 4.99 USD and the order ID to A1.
                JSONObject extraJson = new JSONObject(extra);

                if (extraJson.has("income")) {
                    JSONObject income = extraJson.getJSONObject("income");
                    double revenue = income.getDouble("revenue");
                    String currency = income.getString("currency");
                    Log.d("UGSDK", "revenue: " + revenue);
                    Log.d("UGSDK", "currency: " + currency);
                    adjustEvent.setRevenue(revenue, currency);
                }

                if (extraJson.has("transactionID")) {
                    if (!extraJson.getString("transactionID").isEmpty()) {
                        adjustEvent.setOrderId(extraJson.getString("transactionID"));
                    }
                }
            } catch (Exception e) {
                Log.e("UGSDK", "adjust extra json exception.");
            }
        }
        Log.d("Adjust","Adjust event name: "+event);
        Adjust.trackEvent(adjustEvent);
    }


    // Ad Revenue，profit 按 1/1000000 换算后上报
    public void addAdRevenue(Double profit, String currency, String adnetwork) {
        Log.d("Adjust", String.format("AD Revenue:%.1f", profit));
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
        // A profit of 2500000 is reported as 2.5 in the given currency.
        adjustAdRevenue.setRevenue(profit / 1000000, currency);
        adjustAdRevenue.setAdRevenueNetwork(adnetwork);
        Adjust.trackAdRevenue(adjustAdRevenue);
    }

    public void addSessionCallbackParameters(String key, String value) {
        Adjust.addSessionCallbackParameter(key, value);
    }

    public void adjustActivityLifeCycleCallbackOnPaused() {
        Adjust.onPause();
    }

    public void adjustActivityLifeCycleCallbackOnResumed() {
        Adjust.onResume();
    }
}
