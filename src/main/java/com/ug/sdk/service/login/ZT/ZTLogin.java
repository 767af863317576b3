/*
 * Login component for the ZT type. login stores the activity and returns at once while the static
 * inited flag is false; otherwise it calls LoginZTGame. Any exception is reported to
 * UGLoginManager as a ZT failure with -1. logout and onActivityResult delegate to the
 * ILoginComponent defaults.
 */
package com.ug.sdk.service.login.ZT;

import android.app.Activity;
import android.content.Intent;

import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.UGLoginManager;

public class ZTLogin implements ILoginComponent {
    public static boolean isLogoutGoLogin = false;
    private static boolean inited = false;
    private Activity activity;

    @Override
    public void init(Activity context) {

    }

    @Override
    public void login(Activity context) {
        this.activity = context;

        try {
            Log.e("UGSDK", "ZT Login Enter.");
            // The return inside try leaves the whole method, so the default login call at the end
            // is skipped as well.
            if (!inited) {
                Log.e("UGSDK", "ZT Init failed.Please try again.");
                return;
            }


            LoginZTGame();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UGSDK", "ZT login failed with exception:" + e.getMessage());
            UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.ZT, -1, "ZT login failed with exception:" + e.getMessage());
        }
        // Reached after LoginZTGame returns normally or after a caught exception has been
        // reported.
        ILoginComponent.super.login(context);
    }

    public void LoginZTGame() {

    }

    @Override
    public void logout(Activity context) {
        ILoginComponent.super.logout(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ILoginComponent.super.onActivityResult(requestCode, resultCode, data);
    }
}
