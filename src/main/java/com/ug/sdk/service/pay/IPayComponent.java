/*
 * Defines what a payment component provides: Context setup and teardown, paying a UGOrder from an
 * Activity, and forwarded Activity callbacks.
 */
package com.ug.sdk.service.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ug.sdk.data.UGOrder;

public interface IPayComponent {

    void init(Context context);

    void pay(Activity activity, UGOrder order);

    void onResume(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void destroy(Context context);

    boolean isPaying();

    /**
     * All three default methods do nothing unless an implementation overrides them.
     */
    default void setPayingState(Boolean isPaying) {
    }

    default void checkOrders(Activity activity) {
    }

    default void getDetailCurrencyCode(String currencyCode){
    }

}
