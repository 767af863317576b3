package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.data.PayData;

import org.json.JSONObject;

/**
 * 由 PaymentManager 驱动的渠道支付
 */
public interface IPaymentProvider extends IEntity {
    /**
     * 渠道附加参数；返回 null 表示没有
     */
    JSONObject GetChannelParams(Activity activity, PayData payData);

    /**
     * channelParamsJson 含 "channel_response" 对象（见 PaymentManager）
     */
    void Payment(Activity activity, JSONObject channelParamsJson, IJavaCallback callback);
}
