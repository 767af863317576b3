/*
 * Routes SDK events to the attribution trackers. onInitBegin starts GDT and TapTap once, and later
 * calls pass on registration, login and purchase data. GDT is called only after onInitBegin has
 * set gdtStarted, so events before init reach Ocean but not GDT. Role events are only logged here.
 */
package com.ug.sdk.plugin.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.attribution.adjust.GDTActionSDK;
import com.ug.sdk.service.attribution.adjust.TaptapSDK;
import com.ug.sdk.tmp.OceanMngr;

/**
 * Passes SDK events on to the attribution services in service/attribution and tmp/OceanMngr.
 * Start-game and create-role reach GDT through UGPlatform.analyEvent, which the game calls, so
 * they are not sent again here; role events are only logged.
 */
public class UGAnalytics {
    private static UGAnalytics instance;
    /**
     * Set once the matching tracker has been started, so onInitBegin can run again without
     * starting either twice.
     */
    private boolean gdtStarted;
    private boolean tapStarted;

    public static UGAnalytics getInstance() {
        if (instance == null) {
            instance = new UGAnalytics();
        }
        return instance;
    }

    /**
     * Starts GDT for the running application when ug_dev.properties configures it
     * (gdt.userSet.id), so the actions sent through UGPlatform.analyEvent and below are logged, and
     * TapTap events on the game's activity (TaptapSDK skips them without taptap.app.clientId/token).
     * Adjust starts earlier, in UGApplication.
     */
    public void onInitBegin(Activity activity) {
        // This return also leaves TapTap unstarted; a later call, once the application is set, can
        // still start both.
        if (ApplicationHolder.getCurrApplication() == null) {
            Log.w("UGSDK", "analytics init skipped. UGApplication not set");
            return;
        }
        if (!gdtStarted && !TextUtils.isEmpty(GlobalConfig.getInstance().getLocalConfig("gdt.userSet.id"))) {
            GDTActionSDK.getInstance().onCreate(ApplicationHolder.getCurrApplication());
            gdtStarted = true;
        }
        // Unlike GDT, no config is checked here, so tapStarted becomes true even when TaptapSDK
        // does nothing with the call.
        if (!tapStarted) {
            TaptapSDK.getInstance().onCreate(activity);
            tapStarted = true;
        }
    }

    public void onCreateRole(UGRoleData role) {
        // role must not be null; its server and role IDs are only written to the log.
        Log.d("UGSDK", "analytics create role. server:" + role.getServerID() + ";role:" + role.getRoleID());
    }

    public void onEnterGame(UGRoleData role) {
        Log.d("UGSDK", "analytics enter game. server:" + role.getServerID() + ";role:" + role.getRoleID());
    }

    public void onLevelup(UGRoleData role) {
        Log.d("UGSDK", "analytics level up. server:" + role.getServerID() + ";role:" + role.getRoleID());
    }

    /**
     * accountType is the login type of the new account.
     */
    public void onRegister(int accountType) {
        // Ocean receives the registration whether or not init ran; the account type is sent as its
        // decimal string, so 3 becomes "3".
        OceanMngr.getInstance().register(String.valueOf(accountType), true);
        if (gdtStarted) {
            GDTActionSDK.getInstance().trackRegister(String.valueOf(accountType), true);
        }
    }

    public void onLogin() {
        UGUser user = SDKManager.getInstance().getLoginedUser();
        // With no logged-in user, nothing is sent to Ocean.
        if (user != null) {
            OceanMngr.getInstance().setUseID(user.getUid());
        }
    }

    /**
     * Reports a paid order to Ocean and, when started, to GDT (revenue = the order's price).
     */
    public void onPurchase(UGOrder order) {
        if (order == null) {
            return;
        }
        // The server's out trade number wins when a result is present: result OT1 with cpOrderID
        // C1 reports OT1. Without a result the game's own ID is used, which may be null.
        String orderId = order.getOrderResult() != null ? order.getOrderResult().getOutTradeNo() : order.getCpOrderID();
        UGUser user = SDKManager.getInstance().getLoginedUser();
        // A missing user is reported with an empty uid instead of skipping the event.
        OceanMngr.getInstance().purchase(user != null ? user.getUid() : "", orderId, order.getCurrency(),
                order.getPrice(), order.getProductID(), true, order.getProductType());
        if (gdtStarted) {
            Bundle params = new Bundle();
            params.putString("product_name", order.getProductName());
            params.putString("orderid", orderId);
            // The int price goes in as text, so 600 becomes "600", with no currency or unit
            // conversion.
            params.putString("revenue", String.valueOf(order.getPrice()));
            GDTActionSDK.getInstance().trackPurchase(order.getProductID(), true, params);
        }
    }
}
