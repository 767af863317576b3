/*
 * A full-screen, non-cancelable DialogFragment that loads the payment URL in a WebView and
 * forwards results to the caller's callback. SetCallbackAndUrl stores the URL and callback in
 * static fields that initView reads when the view is created. So it must be called before show,
 * and the latest call applies to every instance. A WebClient handles the page's navigation, and
 * its dismiss hook closes this dialog.
 */
package com.ug.sdk.service.pay.Alipay.h5;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class H5PayDialog extends DialogFragment{
    private WebView         webview;
    private static String   url;
    private static LMDH5PayCallback callback;

    public H5PayDialog(){
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // getDialog is null when the fragment is used without a dialog, so the window setup is
        // skipped then.
        if (dialog!=null && dialog.getWindow()!=null) {
            Window window = dialog.getWindow();
            //全屏并隐藏导航栏
            window.setNavigationBarColor(Color.TRANSPARENT);
            // Immersive sticky with hidden navigation keeps the bars away; a swipe shows them only
            // for a short time.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // The attributes object is a WindowManager.LayoutParams, which is why casting it back
            // works; MATCH_PARENT on both sides makes the dialog fill the screen.
            ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(com.ug.sdk.core.R.layout.dialog_lmd_h5_alipay_webview, container, false);

        //获取dialog实例
        Dialog dialog = getDialog();
        //获取window实例
        Window window = dialog.getWindow();
        //设置Dialog在顶部显示
        window.setGravity(Gravity.TOP);
        // With both set to false, neither an outside touch nor back closes the dialog; the key
        // listener below also consumes the back key's release.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        initView(view);
        getDialog().setOnKeyListener((dialog1, keyCode, event) -> {
            boolean consume = false;
            // Only the ACTION_UP of BACK is consumed; the key-down event still returns false.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                Log.d("LMDSDK", "返回按键不处理");
                consume = true;
            }
            return consume;
        });

        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initView(View view) {
        webview = view.findViewById(com.ug.sdk.core.R.id.ug_protocol_content);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);

        webview.setWebViewClient(
                new WebClient(getActivity(), new LMDH5PayCallback() {
                    @Override
                    public void Result(int code) { callback.Result(code); }
                }, new H5AlipayDismissCallback() {
                    @Override
                    public void Dismiss() { dismiss(); }
                }));

        webview.loadUrl(url);
        // Alpha 0 keeps the page invisible, but the WebView still loads it and WebClient still
        // sees its navigation.
        view.setAlpha(0.0f);
    }

    public void SetCallbackAndUrl(String url, LMDH5PayCallback callback){
        H5PayDialog.url = url;
        H5PayDialog.callback = callback;
    }
}
