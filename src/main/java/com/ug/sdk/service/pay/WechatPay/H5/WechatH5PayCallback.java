/*
 * Delivers the final payment result to the caller as an integer code.
 */
package com.ug.sdk.service.pay.WechatPay.H5;

public interface WechatH5PayCallback {
    /**
     * 返回支付结果
     * @param errorCode
     *
     * 0为成功，其他为错误码
     */
    void Result(int errorCode);
}
