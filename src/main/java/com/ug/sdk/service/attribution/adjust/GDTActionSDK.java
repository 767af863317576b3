/*
 * Wraps the GDT action-tracking SDK as a lazily created singleton. onCreate initialises and starts
 * it with the user-set id and key from local config. The track methods pass events, purchases,
 * role creation, registration and app start on to GDTAction or ActionUtils.
 */
package com.ug.sdk.service.attribution.adjust;

import android.content.Context;
import android.os.Bundle;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;

import java.util.Set;

import org.json.JSONObject;

public class GDTActionSDK {
    private static GDTActionSDK instance;

    public static GDTActionSDK getInstance() {
        if (instance == null) {
            instance = new GDTActionSDK();
        }
        return instance;
    }

    public void onCreate(Context context) {
        GDTAction.init(context, GlobalConfig.getInstance().getLocalConfig("gdt.userSet.id"), GlobalConfig.getInstance().getLocalConfig("gdt.userSet.key"));
        GDTAction.start();
    }

    public void trackEvent(String event, Bundle params, String extra) {
        // Each Bundle entry is copied into a JSON object under its own key; an entry that put
        // rejects is printed and skipped.
        Set<String> paramsSet = params.keySet();
        JSONObject item = new JSONObject();
        for (String key : paramsSet) {
            Log.d("UGSDK", "key: " + key + " value : " + params.get(key));

            try {
                item.put(key, params.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        GDTAction.logAction(event, item);
    }


    public void trackPurchase(String item_id, boolean state, Bundle params) {
        // revenue must be numeric; a missing one counts as 0. The amount is cut to an int, so
        // "12.9" reports 12. The currency is always CNY and the count 1.
        ActionUtils.onPurchase("0", params.getString("product_name", ""), params.getString("orderid", ""), 1, item_id, "CNY",
                (int) Double.parseDouble(params.getString("revenue", "0")), state);
    }


    public void trackCreateRole(String role_name) {
        ActionUtils.onCreateRole(role_name);
    }

    public void trackActivateApp() {
        // App start is logged under the fixed action name START_APP with no parameters.
        GDTAction.logAction("START_APP");
    }

    public void trackRegister(String method, boolean state) {
        // The method and state are passed through unchanged to the registration action.
        ActionUtils.onRegister(method, state);
    }

}
