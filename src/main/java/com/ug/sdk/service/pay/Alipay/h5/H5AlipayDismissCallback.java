/*
 * A one-method hook that WebClient calls to close whatever hosts the payment page.
 */
package com.ug.sdk.service.pay.Alipay.h5;

public interface H5AlipayDismissCallback {

    public void Dismiss();

}
