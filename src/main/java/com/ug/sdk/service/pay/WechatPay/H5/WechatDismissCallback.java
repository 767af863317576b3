/*
 * Lets the web client close the payment dialog once the payment ends.
 */
package com.ug.sdk.service.pay.WechatPay.H5;

public interface WechatDismissCallback {
    /**
     * 关闭界面
     */
    void Dismiss();
}
