/*
 * Exposed to page JavaScript under JSObjectName; scripts call Result to report a code and GetToken
 * to read the token passed to the constructor.
 */
package com.ug.sdk.service.pay.Alipay.h5;

import android.webkit.JavascriptInterface;

public class JSBridge {
    public static String JSObjectName = "mobilenativefunc";
    public LMDH5PayCallback callback;
    public String token;

    public JSBridge(String token, LMDH5PayCallback callback){
        this.token = token;
        this.callback = callback;
    }

    @JavascriptInterface
    public void Result(int code){
        callback.Result(code);
    }

    @JavascriptInterface
    public String GetToken(){
        return token;
    }
}
