/*
 * Receives WeChat Pay results and reports them to UGPayManager. It builds an IWXAPI with the
 * configured WeChat app id and lets it parse each arriving intent, which brings pay responses back
 * into onResp. For errCode 0, -1 and -2, it clears the paying state first. It then reports success
 * with the current paying order, or failure with code -1 for an error and 1 for a cancel. The
 * activity closes after every response, whatever its type.
 */
package com.garrofen.jdjx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.service.pay.UGPayManager;

import java.lang.ref.WeakReference;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Used only for the errCode log line; the other logs here use the "UGSDK" tag.
     */
    private static String TAG = "MicroMsg.WXPayEntryActivity";

    private IWXAPI api;

    /**
     * These constants match the errCode values that onResp switches on; any other code falls
     * through the switch without notifying the pay manager.
     */
    private static final int PAY_SUCCESS = 0;

    private static final int PAY_FAILED = -1;

    private static final int PAY_CANCEL = -2;

    private MyHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, GlobalConfig.getInstance().getWechatAppID(), true);

        handler = new MyHandler(this);

        // A failure while parsing the launch intent is printed and swallowed, so the activity
        // stays up without a callback.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one before it is handled, so getIntent stays
        // consistent with the response being processed.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("UGSDK", "wxapi get response.");
        // Responses of other types skip the pay handling and only close the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.d(TAG, "onPayFinish,errCode=" + resp.errCode);

            switch (resp.errCode) {
                case PAY_SUCCESS:
                    // The paying state is cleared before each callback, so listeners never see the
                    // manager still marked as paying.
                    UGPayManager.getInstance().setPayingState(false);
                    UGPayManager.getInstance().onPaySuccess(UGPayManager.getInstance().getPayingOrder());
                    break;

                case PAY_FAILED:
                    UGPayManager.getInstance().setPayingState(false);
                    UGPayManager.getInstance().onPayFailed(-1, "wechatPay failed.");
                    break;
                case PAY_CANCEL:
                    UGPayManager.getInstance().setPayingState(false);
                    // Cancel is reported with code 1 and a real failure with -1, so callers of
                    // onPayFailed can tell the two apart.
                    UGPayManager.getInstance().onPayFailed(1, "wechatPay cancel.");
                    break;
            }
        }
        // finish runs for every response, paid or not, so this activity never stays on screen
        // after a callback.
        finish();
    }

    private void goToGetMsg() {
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
    }

    private static class MyHandler extends Handler {
        /**
         * A weak reference keeps the handler from holding a finished activity in memory.
         */
        private final WeakReference<WXPayEntryActivity> wxPayEntryActivityWeakReference;

        public MyHandler(WXPayEntryActivity wxPayEntryActivity) {
            wxPayEntryActivityWeakReference = new WeakReference<WXPayEntryActivity>(
                    wxPayEntryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

}
