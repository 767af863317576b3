/*
 * Payment hook that receives the order as PayData; the outcome arrives through IJavaCallback as
 * Finish or Error.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.data.PayData;

/**
 * 自行完成整个支付流程的支付实体
 */
public interface IPayProvider extends IEntity {
    void Pay(Activity activity, PayData payData, IJavaCallback callback);
}
