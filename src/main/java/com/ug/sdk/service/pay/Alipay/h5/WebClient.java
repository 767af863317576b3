/*
 * A WebViewClient shared by the dialog and the activity. It offers every http(s) navigation to the
 * Alipay SDK's URL interceptor and loads the URL itself when the SDK declines it. When the SDK
 * handles the URL, its result code is passed on and its return URL is loaded. Main-frame load
 * errors report network_error. The dismiss hook fires at most once, since it is cleared after use.
 */
package com.ug.sdk.service.pay.Alipay.h5;

import android.app.Activity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.ug.sdk.common.log.Log;

public class WebClient extends WebViewClient {
    private LMDH5PayCallback callback;
    private H5AlipayDismissCallback dismissCallback;
    public Activity activity;

    public WebClient(Activity activity, LMDH5PayCallback callback, H5AlipayDismissCallback dismissCallback) {
        this.callback = callback;
        this.activity = activity;
        this.dismissCallback = dismissCallback;
    }

    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        // Other schemes are dropped: returning true without loading keeps the WebView from
        // navigating, so a mailto: link does nothing.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            return true;
        }
        Log.d("h5pay", "---支付" + url);
        PayTask task = new PayTask(activity);
        boolean isIntercepted = task.payInterceptorWithUrl(url, false, new H5PayCallback() {
            @Override
            public void onPayResult(final H5PayResultModel result) {
                final String url = result.getReturnUrl();
                // The SDK's result code string is parsed and passed on unmapped; for example
                // "9000" becomes 9000.
                int code = Integer.parseInt(result.getResultCode());
                callback.Result(code);
                if (url != null && !url.isEmpty()) {
                    // WebView calls must run on the UI thread, so the return URL is loaded through
                    // runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl(url);
                        }
                    });
                }

            }
        });

        // Dismisses only when the SDK takes the URL; clearing the hook keeps a later intercepted
        // URL from dismissing again.
        if (isIntercepted) {
            if (dismissCallback != null)
                dismissCallback.Dismiss();
            dismissCallback = null;
            Log.d("h5pay", "支付" + url);
        }

        if (!isIntercepted) {
            view.loadUrl(url);
        }

        // Always true, so every load goes through an explicit view.loadUrl or the SDK.
        return true;
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only the page itself counts, and only while it is shown; the dialog closes with it.
        if (request.isForMainFrame() && dismissCallback != null) {
            dismissCallback.Dismiss();
            dismissCallback = null;
            // In the activity the hook is null, so main-frame errors there are not reported from
            // here.
            callback.Result(ErrorCode.network_error);
        }
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // HTTP error statuses on the main page are treated like load errors, so a 404 page reports
        // network_error.
        if (request.isForMainFrame() && dismissCallback != null) {
            dismissCallback.Dismiss();
            dismissCallback = null;
            callback.Result(ErrorCode.network_error);
        }
    }
}
