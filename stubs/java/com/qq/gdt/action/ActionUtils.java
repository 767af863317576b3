// Stand-in for the GDT user-action helpers (com.qq.gdt.action.ActionUtils); a plain stand-in that turns each call into a recorded GDTAction.
package com.qq.gdt.action;

import android.util.Log;

import org.json.JSONObject;

public class ActionUtils {

    public static void onPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                  String paymentChannel, String currency, int value, boolean success) {
        try {
            // Unlike the GDT SDK, which reports purchases to Tencent's ad service, this stub only
            // hands them to the stub GDTAction, which lists them.
            GDTAction.logAction("PURCHASE", new JSONObject()
                    .put("content_type", contentType)
                    .put("content_name", contentName)
                    .put("content_id", contentId)
                    .put("content_num", contentNumber)
                    .put("payment_channel", paymentChannel)
                    .put("currency", currency)
                    .put("value", value)
                    .put("success", success));
        } catch (Exception e) {
            Log.e("GDTAction", "onPurchase failed", e);
        }
    }

    public static void onCreateRole(String roleName) {
        try {
            GDTAction.logAction("CREATE_ROLE", new JSONObject().put("role_name", roleName));
        } catch (Exception e) {
            Log.e("GDTAction", "onCreateRole failed", e);
        }
    }

    public static void onRegister(String method, boolean success) {
        try {
            GDTAction.logAction("REGISTER", new JSONObject().put("method", method).put("success", success));
        } catch (Exception e) {
            Log.e("GDTAction", "onRegister failed", e);
        }
    }
}
