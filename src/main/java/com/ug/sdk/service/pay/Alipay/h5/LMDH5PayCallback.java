/*
 * A single-method callback that receives the H5 payment flow's result code.
 */
package com.ug.sdk.service.pay.Alipay.h5;

public interface LMDH5PayCallback {
    /**
     * 成功    : 9000
     * 失败    : 4000
     * 重复    ：5000
     * 撤销    ：6001
     * 网络错误: 6002
     * 服务器错误：6003
     * token过期：6004
     * 待定    :8000
     */
    void Result(int code);
}
