/*
 * Shows an agreement document in a full-screen web view with a title and a back control. A static
 * field holds the open instance, so ShowDialog opens at most one at a time. dismiss clears that
 * field so the next request can open a dialog again. The back control steps back through the web
 * history first, and closes the dialog only when no earlier page remains.
 */
package com.ug.sdk.ui.dialog.Protocol;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ug.sdk.common.notchtools.NotchTools;
import com.ug.sdk.core.R;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;

public class ProtocolWebDialog extends BaseDialogFragment {

    /**
     * Non-null while a dialog is showing; it is set in ShowDialog and reset to null in dismiss.
     */
    private static ProtocolWebDialog singleDialog;
    private final String title;
    private final String url;
    private WebView webview;

    public ProtocolWebDialog(Activity activity, String title, String url) {
        super(activity);
        this.title = title;
        this.url = url;
    }

    /**
     * Instances recreated by the framework get an empty title and URL, since both fields are final
     * and must be assigned.
     */
    public ProtocolWebDialog(){
        title = "";
        url = "";

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ug_layout_protocol_webview, container, false);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.TOP);
        NotchTools notchTools = NotchTools.getFullScreenTools();
        // The notch height is applied as left and right padding on the decor view, so content
        // stays clear of a cut-out at the sides.
        int notchHeight = notchTools.getNotchHeight(window);

        window.getDecorView().setPadding(notchHeight, 0, notchHeight, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        // MATCH_PARENT in both directions makes the dialog cover the whole window instead of
        // wrapping its content.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        return view;
    }

    public static void ShowDialog(Activity activity, String title, String url){
        // Calls made while an instance is showing are ignored, even if they ask for a different
        // title or URL.
        if (singleDialog==null) {
            singleDialog = new ProtocolWebDialog(activity, title, url);
            FragmentManager fm = activity.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            singleDialog.show(ft, "ProtocolDialog");
        }
    }

    @Override
    protected void initView(View view) {
        webview = view.findViewById(R.id.ug_protocol_content);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用js
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        // With no cache, each opening fetches the current version of the document.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(false);//关闭DOM存储API
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件
        webSettings.setUseWideViewPort(true);//自适应
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);//设置页面以概览模式打开

        // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
        // external browser.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient());
        webview.loadUrl(url);

        TextView titleView = view.findViewById(R.id.ug_protocol_title);
        titleView.setText(title);

        LinearLayout backLayout = view.findViewById(R.id.ug_p_back);
        backLayout.setOnClickListener((v)->{
            if (webview.canGoBack()) {
                webview.goBack();
            }else {
                singleDialog = null;
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the field after super.dismiss covers every close path, including the back
        // control, so ShowDialog can open a new instance afterwards.
        singleDialog = null;
    }
}
