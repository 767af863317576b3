/*
 * Watches the payment page's navigations to end the H5 payment. Each URL is checked for a trade
 * status first: SUCCESS reports 0, NOTPAY reports 4001, and a main-frame load error reports 4053.
 * Each of these outcomes dismisses the dialog before reporting. Other URLs go to WechatPayHelper,
 * which may launch WeChat; otherwise they load normally.
 */
package com.ug.sdk.service.pay.WechatPay.H5;

import android.app.Activity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WechatWebClient  extends WebViewClient {
    private static final Log log = LogFactory.getLog(WechatWebClient.class);
    private WechatH5PayCallback callback ;
    private WechatDismissCallback dismissCallback;
    public Activity activity;
    public WechatWebClient(Activity activity, WechatH5PayCallback callback,WechatDismissCallback dismissCallback) {
        this.callback = callback;
        this.activity= activity;
        this.dismissCallback = dismissCallback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Once a result has been reported the callback is null, and every URL then loads normally
        // with no status or scheme checks.
        if (callback == null)return false;
        WechatPayHelper.TradeStatus status = WechatPayHelper.HandleWechatTradeStatus(url);
        if(status == WechatPayHelper.TradeStatus.SUCCESS){
            dismissCallback.Dismiss();
            callback.Result(0);
            // Clearing the callback keeps a later navigation from reporting a second result.
            callback = null;
            return true;
        }
        if(status == WechatPayHelper.TradeStatus.NOTPAY){
            dismissCallback.Dismiss();
            callback.Result(4001);
            callback = null;
            return true;
        }

        if(WechatPayHelper.handleWechatPayUrl(activity,url)){
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only the page itself failing ends the payment, and its dialog closes with it.
        if (callback != null && request.isForMainFrame()) {
            dismissCallback.Dismiss();
            callback.Result(4053);
            callback = null;
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // HTTP error statuses are not treated as failures and do not end the payment.
        super.onReceivedHttpError(view, request,errorResponse);

    }
}
