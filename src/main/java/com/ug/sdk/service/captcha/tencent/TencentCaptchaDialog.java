/*
 * Shows a dialog hosting a WebView that loads the captcha page named by the web_url parameter and
 * exposes a JsBridge to it as CaptchaObj. A result from the page, a click on the close view and
 * any dismiss all funnel into finishCaptchaRequest, which lets only the first outcome reach the
 * callback. The activity's Configuration and DisplayMetrics are copied in onCreate. They are
 * written back to both the activity and application Resources after the WebView is created, when
 * the page first becomes visible, and around teardown in dismiss.
 */
package com.ug.sdk.service.captcha.tencent;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.service.captcha.Captcha;
import com.ug.sdk.service.captcha.CaptchaConfig;
import com.ug.sdk.service.captcha.OnCaptchaRequestFinish;

/**
 * 显示腾讯验证码的Dialog
 */
public class TencentCaptchaDialog extends Dialog {
    private final Activity mActivity;
    private final CaptchaConfig.FuncCaptcha mFuncCaptcha;
    private final OnCaptchaRequestFinish mOnCaptchaRequestFinish;
    /**
     * Kept so that dismiss can tear the WebView down. destroyWebView clears it, so a second
     * dismiss finds nothing to destroy.
     */
    private WebView mWebView;
    /**
     * Set by the first finishCaptchaRequest call, so later reports, such as the cancel inside
     * dismiss after a JS result, are dropped.
     */
    private boolean mCaptchaRequestFinished;

    /**
     * Snapshot taken in onCreate. restoreDisplayMetrics does nothing while these are null.
     */
    private Configuration mSavedConfiguration;
    private DisplayMetrics mSavedDisplayMetrics;

    public TencentCaptchaDialog(Activity activity, CaptchaConfig.FuncCaptcha funcCaptcha, OnCaptchaRequestFinish onFinish) {
        super(activity);
        mActivity = activity;
        mFuncCaptcha = funcCaptcha;
        mOnCaptchaRequestFinish = onFinish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The snapshot must exist before initView, because creating the WebView there immediately
        // restores from it.
        saveDisplayMetrics();

        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.ug_layout_tencent_captcha, null, false);
        setContentView(rootView);

        initView(rootView);
        Window window = getWindow();
        if (window != null) {
            // Sizes the window to its content, centers it and gives it a transparent background,
            // so only the layout itself is drawn.
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setAttributes(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Creates the WebView in its container, starts the loading animation and hooks the close view.
     * It then either loads web_url with the bridge attached or schedules a dismiss when the URL is
     * missing.
     */
    protected void initView(View rootView) {
        View closeView = rootView.findViewById(R.id.ug_layout_tencent_captcha_closeIV);
        FrameLayout captchaWB = rootView.findViewById(R.id.ug_layout_tencent_captchaWB);
        WebView webView = createCaptchaWebView(captchaWB);
        ImageView uiLoading = rootView.findViewById(R.id.ug_layout_tencent_captchaLoadingIV);
        // Without a container no WebView exists, and nothing after this point is set up.
        if (webView == null) {
            Log.d("UGSDK", "Fail initView TencentCaptcha while view invalid."+rootView);
            return;
        }

        uiLoading.setVisibility(View.VISIBLE);
        uiLoading.setImageResource(ResourceUtils.getResourceID(rootView.getContext(), "R.drawable.ug_loading"));
        // The same animation object is stopped in onPageCommitVisible once the page shows.
        AnimationDrawable anim = (AnimationDrawable) uiLoading.getDrawable();
        anim.start();

        Log.d("UGSDK", "Request TencentCaptcha."+rootView);

        // 处理关闭事件
        closeView.setOnClickListener(view -> {
            Log.d("UGSDK", "User close TencentCaptcha view.");
            // Reports the cancel before dismissing, so the callback gets (null, true). The
            // identical report inside dismiss then hits the once-only guard.
            finishCaptchaRequest(null, true);
            dismiss();
        });

        // 读取腾讯验证码信息
        String webUrl = mFuncCaptcha != null ? mFuncCaptcha.getParamString("web_url") : null;
        if (webUrl != null && !webUrl.isEmpty()) {
            // 配置WebView
            WebSettings webSettings = webView.getSettings();
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(false);
            webSettings.setTextZoom(100);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
            // The page is fetched fresh on every show, and script must be enabled for the page to
            // reach the CaptchaObj bridge.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptEnabled(true);
            // Together with wide viewport and zoom disabled, the page renders at a fixed 100%
            // scale.
            webView.setInitialScale(100);

            // 配置WebChromeClient
            webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // Page console output goes to the SDK log, and returning true marks each
                    // message as handled.
                    Log.d("UGSDK", consoleMessage.message() + " -- From line "+consoleMessage.lineNumber()+ " of " + consoleMessage.sourceId());
                    return true;
                }
            });

            // 配置WebViewClient
            webView.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    // When the first frame is visible, the metrics are restored again and the
                    // loading indicator gives way to the page.
                    restoreDisplayMetrics("onPageCommitVisible_restore");
                    uiLoading.setVisibility(View.GONE);
                    anim.stop();
                }

            });

            // app_id may be null or empty, in which case JsBridge falls back to the global config
            // id.
            String appId = mFuncCaptcha != null ? mFuncCaptcha.getParamString("app_id") : null;
            webView.addJavascriptInterface(new JsBridge(appId, (captcha, cancelled)-> mActivity.runOnUiThread(() -> {
                // The JS result arrives on the bridge thread and is handled on the UI thread. It
                // goes through the once-only guard before closing, so the cancel report inside
                // dismiss is skipped.
                finishCaptchaRequest(captcha, cancelled);
                dismiss();
            })), "CaptchaObj");

            // 加载腾讯验证码内容
            webView.loadUrl(webUrl);

            Log.d("UGSDK", "Show tencent captcha dialog."+"appId="+(appId!=null?appId.length():-1)+" webUrl="+(webUrl!=null?webUrl.length():-1));
        } else {
            Log.e("UGSDK", "Fail show TencentCaptcha while web_url invalid."+(mFuncCaptcha!=null));
            // With no URL there is nothing to load, so the dialog closes itself after 1000 ms, and
            // dismiss reports a cancel to the callback.
            rootView.postDelayed(TencentCaptchaDialog.this::dismiss, 1000);
        }
    }

    /**
     * Built with the application context and placed as the container's only child, filling it. The
     * new WebView is also stored in mWebView for later teardown.
     */
    private WebView createCaptchaWebView(FrameLayout webViewContainer) {
        if (webViewContainer == null) {
            return null;
        }

        // 添加WebView
        WebView webView = new WebView(mActivity.getApplicationContext());
        mWebView = webView;
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webViewContainer.removeAllViews();
        webViewContainer.addView(webView);

        // Writes the onCreate snapshot back as soon as the WebView has been built.
        restoreDisplayMetrics("after_create_webview_restore");
        return webView;
    }

    private void saveDisplayMetrics() {
        // 记录原始显示设置
        Resources resources = mActivity.getResources();
        // Copies are taken so that later changes to the live Resources objects leave the snapshot
        // untouched.
        mSavedConfiguration = new Configuration(resources.getConfiguration());
        mSavedDisplayMetrics = new DisplayMetrics();
        mSavedDisplayMetrics.setTo(resources.getDisplayMetrics());
    }

    private void restoreDisplayMetrics(String msg) {
        if (mSavedConfiguration == null || mSavedDisplayMetrics == null) {
            return;
        }

        // 恢复Resources的显示设置
        restoreResources(mActivity.getResources());
        restoreResources(mActivity.getApplicationContext().getResources());

        Log.d("UGSDK", "Restore TencentCaptcha metrics["+msg+"]."+" density="+mSavedDisplayMetrics.density+", scaledDensity="+mSavedDisplayMetrics.scaledDensity+", fontScale="+mSavedConfiguration.fontScale);
    }

    private void restoreResources(Resources resources) {
        if (resources == null) {
            return;
        }

        try {
            // 恢复Resources的显示设置
            Configuration savedConf = new Configuration(mSavedConfiguration);
            DisplayMetrics savedDM = new DisplayMetrics();
            savedDM.setTo(mSavedDisplayMetrics);

            // updateConfiguration is followed by direct writes into the live Configuration and
            // DisplayMetrics, so both end up equal to the copies. A failure here is only logged,
            // and the other Resources is still restored.
            resources.updateConfiguration(savedConf, savedDM);
            resources.getConfiguration().updateFrom(savedConf);
            resources.getDisplayMetrics().setTo(savedDM);
        } catch (Exception e) {
            Log.e("UGSDK", "Fail restore TencentCaptcha metrics.", e);
        }
    }

    private void destroyWebView() {
        // The field is cleared before anything else, so a repeated call returns early.
        WebView webView = mWebView;
        mWebView = null;
        if (webView == null) {
            return;
        }

        try {
            // The page is stopped and blanked, history and cache are cleared, and the bridge is
            // removed before the view is detached and destroyed.
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.clearCache(true);
            webView.removeJavascriptInterface("CaptchaObj");

            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }

            webView.destroy();
        } catch (Exception e) {
            Log.e("UGSDK", "Fail destroy TencentCaptcha WebView.", e);
        }
    }

    /**
     * Only the first caller's captcha and cancel flag are delivered. Example: a JS result sends
     * (captcha, false), and the dismiss that follows calls with (null, true) and returns at the
     * guard.
     */
    private void finishCaptchaRequest(Captcha captcha, boolean cancel) {
        if (mCaptchaRequestFinished) {
            return;
        }

        mCaptchaRequestFinished = true;
        if (mOnCaptchaRequestFinish != null) {
            mOnCaptchaRequestFinish.onCaptchaRequestFinish(captcha, cancel);
        }
    }

    @Override
    public void dismiss() {
        // Reports a cancel unless a result was already sent. Metrics are then restored before and
        // after the WebView is destroyed, and once more after the window is gone.
        finishCaptchaRequest(null, true);
        restoreDisplayMetrics("dismiss_before_destroy_restore");
        destroyWebView();
        restoreDisplayMetrics("dismiss_after_destroy_restore");
        super.dismiss();
        restoreDisplayMetrics("dismiss_after_restore");
    }
}
