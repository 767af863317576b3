/*
 * Shows a login-choice dialog with one row per login method: phone, visitor and several social
 * logins. Each button runs an SDKManager login with its own numeric type, then dismisses the
 * dialog and passes the user to the caller's callback. Before login, a protocol-consent gate
 * applies; consent is stored under "ug.agreement" and first-time clicks are sent to the
 * attribution tracker. flashView hides the rows that GlobalConfig switches off. A static reference
 * to the dialog last shown lets the host activity forward resume and pause through _onResume and
 * _onPause.
 */
package com.ug.sdk.ui.dialog.LMDPassLoginMain;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.common.utils.SystemUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.attribution.SolarEngineProxy;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.dialog.Common.CommonTipsDialog;
import com.ug.sdk.ui.dialog.IChanegLoginCallback;
import com.ug.sdk.ui.dialog.Protocol.ProtocolDialog;
import com.ug.sdk.ui.dialog.Protocol.ProtocolWebDialog;

public class LMDPassLoginMainDialog extends BaseDialogFragment {
    /**
     * Each login method has a container row, which flashView may hide, and a button inside it that
     * starts the login.
     */
    private LinearLayout phoneLogin;
    private Button btnPhoneLogin;

    private LinearLayout visitorLogin;
    private Button btnVisitorLogin;

    private LinearLayout qqLogin;
    private Button btnQQLogin;

    private LinearLayout wechatLogin;
    private Button btnWechatLogin;

    private LinearLayout tapTapLogin;
    private Button btnTapTapLogin;

    private LinearLayout ztLogin;
    private Button btnGiantLogin;

    /**
     * Receives the logged-in user from every successful login path; each use is null-checked, so a
     * null callback is allowed.
     */
    private final IChanegLoginCallback callback;
    /**
     * Only flashView reads this flag; false hides the visitor row even when visitor login is
     * enabled in config.
     */
    private boolean isVisitor;

    private Activity activity;
    private CheckBox checkBox;
    private TextView tip;
    /**
     * Both URLs are read from GlobalConfig once, when the instance is built, and are reused by the
     * consent dialog and the clickable protocol links.
     */
    private final String userProtocolUrl = GlobalConfig.getInstance().getUserProtocolUrl();
    private final String privacyProtocolUrl = GlobalConfig.getInstance().getPrivacyProtocolUrl();

    /**
     * Keeps the Activity because every login call, StoreUtils access and consent dialog below
     * needs it.
     */
    public LMDPassLoginMainDialog(Activity context, IChanegLoginCallback callback, boolean isVisitor) {
        super(context);
        this.activity = context;
        this.callback = callback;
        this.isVisitor = isVisitor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.ug_layout_lmdpass_login_main, container, false);
    }

    @Override
    protected void initView(View view) {
        // Read once, when the view is built: every click handler below tests this captured value,
        // not the stored one. A consent given later in this dialog's life is still written back to
        // storage, but the gate here does not see it until the view is built again.
        int hasClickTrue = StoreUtils.getInt(activity,"ug.agreement",0);
        ImageButton btnOff = view.findViewById(R.id.ug_btn_off);
        // The close button is forced visible; what it does depends on whether a user is already
        // logged in (see closeAction).
        btnOff.setOnClickListener(v -> closeAction());
        btnOff.setVisibility(View.VISIBLE);
        phoneLogin = view.findViewById(R.id.ug_phone_code_login);
        btnPhoneLogin = view.findViewById(R.id.ug_btn_phone_code_login);
        // The handlers read the checkBox field only when clicked. The field is assigned further
        // down in initView, before the user can tap anything.
        btnPhoneLogin.setOnClickListener(v -> {
            // Consent gate used by every login button: the protocol dialog appears only when the
            // box is unticked and no consent was stored at view creation. Otherwise the consent
            // flag is written at once and login starts. In both paths "ug.agreement" becomes 1
            // before the login call.
            Log.d("UGSDK","lmdpass手机号登录");
            //未同意协议时先弹出协议确认，否则直接登录
            if(!checkBox.isChecked() && hasClickTrue == 0)
            {
                ProtocolDialog.ShowDialog(activity,privacyProtocolUrl, userProtocolUrl, new ProtocolDialog.IProtocolListener() {
                    @Override
                    public void onAgreed() {
                        StoreUtils.putInt(activity,"ug.agreement",1);
                        LMDPassLoginMainDialog.this.Login(activity);
                    }
                });
            }
            else
            {
                StoreUtils.putInt(activity,"ug.agreement",1);
                //钩子逻辑，首次点击“手机号认证”埋点
                if(StoreUtils.getInt(_context,"policy_click",0) == 0)
                {
                    // Uses the same "policy_click" flag as the checkbox listener, so whichever
                    // comes first sends the event; after that the stored 1 blocks it from both
                    // places.
                    SolarEngineProxy.TrackEvent("policy_click", new Bundle(), "勾选游戏用户协议");
                    StoreUtils.putInt(_context,"policy_click",1);
                }
                LMDPassLoginMainDialog.this.Login(activity);
            }
        });

        visitorLogin = view.findViewById(R.id.ug_visitor_login);
        btnVisitorLogin = view.findViewById(R.id.ug_btn_visitor_login);
        // Login type 1. Failures are ignored, so the dialog stays open and the callback is not
        // called.
        btnVisitorLogin.setOnClickListener(v -> {
            Log.d("UGSDK","lmdpass游客登录");


            if(!checkBox.isChecked() && hasClickTrue == 0)
            {
                ProtocolDialog.ShowDialog(activity,privacyProtocolUrl, userProtocolUrl, new ProtocolDialog.IProtocolListener() {
                    @Override
                    public void onAgreed() {
                        StoreUtils.putInt(activity,"ug.agreement",1);
                        // Same success handling as the other buttons: dismiss first, then hand the
                        // user to the callback.
                        SDKManager.getInstance().login(activity, 1, new IApiListener<UGUser>() {
                            @Override
                            public void onSuccess(UGUser ugUser) {
                                dismiss();
                                if (callback != null) {
                                    callback.onSocailChangeLoginSuccess(ugUser);
                                }
                            }

                            @Override
                            public void onFailed(int code, String msg) {

                            }
                        });
                    }
                });
            }
            else
            {
                StoreUtils.putInt(activity,"ug.agreement",1);
                SDKManager.getInstance().login(activity, 1, new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(UGUser ugUser) {
                        dismiss();
                        if (callback != null) {
                            callback.onSocailChangeLoginSuccess(ugUser);
                        }

                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
            }
        });

        qqLogin = view.findViewById(R.id.ug_qq_login);
        btnQQLogin = view.findViewById(R.id.ug_btn_qq_login);
        // Login type 9, gated by the same consent rule.
        btnQQLogin.setOnClickListener(v -> {
            Log.d("UGSDK","lmdpassQQ登录");
            //未同意协议时先弹出协议确认，否则直接登录
            if(!checkBox.isChecked() && hasClickTrue == 0)
            {
                ProtocolDialog.ShowDialog(activity,privacyProtocolUrl, userProtocolUrl, new ProtocolDialog.IProtocolListener() {
                    @Override
                    public void onAgreed() {
                        StoreUtils.putInt(activity,"ug.agreement",1);
                        SDKManager.getInstance().login(activity, 9, new IApiListener<UGUser>() {
                            @Override
                            public void onSuccess(UGUser ugUser) {
                                dismiss();
                                if (callback != null) {
                                    callback.onSocailChangeLoginSuccess(ugUser);
                                }
                            }

                            @Override
                            public void onFailed(int code, String msg) {

                            }
                        });
                    }
                });
            }
            else
            {
                StoreUtils.putInt(activity,"ug.agreement",1);
                // In this branch the callback runs before dismiss; every other success path
                // dismisses first.
                SDKManager.getInstance().login(activity, 9, new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(UGUser ugUser) {
                        if(callback != null){
                            Log.d("UGSDK","执行页面callback");
                            callback.onSocailChangeLoginSuccess(ugUser);
                        }
                        dismiss();
                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
            }
        });

        wechatLogin = view.findViewById(R.id.ug_wechat_login);
        btnWechatLogin = view.findViewById(R.id.ug_btn_wechat_login);
        // Login type 10 with the same consent gate and success handling.
        btnWechatLogin.setOnClickListener(v -> {
            Log.d("UGSDK","lmdpass微信登录");
            if(!checkBox.isChecked() && hasClickTrue == 0)
            {
                ProtocolDialog.ShowDialog(activity,privacyProtocolUrl, userProtocolUrl, new ProtocolDialog.IProtocolListener() {
                    @Override
                    public void onAgreed() {
                        StoreUtils.putInt(activity,"ug.agreement",1);
                        SDKManager.getInstance().login(activity, 10, new IApiListener<UGUser>() {
                            @Override
                            public void onSuccess(UGUser ugUser) {
                                dismiss();
                                if (callback != null) {
                                    callback.onSocailChangeLoginSuccess(ugUser);
                                }
                            }

                            @Override
                            public void onFailed(int code, String msg) {

                            }
                        });
                    }
                });
            }
            else
            {
                StoreUtils.putInt(activity,"ug.agreement",1);
                SDKManager.getInstance().login(activity, 10, new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(UGUser ugUser) {
                        dismiss();
                        if (callback != null) {
                            callback.onSocailChangeLoginSuccess(ugUser);
                        }

                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
            }
        });

        tapTapLogin = view.findViewById(R.id.ug_main_taptap_login);
        btnTapTapLogin = view.findViewById(R.id.ug_btn_main_taptap_login);
        // Login type 12 with the same consent gate and success handling.
        btnTapTapLogin.setOnClickListener(v -> {
            Log.d("UGSDK","lmdpass Tap登录");
            if(!checkBox.isChecked() && hasClickTrue == 0)
            {
                ProtocolDialog.ShowDialog(activity,privacyProtocolUrl, userProtocolUrl, new ProtocolDialog.IProtocolListener() {
                    @Override
                    public void onAgreed() {
                        StoreUtils.putInt(activity,"ug.agreement",1);
                        SDKManager.getInstance().login(activity, 12, new IApiListener<UGUser>() {
                            @Override
                            public void onSuccess(UGUser ugUser) {
                                dismiss();
                                if (callback != null) {
                                    callback.onSocailChangeLoginSuccess(ugUser);
                                }

                            }

                            @Override
                            public void onFailed(int code, String msg) {

                            }
                        });
                    }
                });
            }else{
                StoreUtils.putInt(activity,"ug.agreement",1);
                SDKManager.getInstance().login(activity, 12, new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(UGUser ugUser) {
                        dismiss();
                        if (callback != null) {
                            callback.onSocailChangeLoginSuccess(ugUser);
                        }

                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
            }

        });

        ztLogin = view.findViewById(R.id.ug_giant_login);
        btnGiantLogin = view.findViewById(R.id.ug_btn_giant_login);
        // Login type 11 with the same consent gate and success handling.
        btnGiantLogin.setOnClickListener(v -> {
            Log.d("UGSDK","lmdpass巨人登录");
            if(!checkBox.isChecked() && hasClickTrue == 0)
            {
                ProtocolDialog.ShowDialog(activity,privacyProtocolUrl, userProtocolUrl, new ProtocolDialog.IProtocolListener() {
                    @Override
                    public void onAgreed() {
                        StoreUtils.putInt(activity,"ug.agreement",1);
                        SDKManager.getInstance().login(activity, 11, new IApiListener<UGUser>() {
                            @Override
                            public void onSuccess(UGUser ugUser) {
                                dismiss();
                                if (callback != null) {
                                    callback.onSocailChangeLoginSuccess(ugUser);
                                }
                            }

                            @Override
                            public void onFailed(int code, String msg) {

                            }
                        });
                    }
                });
            }
            else
            {
                StoreUtils.putInt(activity,"ug.agreement",1);
                SDKManager.getInstance().login(activity, 11, new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(UGUser ugUser) {
                        dismiss();
                        if (callback != null) {
                            callback.onSocailChangeLoginSuccess(ugUser);
                        }

                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
            }
        });

        LinearLayout privacyLayout = view.findViewById(R.id.ug_official_login_privacy);
        // The consent row (checkbox and links) is shown only while no consent is stored; once
        // hidden, the gate above is already open because hasClickTrue is non-zero.
        privacyLayout.setVisibility(hasClickTrue == 0?View.VISIBLE:View.GONE);
        tip = view.findViewById(R.id.tip_check);
        // A transparent highlight keeps a tapped link from leaving a colored block behind its
        // text.
        tip.setHighlightColor(getResources().getColor(android.R.color.transparent));
        checkBox = view.findViewById(R.id.checkBox);

        // Ticking the box only sends the first-time tracking event. Whether the box is ticked is
        // read later, on each login click.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    //钩子逻辑，首次点击埋点
                    if(StoreUtils.getInt(_context,"policy_click",0) == 0)
                    {
                        SolarEngineProxy.TrackEvent("policy_click", new Bundle(), "勾选用户协议");
                        StoreUtils.putInt(_context,"policy_click",1);
                    }

                }
            }
        });
        // The link labels come from string resources looked up by name. The tip text must contain
        // "####" and then "****" so SetCheckBoxUrlAndColor can swap in these labels.
        String user = ResourceUtils.getString(_context, "R.string.ug_protocol_user");
        String privacy = ResourceUtils.getString(_context, "R.string.ug_protocol_privacy");
        String tipText = ResourceUtils.getString(_context, "R.string.ug_11058");
        SetCheckBoxUrlAndColor(tip, tipText, user, privacy);
        // Runs last, after every row field has been assigned, because flashView dereferences them
        // all.
        flashView();
    }

    /**
     * Closing with a logged-in user just dismisses. Without one, a confirm dialog appears whose
     * confirm button exits the app and whose cancel button does nothing, leaving this dialog open.
     */
    private void closeAction() {
        if (SDKManager.getInstance().getLoginedUser() != null) {
            this.dismiss();
        } else {
            CommonTipsDialog.ResultCallBack certainFunc = new CommonTipsDialog.ResultCallBack() {
                @Override
                public void clickcallback() {
                    SystemUtils.exitApp(getActivity());
                }
            };

            CommonTipsDialog.ResultCallBack cancelFunc = new CommonTipsDialog.ResultCallBack() {
                @Override
                public void clickcallback() {
                }
            };

            String title = ResourceUtils.getString(_context, "R.string.ug_10304");
            String content = ResourceUtils.getString(_context, "R.string.ug_quit_login");
            String btnCertain = ResourceUtils.getString(_context, "R.string.ug_10104");
            String btnCancel = ResourceUtils.getString(_context, "R.string.ug_confirm_cancel");
            CommonTipsDialog.showDialog(_context, title, content, certainFunc, cancelFunc, btnCertain, btnCancel);
        }

        // Runs in both branches, so SDKManager is told login was cancelled even when a logged-in
        // user only closes the dialog.
        SDKManager.getInstance().onLoginFailed(7, -1, "User cancel login.");
    }

    /**
     * Hides rows only and never sets one to VISIBLE, so a row that survives these checks keeps the
     * visibility given in the layout. A row stays when social login is open and its own flag is
     * on; the visitor row also needs isVisitor to be true.
     */
    private void flashView() {
        if(GlobalConfig.getInstance().isSocailLoginOpen())
        {
            // Example: social login open, visitor login open, isVisitor false gives true for the
            // OR, so the visitor row is hidden.
            if(!GlobalConfig.getInstance().isVisitorLoginOpen() || !isVisitor)
            {
                visitorLogin.setVisibility(View.GONE);
            }
        }else{
            //游客只有在特定社交登录的时候才会出现，如果没有开启社交登录直接消失
            visitorLogin.setVisibility(View.GONE);
        }

        if(GlobalConfig.getInstance().isSocailLoginOpen())
        {
            if(!GlobalConfig.getInstance().isOfficialLoginOpen())
            {
                phoneLogin.setVisibility(View.GONE);
            }
        }else{
            //手机登录只有在特定社交登录的时候才会出现，如果没有开启社交登录直接消失
            phoneLogin.setVisibility(View.GONE);
        }

        if(GlobalConfig.getInstance().isSocailLoginOpen())
        {
            if(!GlobalConfig.getInstance().isQQLoginOpen())
            {
                qqLogin.setVisibility(View.GONE);
            }
        }else{
            //QQ登录只有在特定社交登录出现，如果没有开启社交登录直接消失
            qqLogin.setVisibility(View.GONE);
        }
        if(GlobalConfig.getInstance().isSocailLoginOpen())
        {
            if(!GlobalConfig.getInstance().isWechatLoginOpen())
            {
                wechatLogin.setVisibility(View.GONE);
            }
        }
        else
        {
            //微信登录只有在社交登录出现，如果没有开启社交登录直接消失
            wechatLogin.setVisibility(View.GONE);
        }
        if(GlobalConfig.getInstance().isSocailLoginOpen())
        {
            if(!GlobalConfig.getInstance().isZTLoginOpen())
            {
                ztLogin.setVisibility(View.GONE);
            }
        }
        else
        {
            //ZT登录只有在社交登录出现，如果没有开启社交登录直接消失
            ztLogin.setVisibility(View.GONE);
        }
        if(GlobalConfig.getInstance().isSocailLoginOpen())
        {
            if(!GlobalConfig.getInstance().isTapTapLoginOpen())
            {
                tapTapLogin.setVisibility(View.GONE);
            }
        }else{
            //taptap登录只有在社交登录的时候才会出现，如果没有开启社交登录直接消失
            tapTapLogin.setVisibility(View.GONE);
        }

    }

    /**
     * Holds the dialog last passed to show, for the static lifecycle hooks; dismiss sets it back
     * to null.
     */
    private static LMDPassLoginMainDialog _LMDPassLoginMainDialog;

    @Override
    public void dismiss() {
        // Clearing the static reference after dismissing stops _onResume and _onPause from driving
        // a dialog that is no longer shown.
        super.dismiss();
        _LMDPassLoginMainDialog = null;
    }


    /**
     * Builds a new instance, stores it in the static field and shows it through a fresh
     * FragmentTransaction from the Activity's fragment manager.
     */
    public static void showDialog(Activity activity, IChanegLoginCallback callback, boolean isVisitor) {
        _LMDPassLoginMainDialog = new LMDPassLoginMainDialog(activity, callback, isVisitor);
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        _LMDPassLoginMainDialog.show(fragmentTransaction, "_LMDPassLoginMainDialog");

        //钩子逻辑，首次弹出主界面时埋点
        if(StoreUtils.getInt(activity,"policy_agree",0) == 0)
        {
            SolarEngineProxy.TrackEvent("policy_agree", new Bundle(), "同意用户协议");
            SolarEngineProxy.TrackEvent("privicy_agree", new Bundle(), "同意隐私协议");
            StoreUtils.putInt(activity,"policy_agree",1);
        }

    }

    /**
     * Called by the host on resume: it forwards to the fragment's onStart, and does nothing if no
     * dialog is held.
     */
    public static void _onResume(){
        if(_LMDPassLoginMainDialog != null){
            _LMDPassLoginMainDialog.onStart();
        }
    }

    /**
     * Called by the host on pause: it forwards to onStop, and likewise does nothing when the
     * reference is null.
     */
    public static void _onPause(){
        if(_LMDPassLoginMainDialog != null){
            _LMDPassLoginMainDialog.onStop();
        }
    }

    /**
     * Phone login, type 7, used by both paths of the phone button. Success dismisses and then
     * notifies the callback; failure is ignored.
     */
    private void Login(Activity context){
        SDKManager.getInstance().login(context, 7, new IApiListener<UGUser>() {
            @Override
            public void onSuccess(UGUser ugUser) {
                dismiss();
                if (callback != null) {
                    callback.onSocailChangeLoginSuccess(ugUser);
                }
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    /**
     * 动态设置富文本点击区域和样式
     * @param tip  控件TextView
     * @param tipName 富文本原字符串
     * @param warning 用户协议提示，替换"####"
     * @param privacy 隐私协议提示，替换"****"
     */
    private void SetCheckBoxUrlAndColor(TextView tip, String tipName, String warning, String privacy) {
        // The user label starts where the first '#' is; nothing comes before it, so replacing
        // changes no earlier offsets.
        int start_warning = tipName.indexOf('#');
        int start_privacy = tipName.indexOf('*') + warning.length() - 4;

        // String.replace swaps every match, so extra "####" or "****" runs in the text would also
        // be swapped, and the offsets above would no longer match.
        String pointoutAll = tipName.replace("####",warning).replace("****",privacy);

        //用户协议富文本处理
        ClickableSpan clickableWarning = new ClickableSpan() {
            // Opens the user protocol page in the web dialog, titled with the same resource label.
            @Override
            public void onClick(View widget) {
                ProtocolWebDialog.ShowDialog(_context, ResourceUtils.getString(_context, "R.string.ug_protocol_user"), userProtocolUrl);
            }
        };

        //隐私协议富文本处理
        ClickableSpan clickablePrivacy = new ClickableSpan() {
            // Opens the privacy protocol page the same way, with its own label and URL.
            @Override
            public void onClick(View widget) {
                ProtocolWebDialog.ShowDialog(_context,ResourceUtils.getString(_context, "R.string.ug_protocol_privacy"),privacyProtocolUrl);
            }
        };

        SpannableString spannableString = new SpannableString(pointoutAll);
        // Each span covers exactly its inserted label. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed
        // at either edge out of the link.
        spannableString.setSpan(clickableWarning,start_warning, start_warning +warning.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickablePrivacy,start_privacy , start_privacy +privacy.length()  , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip.setText(spannableString);
        // LinkMovementMethod is needed for the ClickableSpans to get taps; without it the links
        // show but do nothing.
        tip.setMovementMethod(LinkMovementMethod.getInstance());
    }


}
