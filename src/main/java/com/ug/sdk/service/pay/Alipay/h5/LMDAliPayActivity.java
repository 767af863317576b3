/*
 * Shows the payment page in a WebView built in code and ends with one result code. It reads url
 * and token from the launching intent. It then installs a WebClient for navigation and a JSBridge
 * through which page scripts report results. Every outcome goes through ProcessResult, which sets
 * H5Alipay.result_code with a "code" extra and finishes. Missing extras, back on the first page
 * and unknown bridge codes all finish as cancel.
 */
package com.ug.sdk.service.pay.Alipay.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class LMDAliPayActivity extends Activity {
    private WebView mWebView;

    public LMDAliPayActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle;
        try {
            bundle = this.getIntent().getExtras();
        } catch (Exception e) {
            this.ProcessResult(ErrorCode.cancel);
            return;
        }

        // Without extras there is no URL to load, so the activity finishes as cancel before
        // building any view.
        if(bundle == null) {
            this.ProcessResult(ErrorCode.cancel);
            return;
        }

        String url;
        String token;
        try {
            url = bundle.getString("url");

            token = bundle.getString("token");
        } catch (Exception e) {
            this.ProcessResult(ErrorCode.cancel);
            return;
        }

        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(this.getApplicationContext());
        android.view.ViewGroup.LayoutParams contentParams = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        this.setContentView(layout, contentParams);
        this.mWebView = new WebView(this.getApplicationContext());
        android.widget.LinearLayout.LayoutParams webViewParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        webViewParams.weight = 1.0F;
        this.mWebView.setVisibility(View.VISIBLE);
        layout.addView(this.mWebView, webViewParams);
        WebSettings settings = this.mWebView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Raises the minimum font size 8 above the WebView's default.
        settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);
        settings.setAllowFileAccess(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        this.mWebView.setVerticalScrollbarOverlay(true);
        // No dismiss hook is passed, since this activity closes only through ProcessResult.
        this.mWebView.setWebViewClient(new WebClient(this, new LMDH5PayCallback() {
            public void Result(int code) {
                Log.d("setWebViewClient h5pay", "code" + code);
                LMDAliPayActivity.this.ProcessResult(code);
            }
        }, null));
        JSBridge jsbridge = new JSBridge(token, new LMDH5PayCallback() {
            public void Result(int code) {
                Log.d("h5pay", "code" + code);
                // Bridge codes 0 to 4 map to success, cancel, token, network_error and
                // server_error; any other value, such as 7, finishes as cancel. Codes coming from
                // WebClient are passed on unmapped.
                if(code == 0) {
                    LMDAliPayActivity.this.ProcessResult(ErrorCode.success);
                } else if(code == 1) {
                    LMDAliPayActivity.this.ProcessResult(ErrorCode.cancel);
                } else if(code == 2) {
                    LMDAliPayActivity.this.ProcessResult(ErrorCode.token);
                } else if(code == 3) {
                    LMDAliPayActivity.this.ProcessResult(ErrorCode.network_error);
                } else if(code == 4) {
                    LMDAliPayActivity.this.ProcessResult(ErrorCode.server_error);
                } else {
                    LMDAliPayActivity.this.ProcessResult(ErrorCode.cancel);
                }

            }
        });
        // Registered before loadUrl so the object is in place for the first page.
        this.mWebView.addJavascriptInterface(jsbridge, JSBridge.JSObjectName);
        this.mWebView.loadUrl(url);
    }

    public void onBackPressed() {
        // Back walks the WebView history first and finishes as cancel only when there is no
        // earlier page.
        if(this.mWebView.canGoBack()) {
            this.mWebView.goBack();
        } else {
            this.ProcessResult(ErrorCode.cancel);
        }

    }

    public void finish() {
        super.finish();
    }

    protected void onDestroy() {
        super.onDestroy();
        // mWebView is null when onCreate returned early on missing extras; the field is cleared
        // afterward so the destroyed WebView is not used again.
        if(this.mWebView != null) {
            this.mWebView.removeAllViews();

            try {
                this.mWebView.destroy();
            } catch (Throwable ignored) {
            }

            this.mWebView = null;
        }
    }

    /**
     * Sends every outcome as result_code with the value in "code", which H5Alipay.onActivityResult
     * reads.
     */
    private void ProcessResult(int code) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        intent.putExtras(bundle);
        this.setResult(H5Alipay.result_code, intent);
        this.finish();
    }
}
