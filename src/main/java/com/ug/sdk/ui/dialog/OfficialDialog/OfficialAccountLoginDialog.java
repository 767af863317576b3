/*
 * Shows a dialog that either logs a user in or binds an account, using phone or email forms,
 * third-party and guest login buttons, a one-login shortcut and a protocol-consent checkbox. A
 * static showDialog call sets the shared static mode flags before the instance is built, and
 * initView reads them to choose button text, which sections are visible, and whether the send
 * button logs in or binds. _custemLoginType selects which of four form layouts is visible, and
 * each switch rebinds the EditText fields so the Check methods read the visible form. A successful
 * verification-code send starts a one-second Timer whose ticks post to a Handler to count the
 * button down, and failures go through SetUserInfo, which resets that countdown and shows an error
 * toast. Successful results come back through this class's login and binding listener methods or
 * through the constructor's callback, and the dialog then dismisses and resets the static mode.
 */
package com.ug.sdk.ui.dialog.OfficialDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.RegulationUtil;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.common.utils.SystemUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.attribution.SolarEngineProxy;
import com.ug.sdk.service.binding.IBindingResultListener;
import com.ug.sdk.service.binding.UGBindingManager;
import com.ug.sdk.service.login.ILoginResultListener;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.dialog.Common.CommonTipsDialog;
import com.ug.sdk.ui.dialog.IChanegLoginCallback;
import com.ug.sdk.ui.dialog.Protocol.ProtocolWebDialog;
import com.ug.sdk.ui.utils.UGLoadingUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both ILoginResultListener and IBindingResultListener so it can pass itself to
 * UGLoginManager and UGBindingManager; those calls report back through the onLogin and onBinding
 * methods further down.
 */
public class OfficialAccountLoginDialog extends BaseDialogFragment implements ILoginResultListener, IBindingResultListener {

    /**
     * btnVerification is reassigned by the phone-code and email-code refreshes, so it points at
     * the send-code button of whichever code form was shown last; the countdown and SetUserInfo
     * update that button.
     */
    private Button btnVerification, btnQQ, btnWechat,btnTapTap,btnPwd;
    /**
     * The Reflash methods rebind these fields to the EditTexts of the visible form, so phoneNum
     * and password refer to different views in the phone-password and phone-code layouts. Each
     * field stays null until the refresh for its form has run, and a Check method reads whatever
     * view was bound last.
     */
    private EditText phoneNum, verfileCode, password, email;
    /**
     * Copies of the inputs taken by the Check methods and the send-code handlers; the network
     * calls read these copies, not the views. _phonePrefix is set from the spinner's prefix array.
     */
    private String _phoneNum = "", _verfleCode, _password, _email, _phonePrefix;
    /**
     * Drives the one-second countdown on the send-code button. A java.util.Timer cannot be
     * scheduled again once cancelled, so each successful code send creates a new one, while
     * dismiss and form switches cancel it.
     */
    private Timer timer;
    /**
     * Remembered spinner positions for the phone-password and phone-code prefix spinners, restored
     * each time that form is rebuilt. With the one-entry prefix array both stay 0.
     */
    private int _phonePreIndex_pd = 0, _phonePreIndex_vc = 0;
    private Spinner phonePre;
    /**
     * Seconds left in the countdown. Each tick decrements first, so from 60 the button shows 59
     * down to 0. The tick that reaches -1 stops the timer and restores the button, which makes 61
     * ticks, about one minute.
     */
    private int _time = 60;
    /**
     * Static so that showDialog can set it before the instance exists. Modes 1 and 4 make the send
     * button bind, mode 2 makes it log in only with the consent box checked, and other values log
     * in without that check. dismiss resets it to 1.
     */
    private static int _dialogType = 1;
    private TextView btnTxtLeft, btnTxtRight, tip;
    private CheckBox checkBox;
    private View divideView, rightDivideView;
    /**
     * Active form: 1 is phone and password, 2 is phone and code, 3 is email and password, 4 is
     * email and code. Every assignment keeps it within 1 to 4, and it starts at 2, so the
     * phone-code form is the first one shown.
     */
    private int _custemLoginType = 2;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the dialog, which is the thread calling showDialog. The countdown and the error handling
     * both post through it.
     */
    final Handler handler = new Handler();
    private static boolean _hasVisitor;
    private Button btnTxtVisitor;
    /**
     * Read once when the instance is created; the two protocol links in the consent text open
     * these URLs.
     */
    private final String userProtocolUrl = GlobalConfig.getInstance().getUserProtocolUrl();
    private final String privacyProtocolUrl = GlobalConfig.getInstance().getPrivacyProtocolUrl();
    IChanegLoginCallback callback;
    /**
     * Set by showDialog. In the login branch of flashView it decides, together with the
     * mask-package and rapid-phone settings, whether the one-login button is shown.
     */
    private static boolean _oneLoginPass;
    /**
     * A zero-saturation colour matrix, so the send-code button background is drawn in greyscale
     * while the countdown runs. Only the two-argument constructor builds it.
     */
    private ColorMatrixColorFilter filter;


    /**
     * Containers of the four forms: phone and password, phone and code, email and password, email
     * and code. showlinerLayoutWithType keeps exactly one of them visible, chosen by
     * _custemLoginType.
     */
    private LinearLayout phonepwd, phonever, emailpwd, emailver;

    /**
     * This constructor leaves callback, timer and filter unset. Code using callback or timer must
     * handle null.
     */
    public OfficialAccountLoginDialog() {
        callback = null;
    }

    /**
     * Used by both showDialog overloads. It creates a Timer right away, so timer is non-null from
     * the start, and it prepares the greyscale filter for the countdown.
     */
    public OfficialAccountLoginDialog(Activity activity, IChanegLoginCallback chanegLoginCallback) {
        super(activity);
        callback = chanegLoginCallback;
        timer = new Timer();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        filter = new ColorMatrixColorFilter(matrix);
    }

    /**
     * Only inflates the layout without attaching it to the parent; the value returned by the base
     * call is discarded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(inflater, viewGroup, bundle);
        return inflater.inflate(R.layout.ug_layout_official_login_dialog, viewGroup, false);
    }


    /**
     * Stores the static mode flags before creating the dialog, because initView reads them when
     * the view is built. Here the one-login flag comes from UGLoginManager's initialised state.
     * The two agreement events are reported only while the stored policy_agree value is 0; this
     * call then sets it to 1, so later calls skip them.
     */
    public static void showDialog(Activity activity, int type, boolean hasVisitor, IChanegLoginCallback chanegLoginCallback) {
        _dialogType = type;
        _hasVisitor = hasVisitor;
        _oneLoginPass = UGLoginManager.getInstance().isOneLogionInitialed();
        OfficialAccountLoginDialog dialog = new OfficialAccountLoginDialog(activity, chanegLoginCallback);
        dialog.show(activity.getFragmentManager().beginTransaction(), "OfficialAccountLoginDialog");
        //协议同意事件只上报一次
        if(StoreUtils.getInt(activity ,"policy_agree",0) == 0) {
            SolarEngineProxy.TrackEvent("policy_agree", new Bundle(), "同意用户协议");
            SolarEngineProxy.TrackEvent("privicy_agree", new Bundle(), "同意隐私协议");
            StoreUtils.putInt(activity ,"policy_agree", 1);
        }

    }

    /**
     * Same as the other overload, except that the caller decides whether one-login is available
     * instead of asking UGLoginManager.
     */
    public static void showDialog(Activity activity, int type, boolean hasVisitor, boolean oneLoginPass, IChanegLoginCallback chanegLoginCallback) {
        _dialogType = type;
        _hasVisitor = hasVisitor;
        _oneLoginPass = oneLoginPass;
        OfficialAccountLoginDialog dialog = new OfficialAccountLoginDialog(activity, chanegLoginCallback);
        dialog.show(activity.getFragmentManager().beginTransaction(), "OfficialAccountLoginDialog");
        //协议同意事件只上报一次
        if(StoreUtils.getInt(activity ,"policy_agree",0) == 0) {
            SolarEngineProxy.TrackEvent("policy_agree", new Bundle(), "同意用户协议");
            SolarEngineProxy.TrackEvent("privicy_agree", new Bundle(), "同意隐私协议");
            StoreUtils.putInt(activity ,"policy_agree", 1);
        }

    }

    /**
     * Wires every button, then applies the mode-dependent visibility and the phone history menu.
     * showlinerLayoutWithType runs before the later lookups and uses only the form containers, the
     * two text buttons and the divider found above it.
     */
    @Override
    protected void initView(View view) {

        TextView txt = view.findViewById(R.id.ug_txt_title);
        btnTxtLeft = view.findViewById(R.id.ug_txt_btn_left);
        // Underlines both text buttons by adding UNDERLINE_TEXT_FLAG to their existing paint
        // flags.
        btnTxtLeft.setPaintFlags(btnTxtLeft.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        divideView = view.findViewById(R.id.left_right_btn_divide);
        btnTxtRight = view.findViewById(R.id.ug_txt_btn_right);
        btnTxtRight.setPaintFlags(btnTxtRight.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        phonepwd = view.findViewById(R.id.ug_official_login_phone);
        phonever = view.findViewById(R.id.ug_official_login_phone_code);
        emailpwd = view.findViewById(R.id.ug_official_login_email);
        emailver = view.findViewById(R.id.ug_official_login_email_code);
        btnVerification = view.findViewById(R.id.ug_btn_phone_verifycode);
        showlinerLayoutWithType(view);

        ImageButton close = view.findViewById(R.id.ug_btn_off);
        close.setOnClickListener(v -> {
            closeAction();
        });

        Button btnSend = view.findViewById(R.id.ug_btn_sendlogin);
        // Bind modes 1 and 4 label the send button with ug_11013, and every other mode uses
        // ug_11012; the click handler below makes the same split.
        if (_dialogType == 1 || _dialogType == 4) {
            btnSend.setText(ResourceUtils.getString(_context, "R.string.ug_11013"));
        } else {
            btnSend.setText(ResourceUtils.getString(_context, "R.string.ug_11012"));
        }
        // In bind modes the active form is bound without any consent check. In other modes
        // isChecked applies the check, and only mode 2 enforces it.
        btnSend.setOnClickListener(v -> {
            if (_dialogType == 1 || _dialogType == 4) {
                sendBindWithType();
            } else {
                if (isChecked()) {
                    sendLoginWithType();
                } else {
                    tip("请先阅读及勾选用户以及隐私协议", _context);
                }
            }
        });

        Button btnPhone = view.findViewById(R.id.ug_btn_phone_login);
        Button btnEmail = view.findViewById(R.id.ug_btn_email_login);
        // Switches to the phone-password form (1) and swaps the selected and unselected styles of
        // the two tab buttons; the email handler does the reverse with form 3. Both tabs are
        // hidden just below.
        btnPhone.setOnClickListener(v1 -> {
            _custemLoginType = 1;
            showlinerLayoutWithType(view);
            btnPhone.setTextColor(Color.parseColor("#FF000000"));
            btnPhone.setBackground(ResourceUtils.getDrawable(_context, "R.drawable.ug_btn_weixuanzhong"));

            btnEmail.setTextColor(Color.parseColor("#FFFFFFFF"));
            btnEmail.setBackground(ResourceUtils.getDrawable(_context, "R.drawable.ug_btn_blue"));
        });
        btnEmail.setOnClickListener(v1 -> {
            _custemLoginType = 3;
            showlinerLayoutWithType(view);
            btnPhone.setTextColor(Color.parseColor("#FFffffff"));
            btnPhone.setBackground(ResourceUtils.getDrawable(_context, "R.drawable.ug_btn_blue"));

            btnEmail.setTextColor(Color.parseColor("#FF000000"));
            btnEmail.setBackground(ResourceUtils.getDrawable(_context, "R.drawable.ug_btn_weixuanzhong"));
        });
        btnPhone.setVisibility(View.GONE);
        btnEmail.setVisibility(View.GONE);
        // The QQ, WeChat, TapTap and guest buttons share one pattern: require the consent box,
        // show the loading indicator on the UI thread, start SDKManager.login with a numeric type,
        // and on success pass the user to the callback and dismiss. QQ passes 9.
        btnQQ = view.findViewById(R.id.ug_btn_main_qq_login);
        btnQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the send button, these buttons test the box directly, so consent is
                // required in every mode.
                if (checkBox.isChecked()) {

                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGLoadingUtils.showLoading(_context, true);
                        }
                    });
                    // Reports the click through onHandlePostException with the QQ event code
                    // before the login starts.
                    SDKManager.getInstance().onHandlePostException(Constants.EventCode.LMD_Click_Login_QQ,"LMD_Click_Login_QQ");
                    SDKManager.getInstance().login(_context, 9, new IApiListener<UGUser>() {
                        @Override
                        public void onSuccess(UGUser data) {
                            _context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UGLoadingUtils.hideLoading();
                                }
                            });
                            // Only the indicator is hidden on the UI thread; the callback and
                            // dismiss run on whatever thread delivered onSuccess.
                            if (callback != null) callback.onSocailChangeLoginSuccess(data);
                            dismiss();

                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            _context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UGLoadingUtils.hideLoading();
                                }
                            });
                        }
                    });
                } else {
                    tip("请先阅读及勾选用户以及隐私协议", _context);
                }
            }
        });

        btnWechat = view.findViewById(R.id.ug_btn_main_wechat_login);
        btnWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {

                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGLoadingUtils.showLoading(_context, true);
                        }
                    });
                    SDKManager.getInstance().onHandlePostException(Constants.EventCode.LMD_Click_Login_WeChat,"LMD_Click_Login_WeChat");
                    // Same flow as QQ, with login type 10 and the WeChat event code.
                    SDKManager.getInstance().login(_context, 10, new IApiListener<UGUser>() {
                        @Override
                        public void onSuccess(UGUser data) {
                            _context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UGLoadingUtils.hideLoading();
                                }
                            });
                            if (callback != null) callback.onSocailChangeLoginSuccess(data);
                            dismiss();
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            _context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UGLoadingUtils.hideLoading();
                                }
                            });
                        }
                    });
                } else {
                    tip("请先阅读及勾选用户以及隐私协议", _context);
                }
            }
        });


        btnTapTap = view.findViewById(R.id.ug_btn_main_taptap_login);
        btnTapTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {

                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGLoadingUtils.showLoading(_context, true);
                        }
                    });
                    // TapTap uses type 12 and reports no click event.
                    SDKManager.getInstance().login(_context, 12, new IApiListener<UGUser>() {
                        @Override
                        public void onSuccess(UGUser data) {
                            _context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UGLoadingUtils.hideLoading();
                                }
                            });
                            if (callback != null) callback.onSocailChangeLoginSuccess(data);
                            dismiss();
                        }

                        // Unlike QQ and WeChat, a TapTap failure also dismisses the dialog.
                        @Override
                        public void onFailed(int code, String msg) {
                            _context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UGLoadingUtils.hideLoading();
                                }
                            });
                            dismiss();
                        }
                    });
                } else {
                    tip("请先阅读及勾选用户以及隐私协议", _context);
                }
            }
        });

        /* 游客登陆 */
        btnTxtVisitor = view.findViewById(R.id.ug_btn_main_visitor_login);
        btnTxtVisitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox.isChecked()) {

                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGLoadingUtils.showLoading(_context, true);
                        }
                    });

                    SDKManager.getInstance().onHandlePostException(Constants.EventCode.LMD_Click_Login_Guest,"LMD_Click_Login_Guest");
                    // Guest login uses type 1. On failure it goes through SetUserInfo, which shows
                    // the mapped error text or the server message.
                    SDKManager.getInstance().login(_context, 1, new IApiListener<UGUser>() {
                        @Override
                        public void onSuccess(UGUser data) {
                            _context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UGLoadingUtils.hideLoading();
                                }
                            });
                            if (callback != null) callback.onSocailChangeLoginSuccess(data);
                            dismiss();
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            // The login manager has hidden the loading indicator already.
                            SetUserInfo(code, msg);
                        }
                    });
                } else {
                    tip("请先阅读及勾选用户以及隐私协议", _context);
                }
            }
        });


        btnPwd = view.findViewById(R.id.ug_btn_main_pass_login);
        btnPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox.isChecked()) {
                    // The box is cleared and this dialog dismissed before the password dialog
                    // opens, and dismiss also resets the static mode to 1. The password dialog is
                    // then requested with 2 and false.
                    checkBox.setChecked(false);
                    dismiss();
                    OfficialAccountPassLoginDialog.showDialog(_context, 2, false, new IChanegLoginCallback() {
                        // Relays a password-login success to this dialog's callback, so the
                        // original caller still receives it after this dialog has been dismissed.
                        @Override
                        public void onSocailChangeLoginSuccess(UGUser data) {
                            _context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UGLoadingUtils.hideLoading();
                                }
                            });
                            if (callback != null) callback.onSocailChangeLoginSuccess(data);
                            dismiss();
                        }
                    });
                } else {
                    tip("请先阅读及勾选用户以及隐私协议", _context);
                }
            }
        });

        btnTxtLeft.setClickable(true);
        btnTxtRight.setClickable(true);
        // Opens the reset-password dialog and passes the current static mode.
        btnTxtLeft.setOnClickListener(v -> {
            OfficialAccountReSetPwdDialog.showDialog(_context, _dialogType);
        });
        // Toggles between the password and code variants of the same channel: 1 and 2 swap for
        // phone, 3 and 4 for email. showlinerLayoutWithType then swaps the visible form and
        // cancels any running countdown.
        btnTxtRight.setOnClickListener(v -> {
            switch (_custemLoginType) {
                case 1:
                    _custemLoginType = 2;
                    break;
                case 2:
                    _custemLoginType = 1;
                    break;
                case 3:
                    _custemLoginType = 4;
                    break;
                case 4:
                    _custemLoginType = 3;
                    break;
            }
            showlinerLayoutWithType(view);
        });

        LinearLayout llPrivacy = view.findViewById(R.id.ug_main_login_privacy);
        llPrivacy.setVisibility(View.VISIBLE);

        tip = view.findViewById(R.id.tip_check_main);
        // A transparent highlight keeps the clickable protocol spans from drawing a coloured
        // background when tapped.
        tip.setHighlightColor(getResources().getColor(android.R.color.transparent));
        checkBox = view.findViewById(R.id.check_box_main);
        // Reports policy_click the first time the box is checked while the stored flag is still 0.
        // Later checks and any unchecking report nothing, so the setChecked(false) below sends no
        // event.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if(checked && StoreUtils.getInt(_context ,"policy_click",0) == 0){
                    SolarEngineProxy.TrackEvent("policy_click", new Bundle(), "勾选用户协议");
                    StoreUtils.putInt(_context,"policy_click",1);
                }
            }
        });
        //开始刚勾选程序刚启动的时候，checkbox默认是选中的，需要剔除。
        checkBox.setChecked(false);
        String userProtocolName = ResourceUtils.getString(_context, "R.string.ug_protocol_user");
        String privacyProtocolName = ResourceUtils.getString(_context, "R.string.ug_protocol_privacy");
        // Builds the consent text from template ug_11058, where "####" and "****" are replaced by
        // the user and privacy protocol names and made clickable.
        SetCheckBoxUrlAndColor(tip, ResourceUtils.getString(_context, "R.string.ug_11058"), userProtocolName, privacyProtocolName);

        Button btnLogin = view.findViewById(R.id.ug_btn_backlogin);
        // One-login shortcut: this dialog dismisses, and UGLoginManager.loginOneLogin takes over
        // with -1 and a null listener.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                UGLoginManager.getInstance().loginOneLogin(_context, -1, null);
            }
        });

        // Both bind modes hide the forgot-password and switch-form links after
        // showlinerLayoutWithType has set them, so this has to stay after that call. They stay
        // hidden because the buttons that call it again are hidden in these modes too.
        if(_dialogType == 1){
            //绑定页面没有忘记密码/使用其他登陆
            btnTxtLeft.setVisibility(View.GONE);
            btnTxtRight.setVisibility(View.GONE);
        }else if(_dialogType == 4){
            //登陆后账号绑定页面没有忘记密码和其他登陆
            btnTxtLeft.setVisibility(View.GONE);
            btnTxtRight.setVisibility(View.GONE);
        }
        // Runs last, once all views exist and the form fields are bound. flashView reads
        // _dialogType to hide the sections that do not apply.
        flashPhoneHistoryView(view);
        flashView(view);
    }

    /**
     * 显示历史账号--的选择菜单按钮 和关联渲染列表
     */
    private void flashPhoneHistoryView(View rootView){
        // Falls back to the dialog window's decor view when no root is given, though initView
        // always passes its own view. A null menu view is passed on unchanged. Picking an entry
        // fills phoneNum, which is whichever phone field the last refresh bound.
        View decorView = rootView;
        if(decorView == null){
            Dialog dialog = getDialog();
            Window window = dialog != null ? dialog.getWindow() : null;
            decorView = window != null ? window.getDecorView() : null;
        }
        View menuView = decorView != null ? decorView.findViewById(R.id.ug_account_history_iv) : null;
        AccountInputHistoryPopup.setHistoryVisibility(menuView, selectedPhone -> {
            if(phoneNum != null){
                phoneNum.setText(selectedPhone);
            }
        });
    }
    /**
     * Hides third-party entries first, then adjusts the layout by mode. Only mode 1 takes the bind
     * branch. Mode 4 falls into the login branch and keeps the login line, the privacy row and any
     * third-party entries that hideLoginType left visible.
     */
    private void flashView(View view) {
        hideLoginType(view);
        //绑定页面 隐藏提示文字
        if (_dialogType == 1) {
            view.findViewById(R.id.ug_text_btns).setVisibility(View.GONE);
            view.findViewById(R.id.ug_third_login).setVisibility(View.GONE);
            view.findViewById(R.id.ug_main_login_privacy).setVisibility(View.GONE);
            view.findViewById(R.id.bind_line).setVisibility(View.VISIBLE);
            view.findViewById(R.id.login_line).setVisibility(View.GONE);
            view.findViewById(R.id.bind_space).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ug_btn_backlogin).setVisibility(View.GONE);
            Button btnSend = view.findViewById(R.id.ug_btn_sendlogin);


            // In mode 1 the send button is moved 4 dp down and 10 dp left, converted to pixels
            // with dp2px.
            btnSend.setTranslationY(dp2px(_context, 4));
            btnSend.setTranslationX(dp2px(_context, -10));
        } else {
            String isMaskPackage =
                    GlobalConfig.getInstance().getLocalConfig("mask.package");
            // mask.package may be absent, so a null value counts as off.
            boolean maskOpen = isMaskPackage != null && isMaskPackage.equals("true");
            //手机号快捷登录开关开启时才显示一键登录
            boolean rapidPhoneOpen = GlobalConfig.getInstance().isRapidPhoneLoginOpen();
            // The one-login button needs all three conditions. If any fails it is hidden, the
            // reason is logged, and the send button shifts 10 dp left.
            if (_oneLoginPass && !maskOpen && rapidPhoneOpen) {
                view.findViewById(R.id.ug_btn_backlogin).setVisibility(View.VISIBLE);
            } else {
                Log.d("UGSDK", "Hidden one login button."
                        + "oneLoginPass=" + _oneLoginPass
                        + " isMaskPackage=" + maskOpen
                        + " rapidPhoneOpen=" + rapidPhoneOpen
                );
                view.findViewById(R.id.ug_btn_backlogin).setVisibility(View.GONE);
                Button btnSend = view.findViewById(R.id.ug_btn_sendlogin);
                btnSend.setTranslationX(dp2px(_context, -10));
            }
            view.findViewById(R.id.bind_line).setVisibility(View.GONE);
            view.findViewById(R.id.login_line).setVisibility(View.VISIBLE);

        }
    }

    /**
     * A mask package hides all four third-party entries outright. Otherwise each entry is hidden
     * by its own switch: social login off hides guest, QQ and WeChat, and mode 1 also hides QQ and
     * WeChat.
     */
    private void hideLoginType(View view) {
        String isMaskPackage =
                GlobalConfig.getInstance().getLocalConfig("mask.package");
        if(isMaskPackage != null && isMaskPackage.equals("true")){
            view.findViewById(R.id.ug_main_qq_login).setVisibility(View.GONE);
            view.findViewById(R.id.ug_main_wechat_login).setVisibility(View.GONE);
            view.findViewById(R.id.ug_main_visitor_login).setVisibility(View.GONE);
            //TapTap登录
            view.findViewById(R.id.ug_main_taptap_login).setVisibility(View.GONE);
        }else{
            /** 游客登陆被关闭或正在切换账号时，游客登陆和游客按钮左边的分割线一起隐藏。
             */
            if (!GlobalConfig.getInstance().isSocailLoginOpen()
                    || !GlobalConfig.getInstance().isVisitorLoginOpen()
                    || UGLoginManager.getInstance().isChangeLogin) {
                view.findViewById(R.id.center_right_btn_divide).setVisibility(View.GONE);
                view.findViewById(R.id.ug_main_visitor_login).setVisibility(View.GONE);
            }
            /**
             * 如果QQ登陆关闭，则QQ登陆状态为隐藏；
             */
            if (!GlobalConfig.getInstance().isSocailLoginOpen() || !GlobalConfig.getInstance().isQQLoginOpen() || _dialogType == 1) {
                view.findViewById(R.id.ug_main_qq_login).setVisibility(View.GONE);
            }
            if (!GlobalConfig.getInstance().isSocailLoginOpen() || !GlobalConfig.getInstance().isWechatLoginOpen() || _dialogType == 1) {
                view.findViewById(R.id.ug_main_wechat_login).setVisibility(View.GONE);
            }
            // TapTap is shown only on the TapTap channel with its own switch on. equals is called
            // on the channel value, so that value must be non-null, unlike mask.package, which is
            // null-checked.
            if(!GlobalConfig.getInstance().getLocalConfig("lmdpass.channel.id").equals("TapTap") || !GlobalConfig.getInstance().isTapTapLoginOpen()){
                view.findViewById(R.id.ug_main_taptap_login).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rounds by adding 0.5 and then truncating. At density 2.625, 4 dp gives 10.5 + 0.5 = 11 px.
     * Truncation goes toward zero, so -10 dp gives -26.25 + 0.5 = -25.75, which casts to -25.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    /**
     * Maps the active form to its bind call; each of forms 1 to 4 has one.
     */
    private void sendBindWithType() {
        switch (_custemLoginType) {
            case 1:
                BindWithPhonePWD();
                break;
            case 2:
                BindWithPhoneVer();
                break;
            case 3:
                BindWithEmailPWD();
                break;
            case 4:
                BindWithEmailVer();
                break;
            default:
                break;
        }
    }

    /**
     * Login covers only the phone forms, 1 and 2. With an email form active the switch falls to
     * the default case and starts no request.
     */
    private void sendLoginWithType() {
        switch (_custemLoginType) {
            case 1:
                LoginWithPhonePWD();
                break;
            case 2:
                LoginWithPhoneVer();
                break;
            default:
                break;
        }
    }

    //账号登陆
    private void LoginWithPhonePWD() {
        // Validates the form, reports the account-login click, then calls UserApi with the prefix,
        // number and password. The number is copied into a final local so the history entry saved
        // on success is the number that was sent, even if _phoneNum changes later.
        if (CheckPhonePWD()) {
            SDKManager.getInstance().onHandlePostException(Constants.EventCode.LMD_Click_Login_LmdAccount,"LMD_Click_Login_LmdAccount");
            UGLoadingUtils.showLoading(_context);
            final String phoneNumber = _phoneNum;
            UserApi.LoginOfficialAccountWithPhonePwd(0, _context, _phonePrefix, phoneNumber, _password, new IApiListener<UGUser>() {
                @Override
                public void onSuccess(final UGUser data) {
                    //保存手机号的历史记录
                    AccountInputHistoryPopup.savePhoneNumberHistory(_context, phoneNumber);

                    // History is saved on the callback thread, and the UI work runs on the UI
                    // thread. There the dialog dismisses first, then a listener is stored in
                    // UGLoginManager.loginResultListener before onLoginSuccess(7, data) is called,
                    // so any result that call reports through the listener reaches it.
                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGLoadingUtils.hideLoading();
                            dismiss();
                            // 接收SDKManager登陆完成的通知
                            UGLoginManager.getInstance().loginResultListener = new ILoginResultListener() {
                                @Override
                                public void onLoginSuccess(UGUser user) {
                                    // The installed listener passes the API's user (data) to this
                                    // dialog's callback, and the user it is given to SDKManager,
                                    // both under type 7. A failure goes to SDKManager only.
                                    if (callback != null) callback.onSocailChangeLoginSuccess(data);
                                    SDKManager.getInstance().onLoginSuccess(7, user, _context);
                                }

                                @Override
                                public void onLoginFailed(int code, String msg) {
                                    SDKManager.getInstance().onLoginFailed(7, code, msg);
                                }
                            };

                            UGLoginManager.getInstance().onLoginSuccess(7, data);
                        }
                    });

                }

                @Override
                public void onFailed(final int code, final String msg) {
                    // A failure hides the indicator and shows the error through SetUserInfo, which
                    // also re-enables the send-code button.
                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGLoadingUtils.hideLoading();
                            SetUserInfo(code, msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Binding passes this dialog as the listener, so the result arrives in onBindingSuccess or
     * onBindingFailed.
     */
    private void BindWithPhonePWD() {
        if (CheckPhonePWD()) {
            UGLoadingUtils.showLoading(_context);
            UGBindingManager.getInstance().OfficialBindWithPhonePWD(_context, _phonePrefix, _phoneNum, _password, this);
        }
    }

    /**
     * Copies the inputs into the fields first, so they hold the latest text even when validation
     * fails. An invalid number returns false with no toast here; the check is only given the
     * context. An invalid password shows ug_20040.
     */
    private boolean CheckPhonePWD() {
        _phoneNum = phoneNum.getText().toString();
        _password = password.getText().toString();
        if (!RegulationUtil.checkPhoneRealse(_phoneNum, _context)) return false;
        if (!RegulationUtil.checkUserPassword(_password)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_20040"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    //手机号登陆
    private void LoginWithPhoneVer() {
        // Same flow as the password login, but it uses UserApi's login-and-register call with the
        // code. Here dismiss runs after onLoginSuccess(7, data) instead of before it.
        if (CheckPhoneVer()) {
            SDKManager.getInstance().onHandlePostException(Constants.EventCode.LMD_Click_Login_LmdAccount,"LMD_Click_Login_LmdAccount");
            UGLoadingUtils.showLoading(_context);
            final String phoneNumber = _phoneNum;
            UserApi.LoginAndRegisterOfficialAccountWithPhoneVef(0, _context, _phonePrefix, phoneNumber, _verfleCode, new IApiListener<UGUser>() {
                @Override
                public void onSuccess(final UGUser data) {
                    //保存手机号的历史记录
                    AccountInputHistoryPopup.savePhoneNumberHistory(_context, phoneNumber);

                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGLoadingUtils.hideLoading();
                            // 接收SDKManager登陆完成的通知
                            UGLoginManager.getInstance().loginResultListener = new ILoginResultListener() {
                                @Override
                                public void onLoginSuccess(UGUser user) {
                                    if (callback != null) callback.onSocailChangeLoginSuccess(data);
                                    SDKManager.getInstance().onLoginSuccess(7, user, _context);
                                }

                                @Override
                                public void onLoginFailed(int code, String msg) {
                                    SDKManager.getInstance().onLoginFailed(7, code, msg);
                                }
                            };

                            UGLoginManager.getInstance().onLoginSuccess(7, data);
                            dismiss();
                        }
                    });
                }

                @Override
                public void onFailed(final int code, final String msg) {
                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGLoadingUtils.hideLoading();
                            SetUserInfo(code, msg);
                        }
                    });

                }
            });
        }
    }

    private void BindWithPhoneVer() {
        // Same as the password bind, but it sends the verification code instead of a password.
        if (CheckPhoneVer()) {
            UGLoadingUtils.showLoading(_context);
            UGBindingManager.getInstance().OfficialBindWithPhoneVer(_context, _phonePrefix, _phoneNum, _verfleCode, this);
        }
    }

    /**
     * Same pattern as CheckPhonePWD. The code only has to be non-empty, and ug_10025 is shown when
     * it is empty.
     */
    private boolean CheckPhoneVer() {
        _phoneNum = phoneNum.getText().toString();
        _verfleCode = verfileCode.getText().toString();
        if (!RegulationUtil.checkPhoneRealse(_phoneNum, _context)) return false;
        if (_verfleCode.isEmpty()) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10025"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    //邮箱登录
    private void LoginWithEmailPWD() {
        // Sends the request through UGLoginManager with this dialog as the listener, so success
        // lands in onLoginSuccess below, which reports a change-login to SDKManager.
        if (CheckEmailPWD()) {
            UGLoadingUtils.showLoading(_context);
            UGLoginManager.getInstance().OfficialLoginWithEmailPWD(_context, _email, _password, this);
        }
    }

    private void BindWithEmailPWD() {
        if (CheckEmailPWD()) {
            UGLoadingUtils.showLoading(_context);
            UGBindingManager.getInstance().OfficialBindWithEmailPWD(_context, _email, _password, this);
        }
    }

    /**
     * The email is checked first (toast ug_11008) and then the password (toast ug_20040), so only
     * the first failing rule is reported.
     */
    private boolean CheckEmailPWD() {
        _email = email.getText().toString();
        _password = password.getText().toString();
        if (!RegulationUtil.checkEmailRealse(_email)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11008"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!RegulationUtil.checkUserPassword(_password)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_20040"), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void LoginWithEmailVer() {
        // Email-code login through UGLoginManager; this class's login listener methods handle the
        // result.
        if (CheckEmailVer()) {
            UGLoadingUtils.showLoading(_context);
            UGLoginManager.getInstance().OfficialLoginWithEmailVer(_context, _email, _verfleCode, this);
        }
    }

    private void BindWithEmailVer() {
        if (CheckEmailVer()) {
            UGLoadingUtils.showLoading(_context);
            UGBindingManager.getInstance().OfficialBindWithEmailVer(_context, _email, _verfleCode, this);
        }
    }

    /**
     * Same order as CheckEmailPWD, with a non-empty code in place of the password rule.
     */
    private boolean CheckEmailVer() {
        _email = email.getText().toString();
        _verfleCode = verfileCode.getText().toString();
        if (!RegulationUtil.checkEmailRealse(_email)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11008"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (_verfleCode.isEmpty()) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10025"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    //根据切换条件来判定视图的切换
    private void showlinerLayoutWithType(View view) {
        // Each container is visible only for its own form. The forgot-password link and its
        // divider appear only on the password forms 1 and 3, and the switch link is hidden only on
        // form 3. Reflashview then rebinds the input fields for the new form.
        phonepwd.setVisibility(_custemLoginType == 1 ? View.VISIBLE : View.GONE);
        phonever.setVisibility(_custemLoginType == 2 ? View.VISIBLE : View.GONE);
        emailpwd.setVisibility(_custemLoginType == 3 ? View.VISIBLE : View.GONE);
        emailver.setVisibility(_custemLoginType == 4 ? View.VISIBLE : View.GONE);

        btnTxtLeft.setVisibility(_custemLoginType == 1 || _custemLoginType == 3 ? View.VISIBLE : View.GONE);
        divideView.setVisibility(_custemLoginType == 1 || _custemLoginType == 3 ? View.VISIBLE : View.GONE);
        btnTxtRight.setVisibility(_custemLoginType == 3 ? View.GONE : View.VISIBLE);
        Reflashview(view);
    }


    /**
     * Every form switch resets _time to 60 and cancels the timer without replacing it; the next
     * successful code send creates a new Timer. The right link gets a per-form label, and the
     * form's own refresh binds its views.
     */
    private void Reflashview(View view) {
        _time = 60;
        if (timer != null) timer.cancel();
        switch (_custemLoginType) {
            case 1:
                btnTxtRight.setText(ResourceUtils.getString(_context, "R.string.ug_11014"));
                ReflashPhonePWD(view);
                break;
            case 2:
                btnTxtRight.setText(ResourceUtils.getString(_context, "R.string.ug_11015"));
                ReflashPhoneVer(view);
                break;
            case 3:
                btnTxtRight.setText(ResourceUtils.getString(_context, "R.string.ug_11016"));
                ReflashEmailPWD(view);
                break;
            case 4:
                btnTxtRight.setText(ResourceUtils.getString(_context, "R.string.ug_11017"));
                ReflashEmailVer(view);
                break;
            default:
                break;
        }


    }

    private void ReflashPhonePWD(View view) {
        phonePre = view.findViewById(R.id.ug_phone_Pre_10);
        // The prefix list has one entry, so the remembered index is 0. Any stored index read here
        // must lie within this array.
        final String[] phonePrefixes = new String[]{"86"};
        _phonePrefix = phonePrefixes[_phonePreIndex_pd];

        // A new adapter and listener are installed on every refresh, and setSelection then
        // restores the remembered position.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context, R.layout.spinner_item, phonePrefixes);
        adapter.setDropDownViewResource(R.layout.dropdown_stytle);
        phonePre.setAdapter(adapter);
        phonePre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("official", "pos:" + i);
                _phonePreIndex_pd = i;
                _phonePrefix = phonePrefixes[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
        phonePre.setSelection(_phonePreIndex_pd);
        // Rebinds phoneNum and password to this form's fields, replacing any binding left by
        // another form.
        phoneNum = view.findViewById(R.id.ug_phone_num_10);
        password = view.findViewById(R.id.ug_phone_password_10);
    }

    private void ReflashPhoneVer(View view) {
        // Same prefix handling as the password form, but it uses its own spinner and index.
        phonePre = view.findViewById(R.id.ug_phone_Pre_11);
        final String[] phonePrefixes = new String[]{"86"};
        _phonePrefix = phonePrefixes[_phonePreIndex_vc];

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context, R.layout.spinner_item, phonePrefixes);
        adapter.setDropDownViewResource(R.layout.dropdown_stytle);
        phonePre.setAdapter(adapter);
        phonePre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("official", "pos:" + i);
                _phonePreIndex_vc = i;
                _phonePrefix = phonePrefixes[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        phonePre.setSelection(_phonePreIndex_vc);

        phoneNum = view.findViewById(R.id.ug_phone_num_11);
        verfileCode = view.findViewById(R.id.ug_edit_phone_verifycode);
        btnVerification = view.findViewById(R.id.ug_btn_phone_verifycode);
        // Resets the send-code button to enabled, with the default text and no greyscale filter,
        // because Reflashview has just cancelled any countdown. mutate() keeps the filter change
        // on this button's drawable instead of drawable state shared with other views.
        btnVerification.setEnabled(true);
        btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_10029"));
        Drawable drawable = btnVerification.getBackground().mutate();
        drawable.clearColorFilter();
        btnVerification.setOnClickListener(v -> {
            // Disabled at once so repeated taps cannot send twice. It is enabled again when the
            // number is invalid, by SetUserInfo on failure, or when the countdown ends.
            btnVerification.setEnabled(false);
            _phoneNum = phoneNum.getText().toString();
            if (!RegulationUtil.checkPhoneRealse(_phoneNum, _context)) {
                btnVerification.setEnabled(true);
                return;
            }
            UserApi.sendPhoneCode(0, _context, _phoneNum, _phonePrefix, new IApiListener<Object>() {
                @Override
                public void onSuccess(Object data) {
                    // A fresh Timer is needed because the previous one may have been cancelled.
                    // Ticks start immediately and repeat every 1000 ms on the timer's thread.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            SetBtnverificationInfo();
                        }
                    }, 0, 1000);
                }

                @Override
                public void onFailed(int code, String msg) {
                    // On failure SetUserInfo re-enables the button and shows the error.
                    Log.d("official", "sendPhoneCode" + code + msg);
                    SetUserInfo(code, msg);
                }
            });
        });
    }

    private void ReflashEmailPWD(View view) {
        email = view.findViewById(R.id.ug_edit_email_20);
        password = view.findViewById(R.id.ug_edit_email_password);
    }

    private void ReflashEmailVer(View view) {
        // Mirrors the phone-code form with the email field and the email send-code button, so
        // btnVerification now points at the email button.
        email = view.findViewById(R.id.ug_edit_email_21);
        verfileCode = view.findViewById(R.id.ug_edit_email_verifycode);
        btnVerification = view.findViewById(R.id.ug_btn_email_verifycode);
        btnVerification.setEnabled(true);
        btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_10029"));
        Drawable drawable = btnVerification.getBackground().mutate();
        drawable.clearColorFilter();
        btnVerification.setOnClickListener(v -> {
            btnVerification.setEnabled(false);
            _email = email.getText().toString();
            if (!RegulationUtil.checkEmailRealse(_email)) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11008"), Toast.LENGTH_SHORT).show();
                btnVerification.setEnabled(true);
                return;
            }

            // Requests the email code through sendEmailCodeForLogin with 1 as the first argument;
            // on success the same countdown starts.
            UserApi.sendEmailCodeForLogin(1, _context, _email, new IApiListener() {
                @Override
                public void onSuccess(Object data) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            SetBtnverificationInfo();
                        }
                    }, 0, 1000);
                }

                @Override
                public void onFailed(int code, String msg) {
                    Log.d("official", "sendemailCode" + code + msg);
                    SetUserInfo(code, msg);
                }
            });
        });
    }

    /**
     * Reads all four input fields, so each must already be bound by a refresh. Phone, a non-empty
     * code (ug_11009) and the password are required, while the email is optional and validated
     * only when non-empty.
     */
    private boolean CheckCreateOfficialAccountRealse() {
        _phoneNum = phoneNum.getText().toString();
        _verfleCode = verfileCode.getText().toString();
        _password = password.getText().toString();
        _email = email.getText().toString();
        if (!RegulationUtil.checkPhoneRealse(_phoneNum, _context)) return false;
        if (_verfleCode.isEmpty()) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11009"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!RegulationUtil.checkUserPassword(_password)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_20040"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!_email.isEmpty()) {
            if (!RegulationUtil.checkEmailRealse(_email)) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11008"), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    @Override
    public void dismiss() {
        //先还原弹窗类型
        OfficialAccountLoginDialog._dialogType = 1;

        // Because the static mode is reset to 1, any later instance not built through showDialog
        // starts in bind mode. The timer is cancelled and cleared so no further ticks are
        // scheduled for this dialog.
        if (timer != null) timer.cancel();
        timer = null;
        super.dismiss();
    }

    @Override
    public void onLoginSuccess(UGUser data) {

        // Handles the result of the email login calls that pass this dialog. It reports a
        // change-login to SDKManager with the user's own account type, then notifies the callback,
        // then dismisses.
        UGLoadingUtils.hideLoading();
        SDKManager.getInstance().onChangeLoginSuccess(data.getAccountType(), data, _context);
        // callback is null when the framework re-created the dialog.
        if (callback != null) callback.onSocailChangeLoginSuccess(data);
        dismiss();
    }

    @Override
    public void onBindingSuccess(UGUser data) {
        // Bind success from UGBindingManager: the bound user goes to the same callback method used
        // for logins, and then the dialog closes.
        UGLoadingUtils.hideLoading();
        Log.d("official", "绑定成功");
        if (callback != null) callback.onSocailChangeLoginSuccess(data);
        dismiss();
    }

    @Override
    public void onBindingFailed(int type, int code, String msg) {
        // The dialog stays open after a bind failure so the form can be retried.
        UGLoadingUtils.hideLoading();
        Log.d("official", "绑定失败：" + code + "|" + msg);
        // The failure toast is keyed on the error code, not on the binding type.
        SetUserInfo(code, msg);
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        // A login failure also leaves the dialog open; SetUserInfo shows the reason.
        UGLoadingUtils.hideLoading();
        Log.d("official", "登录失败：" + code + "|" + msg);
        SetUserInfo(code, msg);
    }


    /**
     * Posts to the handler, so it can be called from any thread. It stops the countdown, resets
     * _time to 60, restores the send-code button and shows the Constants.ErrorCode text for the
     * code, or the server message when that text is empty. The mapped text must not be null,
     * because isEmpty is called on it.
     */
    private void SetUserInfo(int code, String msg) {
        handler.post(() -> {
            if (timer != null) timer.cancel();
            _time = 60;
            if (btnVerification != null) {
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnVerification.setEnabled(true);
                        btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_10029"));
                        Drawable drawable = btnVerification.getBackground().mutate();
                        drawable.clearColorFilter();
                    }
                });
            }
            String errorTip = Constants.ErrorCode.getErrorCode(code);
            if (!errorTip.isEmpty()) {
                Toast.makeText(_context, errorTip, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Each timer tick calls this on the timer's thread, and the decrement and test run on the
     * handler's thread. With _time at 1, a tick shows (0s); the next tick makes it -1, cancels the
     * timer, resets it to 60 and re-enables the button. While counting, the button shows ug_11005
     * plus the seconds and stays greyed.
     */
    private void SetBtnverificationInfo() {
        handler.post(() -> {
            _time--;
            if (_time == -1) {
                if (timer != null) timer.cancel();
                _time = 60;
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnVerification.setEnabled(true);
                        btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_10029"));
                        Drawable drawable = btnVerification.getBackground().mutate();
                        drawable.clearColorFilter();
                    }
                });
            } else {
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_11005") + "(" + _time + "s)");
                        btnVerification.setEnabled(false);
                        Drawable drawable = btnVerification.getBackground().mutate();
                        drawable.setColorFilter(filter);
                    }
                });
            }
        });
    }

    /**
     * Makes the two protocol names in the consent text clickable. userStart is the first '#' in
     * the template, and because "####" is replaced where it stands, the user name starts at that
     * same index in the final text. A template without '#' gives -1, which setSpan rejects.
     * LinkMovementMethod lets the spans respond to taps.
     */
    private void SetCheckBoxUrlAndColor(TextView textView, String str, String userText, String privacyText) {
        ClickableSpan userSpan, privacySpan;
        int userStart = str.indexOf('#');
        // The '*' position is read from the string before "####" is replaced, so it is shifted by
        // the length change of that earlier replacement. For example, "####" at index 2, "****" at
        // index 10 and a 6-character userText give 10 + 6 - 4 = 12 in the final text. This holds
        // only if "####" comes before "****" and each marker appears once.
        int privacyStart = str.indexOf('*') + userText.length() - 4;
        SpannableString spannableString;
        str = str.replace("####", userText);
        str = str.replace("****", privacyText);
        userSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Each span opens ProtocolWebDialog with the matching protocol title and the URL
                // read when the instance was created.
                ProtocolWebDialog.ShowDialog(_context, ResourceUtils.getString(_context, "R.string.ug_protocol_user"), userProtocolUrl);
            }
        };
        privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ProtocolWebDialog.ShowDialog(_context, ResourceUtils.getString(_context, "R.string.ug_protocol_privacy"), privacyProtocolUrl);
            }
        };
        spannableString = new SpannableString(str);
        spannableString.setSpan(userSpan, userStart, userStart + userText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(privacySpan, privacyStart, privacyStart + privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Static helper that shows a short toast on the UI thread, so it can be called from any
     * thread.
     */
    private static void tip(String tip, Activity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isChecked() {
        // True unless the dialog is in mode 2 with the box unchecked, so mode 2 is the only mode
        // where the send button needs consent.
        return _dialogType != 2 || checkBox.isChecked();
    }

    /**
     * With a stored user, closing dismisses the dialog and ends change-login mode, exiting the app
     * first when anti-addiction is on. With no stored user, a confirm dialog offers to exit; the
     * negative choice does nothing and leaves this dialog open.
     */
    private void closeAction() {
        //已存在user，不需要提示
        if(StoreUtils.contains(_context, "lmdpass.store.user")){
            //防沉迷状态下直接退出
            if(UGLoginManager.instance.isAntiAddiction){
                SystemUtils.exitApp(_context);
            }
            if(UGLoginManager.getInstance().isChangeLogin){
                UGLoginManager.getInstance().isChangeLogin = false;
            }
            dismiss();
        }else{
            CommonTipsDialog.ResultCallBack positiveCallback = new CommonTipsDialog.ResultCallBack() {
                @Override
                public void clickcallback() {
                    SystemUtils.exitApp(_context);
                }
            };
            CommonTipsDialog.ResultCallBack negativeCallback = new CommonTipsDialog.ResultCallBack() {
                @Override
                public void clickcallback() {

                }
            };
            String title = ResourceUtils.getString(_context,"R.string.ug_10304");
            String tips = ResourceUtils.getString(_context,"R.string.ug_quit_login");

            String positive = ResourceUtils.getString(_context,"R.string.ug_10104");
            String negative = ResourceUtils.getString(_context,"R.string.ug_confirm_cancel");

            CommonTipsDialog.showDialog(_context,title,tips, positiveCallback, negativeCallback, positive, negative);
        }
    }

}
