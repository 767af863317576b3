/*
 * Integer result codes handed to LMDH5PayCallback.Result; the H5 flow maps bridge and API failures
 * onto them.
 */
package com.ug.sdk.service.pay.Alipay.h5;

public class ErrorCode {
    //成功
    public static final int success      = 9000;
    //失败
    public static final int failed       = 4000;
    //重复
    public static final int repeat       = 5000;
    //用户取消
    public static final int cancel       = 6001;
    //网络错误
    public static final int network_error = 6002;
    //服务器错误
    public static final int server_error = 6003;
    //token过期
    public static final int token        = 6004;
    //等待接口返回
    public static final int processing   = 8000;
}
