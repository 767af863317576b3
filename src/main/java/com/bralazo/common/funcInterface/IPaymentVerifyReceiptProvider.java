package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.PayData;

import org.json.JSONObject;

/**
 * 收据式支付（应用商店类渠道）：先购买拿到收据，再校验收据完成订单。PaymentManager 保留未校验成功的
 * 收据，QueryUncompleteOrder 时再次校验。
 */
public interface IPaymentVerifyReceiptProvider extends IEntity {
    /**
     * 购买成功时回调收据
     */
    void Payment(Activity activity, PayData payData, IJavaCallbackParm<JSONObject> callback);

    /**
     * 校验收据并完成订单
     */
    void VerifyReceipt(Activity activity, JSONObject receipt, IJavaCallback callback);
}
