/*
 * Shows the payment page full screen in a WebView inside a dialog that the user cannot cancel, and
 * closes it when the payment ends. SetCallbackAndUrl stores the URL and result callback in static
 * fields, and initView reads them while the view is built, so the setter must run before the
 * dialog is shown. A WechatWebClient watches the page's navigations, forwards the outcome to the
 * stored callback and calls back into this dialog to dismiss it.
 */
package com.ug.sdk.service.pay.WechatPay.H5;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ug.sdk.core.R;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class H5WechatPayDialog extends DialogFragment {
    private static final Log log = LogFactory.getLog(H5WechatPayDialog.class);
    private WebView webview;
    /**
     * Static, so every instance shares the most recently set callback and URL.
     */
    private static WechatH5PayCallback callback;
    private static String url;

    public void SetCallbackAndUrl(String url,WechatH5PayCallback callback){
      H5WechatPayDialog.callback = callback;
      H5WechatPayDialog.url = url;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setNavigationBarColor(Color.TRANSPARENT); //设置导航栏为透明色
            //沉浸式显示，隐藏导航栏
            View decorView = window.getDecorView();
            // Hides the navigation bar with sticky immersive mode, so a swipe shows it only
            // briefly, and the layout flags let the content extend under it.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            //设置导航栏半透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            //设置背景颜色透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            WindowManager.LayoutParams attr = window.getAttributes();
            // MATCH_PARENT in both directions, together with the transparent background, makes the
            // dialog cover the whole screen.
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            attr.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attr);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_lmd_h5_alipay_webview, container,
                false);
        getDialog().getWindow().setGravity(Gravity.TOP);
        getDialog().setCanceledOnTouchOutside(false);
        // Outside touches and back presses cannot close the dialog, so it ends only through the
        // web client's dismiss callback.
        getDialog().setCancelable(false);
        //防止返回键
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            // Consumes the release of the back key and leaves every other key event to the default
            // handling.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                android.util.Log.d("LMDSDK", "返回按键不处理");
                return true;
            }
            return false;
        });
        initView(rootView);
        return rootView;
    }

    protected void initView(View rootView) {
        webview = rootView.findViewById(R.id.ug_protocol_content);

        WebSettings setting = webview.getSettings();
        // JavaScript is on for the payment page, while caching and DOM storage are off, so each
        // load comes from the network with no stored page state.
        setting.setJavaScriptEnabled(true); // 启用 JavaScript
        setting.setDefaultTextEncodingName("utf-8");
        //设置 WebView 缓存模式为不使用缓存，只从网络获取数据
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 关闭 DOM 存储
        setting.setDomStorageEnabled(false);
        setting.setSupportZoom(true); // 用于设置webview放大
        setting.setBuiltInZoomControls(false); // 缩放操作
        setting.setUseWideViewPort(true); // 该方法加载页面时,会缩放网页到适合WebView的大小

        //排版方式
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        setting.setLoadWithOverviewMode(true);
        // The forwarding callback reads the static field when a result arrives, so it reaches
        // whichever callback was set last.
        webview.setWebViewClient(new WechatWebClient(getActivity(),new WechatH5PayCallback(){

            @Override
            public void Result(int errorCode) {
                callback.Result(errorCode);
            }
        },new WechatDismissCallback(){

            @Override
            public void Dismiss() {
                // Closes this dialog fragment; the web client calls it before it reports a result.
                H5WechatPayDialog.this.dismiss();
            }
        }));
        webview.loadUrl(url);
    }
}
