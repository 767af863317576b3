/*
 * Pays through the WeChat app SDK. init creates the API object and registers the configured app
 * id. pay needs init to have run first; it builds a PayReq from the order's JSON and sends it. A
 * static paying flag, set just before sending, links pay to onResume: if the activity resumes
 * while the flag is still set, the payment is reported as interrupted. setPayingState lets other
 * code change the flag so that report is skipped.
 */
package com.ug.sdk.service.pay.WechatPay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.pay.IPayComponent;
import com.ug.sdk.service.pay.UGPayManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付实现
 */
public class WechatPayComponent implements IPayComponent{

    IWXAPI _api;
    /**
     * Static, so all instances of this component share it.
     */
    static boolean _isPaying = false;

    @Override
    public void init(Context context) {
        _api = WXAPIFactory.createWXAPI(context, null, true);
        // 将应用的APP_ID注册到微信
        _api.registerApp(GlobalConfig.getInstance().getLocalConfig("wechat.app.id"));
    }

    @Override
    public void pay(Activity activity, UGOrder order) {
        // 判断微信是否安装
        if (!_api.isWXAppInstalled()) {
            UGPayManager.getInstance().onPayFailed(-1, "WeChat app not installed.");
            ResourceUtils.showTip(activity, ResourceUtils.getString(activity, "R.string.ug_10515"));
            return;
        }

        // 发往微信的请求
        PayReq req = new PayReq();
        try {
            JSONObject json = new JSONObject(order.getOrderResult().getOrderInfo());
            // Missing keys become empty strings, so only a malformed orderInfo string fails here;
            // packageValue is fixed rather than read from the order.
            req.appId = json.optString("wechat_app_id", "");
            req.partnerId = json.optString("merchant_id", "");
            req.packageValue = "Sign=WXPay";
            req.prepayId = json.optString("prepay_id", "");
            req.timeStamp = json.optString("prepay_sign_timestamp", "");
            req.nonceStr = json.optString("prepay_sign_noncestr", "");
            req.sign = json.optString("prepay_sign", "");
        } catch (JSONException e) {
            UGPayManager.getInstance().onPayFailed(-1, "wechat req params exception.");
            return;
        }

        // 记录支付状态
        _isPaying = true;

        // 向微信发起支付请求
        if (_api.sendReq(req)) {
            Log.e("UGSDK", "sendReq微信支付请求成功");
        } else {
            Log.e("UGSDK", "sendReq微信支付请求失败");
            // A failed send is reported here, so the flag is cleared to stop the next onResume
            // from also reporting a break.
            _isPaying = false;
            UGPayManager.getInstance().onPayFailed(-1, "wechat sendReq failed.");
        }
    }

    public boolean checkWXInstalled(){
        if(_api != null){
            return _api.isWXAppInstalled();
        }
        else{
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume(Activity activity) {
        //支付中判断页面返回的通知
        if(_isPaying){
            // Cleared first, so one interrupted payment is reported only once.
            _isPaying = false;
            Log.w("UGSDK", "微信支付onResume通知");
            SDKManager.getInstance().onHandlePostException(Constants.UGErrorCode.PAY_BREAK, "支付中断");
        }
    }

    @Override
    public void setPayingState(Boolean isPaying) {
        if (isPaying)
            Log.d("UGSDK", "set paying state true.");
        else
            Log.d("UGSDK", "set paying state false.");

        IPayComponent.super.setPayingState(isPaying);
        _isPaying = isPaying;
    }

    @Override
    public void destroy(Context context) {

    }

    @Override
    public boolean isPaying() {
        return _isPaying;
    }
}
