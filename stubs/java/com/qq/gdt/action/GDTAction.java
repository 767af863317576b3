// Stand-in for the GDT (Tencent ads) user-action SDK (com.qq.gdt.action.GDTAction); a plain stand-in that records actions instead of reporting them.
package com.qq.gdt.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Actions logged after init with a user-action set id are kept in RECORDED as
 * {"type": ..., "params": {...}}; before that they are dropped.
 */
public class GDTAction {
    public static final List<JSONObject> RECORDED = Collections.synchronizedList(new ArrayList<>());

    private static String userActionSetId;
    private static boolean started;

    public static synchronized void init(Context context, String actionSetId, String secretKey) {
        if (TextUtils.isEmpty(actionSetId) || TextUtils.isEmpty(secretKey)) {
            Log.e("GDTAction", "init: empty user action set id or key");
            userActionSetId = null;
            return;
        }
        userActionSetId = actionSetId;
    }

    public static synchronized void start() {
        started = userActionSetId != null;
    }

    public static void logAction(String type) {
        logAction(type, null);
    }

    public static synchronized void logAction(String type, JSONObject params) {
        if (!started) {
            Log.e("GDTAction", "logAction " + type + " dropped: not started");
            return;
        }
        try {
            JSONObject action = new JSONObject().put("type", type)
                    .put("params", params == null ? new JSONObject() : params);
            RECORDED.add(action);
            Log.d("GDTAction", "logAction " + action);
        } catch (Exception e) {
            Log.e("GDTAction", "logAction failed", e);
        }
    }
}
