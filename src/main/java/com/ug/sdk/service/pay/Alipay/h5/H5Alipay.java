/*
 * Starts a web-based Alipay payment. An order is first created through OrderApi, and the URL it
 * returns is shown either in an H5PayDialog (PayDialog) or in LMDAliPayActivity, launched for a
 * result (Pay). Results reach the caller through one LMDH5PayCallback field, which each entry
 * point overwrites. A missing network, an expired token and other API failures become ErrorCode
 * values before any page loads.
 */
package com.ug.sdk.service.pay.Alipay.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.OrderApi;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class H5Alipay {
    private static final Log      log           = LogFactory.getLog(H5Alipay.class);
    private static final String base_url = "https://buy.game.example/h5/#/pay";

    private Activity          activity;

    private String            goods_id;
    private int               goods_number;
    private String            role_id;
    private String            attach;
    private String            token;
    private String payNotifyUrl;
    /**
     * Starts as the base address with query parameters, then is replaced by the URL from the order
     * API before any page is loaded.
     */
    private String url = null;

    // 标识支付结果
    public static final int   request_code = 16461;
    public static final int   result_code  = 164612;

    private LMDH5PayCallback callback;

    public H5Alipay(Activity activity, String app_id, String role_id, String goods_id, int goods_number, String token, String attach, String payNotifyUrl){
        this.activity = activity;
        this.goods_id = goods_id;
        this.goods_number = goods_number;
        this.role_id = role_id;
        this.attach = attach;
        this.token = token;
        this.payNotifyUrl = payNotifyUrl;
        // For example, goods_number 2 ends the query with goods_num=2. app_id is used only here
        // and is not stored, and the token is not put in the URL.
        url = String.format( "%s?app_id=%s&role_id=%s&goods_id=%s&goods_num=%d",base_url,app_id, role_id, goods_id, goods_number);
    }

    public void PayDialog(LMDH5PayCallback callback){
        this.callback = callback;
        // A null callback returns before any network check, so nothing is created or reported.
        if (this.callback == null){
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that case is reported
        // as network_error without calling the API.
        if (null != networkInfo && networkInfo.isConnected()){
            OrderApi.AlipayH5CreateOrder(activity, goods_id, goods_number, role_id, attach, payNotifyUrl, new IApiListener<String>() {
                @Override
                public void onSuccess(String result) {
                    // The URL returned by order creation replaces the one built in the
                    // constructor; the dialog is shown from inside this callback.
                    url = result;
                    DialogPayInternal();
                }

                @Override
                public void onFailed(int code, String message) {
                    // API code 2 maps to token (6004), -2 maps to network_error (6002), and any
                    // other code maps to server_error (6003).
                    if (code == 2)
                        callback.Result(ErrorCode.token);
                    else if (code == -2)
                        callback.Result(ErrorCode.network_error);
                    else
                        callback.Result(ErrorCode.server_error);
                }
            });
        }else
            this.callback.Result(ErrorCode.network_error);
    }

    private void Pay(LMDH5PayCallback callback){
        this.callback = callback;
        if (this.callback == null){
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (null != networkInfo && networkInfo.isConnected()){
            OrderApi.AlipayH5CreateOrder(activity, goods_id, goods_number, role_id, attach, payNotifyUrl, new IApiListener<String>() {
                @Override
                public void onSuccess(String result) {
                    url = result;
                    PayInternal();
                }

                @Override
                public void onFailed(int code, String message) {

                }
            });
        }else
            this.callback.Result(ErrorCode.network_error);
    }

    private void DialogPayInternal(){
        H5PayDialog dialog = new H5PayDialog();
        // Must run before show, because the dialog reads its URL and callback from static fields
        // when its view is created.
        dialog.SetCallbackAndUrl(url, callback);
        dialog.show(activity.getFragmentManager().beginTransaction(), "H5PayDialog");
    }

    private void PayInternal(){
        Intent        intent   = new Intent(activity, LMDAliPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The token goes to the activity, which gives it to page scripts through
        // JSBridge.GetToken.
        bundle.putString("token", token);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, request_code);
    }

    private void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (request_code != requestCode){
            return;
        }
        // Any other result code, such as a plain cancel from the system, is ignored and no
        // callback is made.
        if (resultCode == result_code){
            try {
                // A null intent or missing extras throw here and the catch reports cancel; a
                // bundle without "code" yields 0.
                Bundle bundle = data.getExtras();
                int code = bundle.getInt("code");
                callback.Result(code);
            }catch (Exception e){
                callback.Result(ErrorCode.cancel);
            }
        }
    }
}
