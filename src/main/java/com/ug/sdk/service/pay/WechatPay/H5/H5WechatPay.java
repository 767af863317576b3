/*
 * Starts an H5 WeChat payment. PayDialog checks for an active network connection, then asks
 * OrderApi to create the order and return a payment page URL. DialogPayInternal then shows
 * H5WechatPayDialog with that URL and the caller's callback. The callback is the only channel for
 * the outcome: failures before the dialog opens are reported here as 4050, 4052 or 4053, and later
 * results come from the dialog's web client.
 */
package com.ug.sdk.service.pay.WechatPay.H5;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.OrderApi;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class H5WechatPay {
    public static final int request_code = 1646134;
    public static final int  result_code = 16461244;
    private static final Log log = LogFactory.getLog(H5WechatPay.class);
    private String url = null;
    private Activity activity = null;
    private String goods_id = null;
    private int goods_number = 0;
    private String attach ;
    private String payNotifyUrl= null;
    private String role_id=  null ;
    private WechatH5PayCallback callback = null;
    /**
     * Only stores the order arguments; nothing is sent until PayDialog is called.
     */
    public H5WechatPay(Activity activity, String role_id,String goods_id,int goods_number,String attach,String payNotifyUrl)
    {
        this.activity = activity;
        this.goods_id = goods_id;
        this.goods_number = goods_number;
        this.role_id = role_id;
        this.attach= attach;
        this.payNotifyUrl = payNotifyUrl;
    }

    public void PayDialog(WechatH5PayCallback callback){
        this.callback = callback;
        // A null callback stops the flow before any network check or order request, so nothing is
        // ever reported.
        if(callback == null){
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if(networkinfo != null &&networkinfo.isConnected())
        {
            //先拿到url
          OrderApi.WechatH5CreateOrder(activity, goods_id, goods_number, role_id,attach,payNotifyUrl,new IApiListener<String>() {
                @Override
                public void onSuccess(String _url) {
                    url = _url;
                    DialogPayInternal();
                }

                @Override
                public void onFailed(int code, String message) {
                    // Maps the order API failure code: 2 gives 4052, -2 gives 4053 (the same code
                    // as having no network), and any other value gives 4050.
                    if(code == 2)
                        callback.Result(4052);
                    else if(code == -2)
                        callback.Result(4053);
                    else
                        callback.Result(4050);
                }
            });
        }
        else
        {
            this.callback.Result(4053);
        }
    }

    private void DialogPayInternal(){
        H5WechatPayDialog dialog = new H5WechatPayDialog();
        // The URL has to be set before show, because the dialog loads it only when its view is
        // created.
        dialog.SetCallbackAndUrl(this.url,this.callback);
        dialog.show(activity.getFragmentManager().beginTransaction(), "H5PayDialog");

    }
}
