/*
 * Exposes a singleton, created on first use, with init, register, user-ID and purchase methods.
 * init reads two IDs from local config, and the public purchase forwards to a private overload.
 */
package com.ug.sdk.tmp;

import android.app.Activity;

import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;

public class OceanMngr {
    private static OceanMngr instance = null;

    public static OceanMngr getInstance(){
        if (instance == null)
            instance = new OceanMngr();

        return  instance;
    }

    public void init(Activity activity){
        String oceanID = GlobalConfig.getInstance().getLocalConfig("ug.sdk.ocean.appID");
        String oceanchannelID = GlobalConfig.getInstance().getLocalConfig("ug.sdk.channel.ID");
    }

    public void register(String register_type,Boolean success){
    }

    public void setUseID(String account){
    }

    /**
     * Adds a fixed locale string as the extra argument before delegating, so callers never supply
     * it.
     */
    public void purchase(final String account,final String orderId,final String currencyType,final int currencyAmount,final String iapId,final boolean success,final int purchaseType)
    {
        purchase(account,orderId,currencyType,currencyAmount,iapId,"\u00a5", success, purchaseType);
    }

    private void purchase(final String account, final String orderId, final String currencyType, final int currencyAmount, final String iapId, final String locale, final boolean success, final int purchaseType)
    {
        // Only a debug line is logged; none of the arguments are used here.
        Log.d("UGSDK","Ocean purchase upload.");
    }

}
