// Stand-in for the TapTap SDK v4 event API (com.taptap.sdk.core.TapTapEvent); a plain stand-in that records each call in a list instead of sending it.
package com.taptap.sdk.core;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each call is kept in RECORDED as one line ("name args"), which a test can read. Common
 * properties and the user id are kept as state so the clear calls have something to clear.
 */
public class TapTapEvent {
    public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<>());

    private static final Map<String, Object> commonProperties = new LinkedHashMap<>();
    private static DynamicProperties dynamicProperties;
    private static String userId;

    /** Supplies properties read when an event is logged. */
    public interface DynamicProperties {
        JSONObject getDynamicProperties();
    }

    public static synchronized void registerDynamicProperties(DynamicProperties provider) {
        dynamicProperties = provider;
        record("registerDynamicProperties", "");
    }

    public static synchronized void addCommon(JSONObject properties) {
        if (properties != null) {
            for (java.util.Iterator<String> it = properties.keys(); it.hasNext(); ) {
                String key = it.next();
                commonProperties.put(key, properties.opt(key));
            }
        }
        record("addCommon", String.valueOf(properties));
    }

    public static synchronized void clearCommonProperties(String[] keys) {
        if (keys != null) {
            for (String key : keys) {
                commonProperties.remove(key);
            }
        }
        record("clearCommonProperties", keys == null ? "null" : String.join(",", keys));
    }

    public static synchronized void clearAllCommonProperties() {
        commonProperties.clear();
        record("clearAllCommonProperties", "");
    }

    /**
     * The device and user calls here only record their argument, whereas the TapTap SDK sends
     * these properties to its service.
     */
    public static void deviceInitialize(JSONObject properties) {
        record("deviceInitialize", String.valueOf(properties));
    }

    public static void deviceUpdate(JSONObject properties) {
        record("deviceUpdate", String.valueOf(properties));
    }

    public static void deviceAdd(JSONObject properties) {
        record("deviceAdd", String.valueOf(properties));
    }

    public static void userInitialize(JSONObject properties) {
        record("userInitialize", String.valueOf(properties));
    }

    public static void userUpdate(JSONObject properties) {
        record("userUpdate", String.valueOf(properties));
    }

    public static void userAdd(JSONObject properties) {
        record("userAdd", String.valueOf(properties));
    }

    public static synchronized void setUserId(String id, JSONObject properties) {
        userId = id;
        record("setUserId", id + " " + properties);
    }

    public static synchronized void clearUser() {
        userId = null;
        record("clearUser", "");
    }

    /**
     * Unlike TapTap's SDK, which sends events to its analytics service, this stub only adds a line
     * to RECORDED, holding the merged common, dynamic and event properties.
     */
    public static synchronized void logEvent(String name, JSONObject properties) {
        record("logEvent", name + " " + withContext(properties));
    }

    public static synchronized void logPurchasedEvent(TapTapPurchasedEvent event) {
        record("logPurchasedEvent", event + " context=" + withContext(null));
    }

    /** The event's own properties merged over the common and dynamic ones, plus the user id. */
    private static JSONObject withContext(JSONObject properties) {
        JSONObject all = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : commonProperties.entrySet()) {
                all.put(e.getKey(), e.getValue());
            }
            JSONObject dynamic = dynamicProperties == null ? null : dynamicProperties.getDynamicProperties();
            for (JSONObject part : new JSONObject[]{dynamic, properties}) {
                if (part == null) {
                    continue;
                }
                for (java.util.Iterator<String> it = part.keys(); it.hasNext(); ) {
                    String key = it.next();
                    all.put(key, part.opt(key));
                }
            }
            all.put("user_id", userId);
        } catch (Exception e) {
            Log.e("TapTapEvent", "merge properties failed", e);
        }
        return all;
    }

    private static void record(String name, String args) {
        String line = name + " " + args;
        RECORDED.add(line);
        Log.d("TapTapEvent", line);
    }
}
