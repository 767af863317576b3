/*
 * Shows a titled page in a full-screen WebView, opened through showProtocol with the title and URL
 * passed as intent extras. A static _open flag, set on launch and cleared on finish or destroy,
 * stops a second copy from starting while one is showing. onCreate loads the layout, sets up the
 * WebView and window flags, then wires up the title and back button.
 */
package com.ug.sdk.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ug.sdk.common.utils.ResourceUtils;

public class ProtocolActivity extends Activity{
    private WebView webview;
    private String title;
    private String url;
    /**
     * Static, so it spans instances; showProtocol sets it, and both finishPage and onDestroy clear
     * it.
     */
    private static Boolean _open = false;

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initWebView and initTile, because both look up their views
        // by resource name.
        setContentView(ResourceUtils.getResourceID(this, "R.layout.ug_layout_protocol_webview"));
        Intent intent = this.getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        initWebView();
        initTile();
    }

    private void fullScreenImmersive(View view) {
        view.setSystemUiVisibility(5894);
    }

    private void adjustFullScreen(Window window) {
        if (window == null) return;
        // On older releases the window is left unchanged, so the system UI flag below is applied
        // only together with the cutout mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // SHORT_EDGES lets content draw into the cutout; the field exists from API 28.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            window.getDecorView().setSystemUiVisibility(1280);
        }
    }

    private void initWebView(){
        webview = (WebView) ResourceUtils.getView(this,"R.id.ug_protocol_content");
        WebSettings ws = webview.getSettings();
        ws.setJavaScriptEnabled(true);//是否允许执行js，默认为false
        ws.setDefaultTextEncodingName("utf-8");
        // LOAD_NO_CACHE, so pages always come from the network.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，只从网络获取
        // DOM storage stays off even though JavaScript is on, so pages cannot keep data through
        // it.
        ws.setDomStorageEnabled(false);
        ws.setSupportZoom(true); //支持缩放，默认为false
        ws.setBuiltInZoomControls(true); //启用内置缩放装置
        ws.setUseWideViewPort(true); //延伸布局充满整个WebView的宽度
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        ws.setLoadWithOverviewMode(true);

        // A plain WebViewClient keeps link navigation inside this WebView, which gives the back
        // button a history to walk.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient());
        webview.loadUrl(url);//加载url

        fullScreenImmersive(getWindow().getDecorView());

        adjustFullScreen(getWindow());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        _open = false;
    }

    private void initTile(){
        ((TextView)ResourceUtils.getView(this,"R.id.ug_protocol_title")).setText(this.title);
        ((LinearLayout)ResourceUtils.getView(this,"R.id.ug_p_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back steps through the WebView history first and closes the activity only when
                // no history is left.
                if(webview.canGoBack())
                    webview.goBack();
                else
                    finishPage();
            }
        });
    }

    private void finishPage() {
        // Clearing the flag here, and not only in onDestroy, lets showProtocol open a new page
        // while this one is still closing.
        finish();
        _open = false;
    }

    public static void showProtocol(Activity act,String title,String url){
        try {
            // A second call made while a page is open is dropped without an error.
            if(_open)
                return;
            _open = true;
            Intent intent = new Intent(act,ProtocolActivity.class);
            intent.putExtra("title",title);
            intent.putExtra("url",url);
            act.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
