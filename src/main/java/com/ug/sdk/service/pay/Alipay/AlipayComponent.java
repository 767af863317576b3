/*
 * Runs an app-to-app Alipay payment for a UGOrder and reports the outcome to UGPayManager. pay
 * first checks that the Alipay app is installed. It then calls the SDK's blocking payV2 on a new
 * thread and posts the result map to mHandler, which turns resultStatus into onPaySuccess or
 * onPayFailed. The static _isPaying flag is set once that thread starts. It is cleared by the
 * handler, by setPayingState, or by onResume, which treats a flag still set as an interrupted
 * payment and reports PAY_BREAK.
 */
package com.ug.sdk.service.pay.Alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.utils.GUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGAliayAuthResult;
import com.ug.sdk.data.UGAlipayPayResult;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.pay.IPayComponent;
import com.ug.sdk.service.pay.UGPayManager;

import java.util.Map;

public class AlipayComponent implements IPayComponent {
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Static, so every instance of this component shares the flag; isPaying reads it.
     */
    static boolean _isPaying = false;
    /**
     * Holds the order of the latest pay call so the handler can pass it to onPaySuccess; it starts
     * as an empty UGOrder.
     */
    private UGOrder _order = new UGOrder();

    @Override
    public void pay(final Activity activity, final UGOrder order) {
        // Without the app, the payment fails at once with code -1 and a tip; no thread starts and
        // the flag is not touched.
        if (!GUtils.CheckAppInstalled(activity, "com.eg.android.AlipayGphone")) {
            UGPayManager.getInstance().onPayFailed(-1, "Alipay app not installed.");
            ResourceUtils.showTip(activity, ResourceUtils.getString(activity, "R.string.ug_10514"));
            return;
        }
        // Stored before the thread starts because the handler reads _order, not the order captured
        // by the runnable.
        this._order = order;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(order.getOrderResult().getOrderInfo(), true);
                Log.i("msp", result.toString());

                // The result goes through the handler so that the success and failure callbacks
                // run on the handler's thread rather than on payThread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // payV2 blocks, so it runs off the calling thread
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        _isPaying = true;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    UGAlipayPayResult payResult = new UGAlipayPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Log.d("UGSDK", "alipay resultStatus: " + resultStatus);
                    // Any other status counts as failure with code -1, including a missing one,
                    // since TextUtils.equals accepts null; for example "6001" leads to
                    // onPayFailed(-1, ...). Both branches clear _isPaying before calling the
                    // manager.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.d("UGSDK", "Alipay Success.");
                        _isPaying = false;
                        UGPayManager.getInstance().onPaySuccess(_order);
                    } else {
                        Log.d("UGSDK", "Alipay Failed.");
                        _isPaying = false;
                        UGPayManager.getInstance().onPayFailed(-1, "Alipay failed.");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    UGAliayAuthResult authResult = new UGAliayAuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    }
                     break;
                }
                default:
                    break;
            }
        }
    };

    public void setSandBoxEnv() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public boolean isPaying() {
        return _isPaying;
    }


    /**
     * 设置支付状态
     * @param isPaying 是否支付中
     */
    public void setPayingState(Boolean isPaying) {
        if (isPaying)
            com.ug.sdk.common.log.Log.d("UGSDK", "set paying state true.");
        else
            com.ug.sdk.common.log.Log.d("UGSDK", "set paying state false.");
        // The interface default runs first, then the static flag takes the new value.
        IPayComponent.super.setPayingState(isPaying);
        _isPaying = isPaying;
    }

    public void onResume(Activity activity) {
        // A flag still set on resume means no result has cleared it, so it is cleared and
        // PAY_BREAK is reported; after a handled result the flag is false and nothing is reported.
        if (_isPaying) {
            _isPaying = false;
            com.ug.sdk.common.log.Log.d("UGSDK", "支付宝支付onResume通知");
            SDKManager.getInstance().onHandlePostException(Constants.UGErrorCode.PAY_BREAK, "支付中断");
        }
    }

    public void init(Context context) {
    }

    public void destroy(Context context) {
    }
}
