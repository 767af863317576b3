/*
 * Shows the account-binding panel for the logged-in user. It has rows for Google, Facebook, QQ,
 * WeChat and TapTap, plus an official account and email row, links to the user and privacy
 * protocols, real-name info, account security and a change-login button. showDialog opens the
 * dialog only while the static _bindDialogOpen flag is clear, and initView wires every button
 * through flashView, which hides platform rows according to GlobalConfig and the mask.package
 * setting. Clicks start binding or unbinding in UGBindingManager with this dialog as listener. The
 * success callbacks restyle the buttons through SetUserInfo, while the failure callbacks record
 * the platform type in _currectBindType and show a message.
 */
package com.ug.sdk.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ApkHelper;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.binding.IBindingResultListener;
import com.ug.sdk.service.binding.IUnBindingResultListener;
import com.ug.sdk.service.binding.UGBindingManager;
import com.ug.sdk.service.certification.RealNameManager;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.activities.fragments.BindingFragment;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.dialog.Common.CommonTipsDialog;
import com.ug.sdk.ui.dialog.DeleteAccount.DeleteAccountDialog;
import com.ug.sdk.ui.dialog.OfficialDialog.OfficialAccountCheckEmailDialog;
import com.ug.sdk.ui.dialog.OfficialDialog.OfficialAccountLoginDialog;
import com.ug.sdk.ui.dialog.Protocol.ProtocolWebDialog;
import com.ug.sdk.ui.dialog.RealName.RealNameInfoDialog;
import com.ug.sdk.ui.utils.UGLoadingUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/***
 * 绑定页面
 */
public class BindingDialog extends BaseDialogFragment implements IBindingResultListener, IUnBindingResultListener, IChanegLoginCallback {
    /**
     * Both protocol URLs are read from GlobalConfig once, when the instance is built, and passed
     * unchanged to ProtocolWebDialog by the two protocol buttons.
     */
    private final String userProtocolUrl = GlobalConfig.getInstance().getUserProtocolUrl();
    private final String privacyProtocolUrl = GlobalConfig.getInstance().getPrivacyProtocolUrl();

    /**
     * Optional listener told about successful binds and unbinds; it stays null until
     * setFlowCallback is called, and both success callbacks check for null before using it.
     */
    private BindingFragment.IBindingFlowCallback flowCallback;

    private Button btnFacebook;
    private Button btnGoogle;
    private Button btnQQ;
    private Button btnWechat;
    public Button btnTapTap;
    private Button btnEmail;
    private Button btnOfficialAccount;
    private Button btnRealNameInfo;
    private Button btnAccountSecurity;
    /**
     * Opens the same email dialog as btnEmail, but SetUserInfo empties and disables it.
     */
    private TextView txtEmailCheck;

    private LinearLayout officialEmaillayout;
    /**
     * Snapshot of the logged-in user taken by the constructors; the click handlers decide between
     * bind and unbind from it, and ResetLogOffState is the one place in this class that refreshes
     * it from SDKManager.
     */
    private UGUser user;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog, which
     * must therefore have one; ShowErrorTips and SetLogOffBtnClick post their work here.
     */
    final Handler handler = new Handler();
    /**
     * Static, so it is shared by every instance: the failure callbacks store the platform type of
     * the last failed bind or unbind here, and ShowErrorTips reads it to choose a message. It
     * starts at -1.
     */
    public static int _currectBindType = -1;
    /**
     * Static so it outlives the instance: showDialog sets it and dismiss clears it.
     */
    public static boolean _bindDialogOpen = false;
    public static boolean _changeAccountDialogOpen = false;

    private TextView _textID;
    /**
     * Set only inside ResetLogOffState, from whether the user's log-off state is non-zero, and
     * read by SetLogOffBtnClick to choose between cancelling a log-off and starting one.
     */
    private boolean _isDeleteAccount = false;



    /**
     * A public no-arg constructor lets the framework re-create the fragment. Like the Activity
     * constructor, it captures the logged-in user.
     */
    public BindingDialog() {
        user = SDKManager.getInstance().getLoginedUser();
    }
    public BindingDialog(Activity context) {
        super(context);
        user = SDKManager.getInstance().getLoginedUser();
    }

    /**
     * The open flag is set before show() so a second call made while the first dialog is still
     * opening is ignored. SetBinding(true) is cleared by the change-login paths and by dismiss().
     */
    public static void showDialog(Activity _gameActivity) {
        if(!_bindDialogOpen) {
            _bindDialogOpen = true;
            new BindingDialog(_gameActivity).show(_gameActivity.getFragmentManager().beginTransaction(), "BindingDialog");
            SDKManager.getInstance().SetBinding(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_binding_dialog, container, true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View view) {
        // All view wiring happens in flashView; initView only forwards the root view.
        flashView(view);
    }


    private void flashView(View view) {

        // mask becomes 1 only when the local config "mask.package" is exactly "true"; any other
        // value, or none, leaves 0. The null check comes first because equals is called on the
        // config value itself.
        int mask = 0;
        if (GlobalConfig.getInstance().getLocalConfig("mask.package") != null) {
            if(GlobalConfig.getInstance().getLocalConfig("mask.package").equals("true")) {
                mask = 1;
            }
        }

        //关闭
        ImageButton btnClose = view.findViewById(R.id.ug_btn_binding_off);
        // Closing goes through the overridden dismiss, so the open flag, the binding state and the
        // loading indicator are reset too.
        btnClose.setOnClickListener((v) -> {
            dismiss();
        });

        //切换登陆
        Button btnChangeLogin = view.findViewById(R.id.ug_btn_binding_change);
        btnChangeLogin.setOnClickListener((v) -> {
            // Reads the live logged-in user rather than the cached field, so the choice reflects
            // bindings made while the dialog is open.
            boolean isSocailBind = SDKManager.getInstance().getLoginedUser().isBind();
            boolean isOA = SDKManager.getInstance().getLoginedUser().isOfficialBind();

            // confirm repeats the direct path below: clear the binding state, mark a change-login
            // in UGLoginManager, then open OfficialAccountLoginDialog in mode 2 with this dialog
            // as its callback.
            CommonTipsDialog.ResultCallBack confirm = () -> {
                SDKManager.getInstance().SetBinding(false);
                UGLoginManager.getInstance().isChangeLogin = true;
                OfficialAccountLoginDialog.showDialog(_context,2,false,this);
            };

            CommonTipsDialog.ResultCallBack cancel = () -> {

            };

            // A user with a social or official binding switches straight away; a user with neither
            // sees a confirmation tip first, and cancelling that tip does nothing.
            if (isSocailBind || isOA) {
                SDKManager.getInstance().SetBinding(false);
                UGLoginManager.getInstance().isChangeLogin = true;
                OfficialAccountLoginDialog.showDialog(_context,2,false,this);
            } else {
                CommonTipsDialog.ShowChangeAccountTips(_context, confirm, cancel);
            }
        });

        //区域
        if (!GlobalConfig.getInstance().isGoogleLoginOpen()) {
            LinearLayout googleLayout = view.findViewById(R.id.google_layout);
            googleLayout.setVisibility(View.GONE);
        }

        // Google
        btnGoogle = view.findViewById(R.id.ug_btn_google);
        btnGoogle.setOnClickListener((v) -> {
            // Every platform handler first checks the live logged-in user and shows string
            // ug_10650 when there is none.
            if (SDKManager.getInstance().getLoginedUser() == null) {
                Toast.makeText(_context, ResourceUtils.getString(_context,"R.string.ug_10650"), Toast.LENGTH_SHORT).show();
                return;
            }
            // With a binding present, only an account bound to type 3 gets an unbind prompt, and
            // an account bound to another type gets tip ug_10012. With no binding, binding of type
            // 3 starts, and the loading indicator stays up until a binding callback hides it.
            if (user.isBind()) {
                if (user.GetBindAccountType(3)) {
                    CommonTipsDialog.ResultCallBack cancel = () -> {
                    };
                    CommonTipsDialog.ResultCallBack confirm = () -> {
                        // The unbind request is sent only after the user confirms the tip; its
                        // result arrives in onUnBindingSuccess or onUnBindingFailed.
                        UGBindingManager.getInstance().unbinding(_context, 3, this);
                        UGLoadingUtils.showLoading(_context);
                    };
                    CommonTipsDialog.ShowUnbindTips(_context, cancel, confirm);
                } else {
                    ResourceUtils.showTip(_context, "R.string.ug_10012");
                }
            } else {
                UGBindingManager.getInstance().binding(_context, 3, this);
                UGLoadingUtils.showLoading(_context);
            }
        });


        if (!GlobalConfig.getInstance().isFacebookLoginOpen()) {
            LinearLayout facebookLayout = view.findViewById(R.id.facebook_layout);
            facebookLayout.setVisibility(View.GONE);
        }

        //facebook
        btnFacebook = view.findViewById(R.id.ug_btn_facebook);
        btnFacebook.setOnClickListener((v) -> {
            if (SDKManager.getInstance().getLoginedUser() == null) {
                Toast.makeText(_context, ResourceUtils.getString(_context,"R.string.ug_10650"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Facebook binding first asks ApkHelper about these package names; if it reports
            // false, tip ug_110012 is shown and neither loading nor binding starts.
            boolean isFacebookAppInstalled = ApkHelper.checkAppInstalled(_context,
                    "com.facebook.katana",
                    "com.facebook.lite",
                    "com.facebook.android",
                    "com.example.facebook");
            if (!isFacebookAppInstalled) {
                ResourceUtils.showTip(_context, "R.string.ug_110012");
                Log.e("UGSDK", "facebook login failed. the facebook app is not installed.");
                return;
            }
            // Same bind, unbind and tip rules as Google, applied to type 4; here the loading
            // indicator is shown before the request rather than after.
            if (user.isBind()) {
                if (user.GetBindAccountType(4)) {
                    CommonTipsDialog.ResultCallBack cancel = () -> {
                    };
                    CommonTipsDialog.ResultCallBack confirm = () -> {
                        UGLoadingUtils.showLoading(_context);
                        UGBindingManager.getInstance().unbinding(_context, 4, this);
                    };
                    CommonTipsDialog.ShowUnbindTips(_context, cancel, confirm);
                } else {
                    ResourceUtils.showTip(_context, "R.string.ug_10012");
                }
            } else {
                UGLoadingUtils.showLoading(_context);
                UGBindingManager.getInstance().binding(_context, 4, this);
            }

        });

        // QQ, WeChat and TapTap rows are hidden when mask is set, as well as when their own login
        // switch is off.
        if (mask != 0 || !GlobalConfig.getInstance().isQQLoginOpen()) {
            LinearLayout qqLayout = view.findViewById(R.id.qq_layout);
            qqLayout.setVisibility(View.GONE);
        }
        //QQ
        btnQQ = view.findViewById(R.id.ug_btn_qq);
        btnQQ.setOnClickListener((v) -> {
            if (SDKManager.getInstance().getLoginedUser() == null) {
                Toast.makeText(_context, ResourceUtils.getString(_context,"R.string.ug_10650"), Toast.LENGTH_SHORT).show();
                return;
            }
            boolean isQQAppInstalled = ApkHelper.checkAppInstalled(_context,
                    "com.tencent.mobileqq");
            if (!isQQAppInstalled) {
                ResourceUtils.showTip(_context, "需要安装qq应用");
                Log.e("UGSDK", "facebook login failed. the facebook app is not installed.");
                return;
            }

            if (user.isBind()) {
                if (user.GetBindAccountType (9)) {
                    CommonTipsDialog.ResultCallBack cancel = () -> {
                    };
                }
            } else {

                // An unbound user starts binding of type 9 with this dialog as listener; no
                // loading indicator is shown on this path.
                UGBindingManager.getInstance().binding(_context, 9, this);
            }
        });

        //Wechat
        if (mask != 0 || !GlobalConfig.getInstance().isWechatLoginOpen()) {
            LinearLayout wechatLayout = view.findViewById(R.id.wechat_layout);
            wechatLayout.setVisibility(View.GONE);
        }
        btnWechat = view.findViewById(R.id.ug_btn_wechat);
        btnWechat.setOnClickListener((v) -> {
            if (SDKManager.getInstance().getLoginedUser() == null) {
                Toast.makeText(_context, ResourceUtils.getString(_context,"R.string.ug_10650"), Toast.LENGTH_SHORT).show();
                return;
            }
            boolean isWechatAppInstalled = ApkHelper.checkAppInstalled(_context,
                    "com.tencent.mm");
            if (!isWechatAppInstalled) {
                ResourceUtils.showTip(_context, "需要安装微信应用");
                Log.e("UGSDK", "wechat login failed. the wechat app is not installed.");
                return;
            }

            if (user.isBind()) {
                if (user.GetBindAccountType(10)) {
                    CommonTipsDialog.ResultCallBack cancel = () -> {
                    };
                }
            } else {
                // An unbound user starts binding of type 10, again without a loading indicator.
                UGBindingManager.getInstance().binding(_context, 10, this);
            }
        });

        // The TapTap row stays visible only when mask is 0, the local config "lmdpass.channel.id"
        // equals "TapTap", and TapTap login is switched on.
        LinearLayout taptaplayout = view.findViewById(R.id.taptap_layout);
        if (mask != 0 || (!GlobalConfig.getInstance().getLocalConfig("lmdpass.channel.id").equals("TapTap"))
                ||!GlobalConfig.getInstance().isTapTapLoginOpen() ) {
            taptaplayout.setVisibility(View.GONE);
        }
        //TapTap

        btnTapTap = view.findViewById(R.id.ug_btn_taptap);
        btnTapTap.setOnClickListener((v) -> {
            if (SDKManager.getInstance().getLoginedUser() == null) {
                Toast.makeText(_context, ResourceUtils.getString(_context,"R.string.ug_10650"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (user.isBind()) {
                if (user.GetBindAccountType(12)) {
                    CommonTipsDialog.ResultCallBack cancel = () -> {
                    };
                }
            } else {
                // An unbound user starts binding of type 12 with this dialog as listener.
                UGBindingManager.getInstance().binding(_context, 12, this);
            }
        });
        //Email
        btnEmail = view.findViewById(R.id.ug_btn_email);
        btnEmail.setOnClickListener((v) -> {
            // The email dialog opens in mode 1 only when the user has a non-empty email whose
            // getEmailVerified() is 0; an empty email or any other verified value opens mode 2.
            // For example, a stored email with verified 1 gives mode 2.
            if (!user.getEmail().isEmpty()) {
                if (user.getEmailVerified() == 0) {
                    OfficialAccountCheckEmailDialog.showDialog(_context, 1, this);
                } else {
                    OfficialAccountCheckEmailDialog.showDialog(_context, 2, this);
                }
            } else {
                OfficialAccountCheckEmailDialog.showDialog(_context, 2, this);
            }
        });

        txtEmailCheck = view.findViewById(R.id.ug_txt_email_tips);
        txtEmailCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same mode choice as btnEmail; BindingDialog.this is needed because this refers
                // to the anonymous listener here.
                if (!user.getEmail().isEmpty()) {
                    if (user.getEmailVerified() == 0) {
                        OfficialAccountCheckEmailDialog.showDialog(_context, 1, BindingDialog.this);
                    } else {
                        OfficialAccountCheckEmailDialog.showDialog(_context, 2, BindingDialog.this);
                    }
                } else {
                    OfficialAccountCheckEmailDialog.showDialog(_context, 2, BindingDialog.this);
                }
            }
        });


        //官方账号
        officialEmaillayout = view.findViewById(R.id.email_layout);
        LinearLayout officialLayout = view.findViewById(R.id.official_layout);
        // The official account row is made visible regardless of config.
        officialLayout.setVisibility(View.VISIBLE);

        btnOfficialAccount = view.findViewById(R.id.ug_btn_officialaccout);
        btnOfficialAccount.setOnClickListener((v) -> {
            if (SDKManager.getInstance().getLoginedUser() == null) {
                Toast.makeText(_context, ResourceUtils.getString(_context,"R.string.ug_10650"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Opens the official login dialog in mode 1 with this dialog as IChanegLoginCallback;
            // change login uses mode 2 of the same dialog.
            OfficialAccountLoginDialog.showDialog(_context,1,false,this);
        });


        //用户协议
        Button btnUserProtocol = view.findViewById(R.id.ug_btn_user_terms);
        btnUserProtocol.setOnClickListener((e) -> {
            ProtocolWebDialog.ShowDialog(_context, ResourceUtils.getString(_context,"R.string.ug_protocol_user"), userProtocolUrl);
        });

        //隐私政策
        Button btnPrivacyPolicy = view.findViewById(R.id.ug_btn_privacy_agreement);
        btnPrivacyPolicy.setOnClickListener((e) -> {
            ProtocolWebDialog.ShowDialog(_context, ResourceUtils.getString(_context,"R.string.ug_protocol_privacy"), privacyProtocolUrl);
        });

        //实名信息
        btnRealNameInfo = view.findViewById(R.id.ug_btn_real_name_info);

        btnRealNameInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                RealNameManager.getInstance().GetRealName(_context, new IApiListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // An empty or missing real_name is replaced by "***" before display; a
                        // non-empty one is read again unchanged.
                        String name = data.optString("real_name", "");
                        if (name.equals("")) {

                            name = "***";
                        } else {
                            name = data.optString("real_name");
                        }
                        String id = data.optString("id_card");
                        Log.d("UGSDK", "获取玩家实名名字：" + name);
                        // Only whether the ID number is empty is logged, never the number itself.
                        Log.d("UGSDK", "获取玩家实名证件号：" + (id.isEmpty() ? "" : "***"));

                        // Handed to RealNameInfoDialog so that its success also closes this
                        // binding dialog; its failures are ignored.
                        IApiListener dismissBinding = new IApiListener<Integer>() {
                            @Override
                            public void onSuccess(Integer data) {
                                dismiss();
                            }

                            @Override
                            public void onFailed(int code, String error) {
                            }
                        };
                        RealNameInfoDialog.showDialog(_context, name, id,dismissBinding);

                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // The failure toast goes through runOnUiThread, so it is shown on the main
                        // thread whichever thread reports the failure.
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(_context, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });

        //下划线
        btnRealNameInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // setFlags above replaces every existing paint flag with UNDERLINE_TEXT_FLAG alone, so
        // anti-aliasing has to be switched back on afterwards.
        btnRealNameInfo.getPaint().setAntiAlias(true);



        //账户安全
        btnAccountSecurity = view.findViewById(R.id.ug_btn_account_security);
        btnAccountSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A success from the account security dialog closes this dialog; failures are
                // ignored.
                AccountSafeDialog.showDialog(_context, new IApiListener<Integer>() {
                    @Override
                    public void onSuccess(Integer data) {
                        dismiss();
                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
            }
        });

        //UID
        _textID = view.findViewById(R.id.ug_userid);

        // Runs after every button field above is assigned, which SetUserInfo needs; it styles from
        // the live logged-in user rather than the cached field.
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SetUserInfo(SDKManager.getInstance().getLoginedUser());
            }
        });

    }

    /**
     * Besides closing, this hides any loading indicator left by a pending bind or unbind, sends
     * activity results back to login, and lets showDialog open the dialog again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        UGLoadingUtils.hideLoading();
        _bindDialogOpen = false;
        SDKManager.getInstance().SetBinding(false);
    }

    /**
     * Restyles the UID label and every binding button from the given user; the success callbacks
     * and the change-login callback call it again, so the panel follows the latest result. A null
     * user only shows ug_10650 and changes nothing.
     */
    public void SetUserInfo(UGUser user) {
        if (user == null) {
            Toast.makeText(_context, ResourceUtils.getString(_context,"R.string.ug_10650"), Toast.LENGTH_SHORT).show();
            return;
        }
        else {
            // 账号id
            if(user.getUid() != null){
                String uid = user.getUid();
                _textID.setText(uid);
                Log.d("officialsdk", "uid:" + uid);
            }
            else {
                // When the given user has no UID, the label falls back to the live logged-in
                // user's UID.
                String uid = SDKManager.getInstance().getLoginedUser().getUid();
                _textID.setText(uid);
                Log.d("officialsdk", "uid:" + uid);
            }
            Log.d("officialsdk", "accountType:" + user.getAccountType());

        }
        android.util.Log.e("TapTap Binding","TapTap SetUserInfo isBind:"+user.isBind());
            // The branches are tried in the order 3, 4, 5, 9, 10, 12, and each also needs
            // isBind(), so only the first matching type is shown. For example, a bound user for
            // whom GetBindAccountType(4) is true and 3 is false gets the Facebook branch. Blue
            // #FF1e85eb marks the active or bindable buttons, and grey #FFd3d3d3 the others.
            if (user.GetBindAccountType(3) && user.isBind()) {

                // For type 3, the Google button shows the bound account's platform name from
                // getOtherPlatName.
                btnGoogle.setText(user.getOtherPlatName());
                btnGoogle.setTextColor(Color.parseColor("#FF1e85eb"));

                btnFacebook.setTextColor(Color.parseColor("#FFd3d3d3"));
                btnFacebook.setText(ResourceUtils.getString(_context,"R.string.ug_10012"));

            } else if (user.GetBindAccountType(4) && user.isBind()) {
                btnFacebook.setText(ResourceUtils.getString(_context,"R.string.ug_10015"));
                btnFacebook.setTextColor(Color.parseColor("#FF1e85eb"));

                btnGoogle.setTextColor(Color.parseColor("#FFd3d3d3"));
                btnGoogle.setText(ResourceUtils.getString(_context,"R.string.ug_10012"));

            } else if (user.GetBindAccountType(5) && user.isBind()) {

                // setClickable(false) sticks because the click listeners were attached earlier in
                // flashView; a later setOnClickListener call would make the view clickable again.
                btnGoogle.setClickable(false);
                btnGoogle.setTextColor(Color.parseColor("#FFd3d3d3"));
                btnGoogle.setText(ResourceUtils.getString(_context,"R.string.ug_10012"));

                btnFacebook.setClickable(false);
                btnFacebook.setTextColor(Color.parseColor("#FFd3d3d3"));
                btnFacebook.setText(ResourceUtils.getString(_context,"R.string.ug_10012"));
            } else if (user.GetBindAccountType(9) && user.isBind()) {

                btnGoogle.setClickable(false);
                btnGoogle.setTextColor(Color.parseColor("#FFd3d3d3"));
                btnGoogle.setText(ResourceUtils.getString(_context,"R.string.ug_10012"));

                btnFacebook.setClickable(false);
                btnFacebook.setTextColor(Color.parseColor("#FFd3d3d3"));
                btnFacebook.setText(ResourceUtils.getString(_context,"R.string.ug_10012"));

                btnQQ.setText(ResourceUtils.getString(_context,"R.string.ug_10015"));
                btnQQ.setTextColor(Color.parseColor("#FF1e85eb"));

                btnWechat.setTextColor(Color.parseColor("#FFd3d3d3"));
                btnWechat.setText(ResourceUtils.getString(_context,"R.string.ug_10012"));

                btnTapTap.setTextColor(Color.parseColor("#FFd3d3d3"));
                btnTapTap.setText(ResourceUtils.getString(_context,"R.string.ug_10012"));

            } else if (user.GetBindAccountType(10) && user.isBind()) {
                btnGoogle.setClickable(false);
                btnGoogle.setTextColor(Color.parseColor("#FFd3d3d3"));
                btnGoogle.setText(ResourceUtils.getString(_context,"R.string.ug_10012"));

                btnFacebook.setClickable(false);
                btnFacebook.setTextColor(Color.parseColor("#FFd3d3d3"));
                btnFacebook.setText(ResourceUtils.getString(_context,"R.string.ug_10012"));

                btnWechat.setText(ResourceUtils.getString(_context,"R.string.ug_10015"));
                btnWechat.setTextColor(Color.parseColor("#FF1e85eb"));

                btnQQ.setTextColor(Color.parseColor("#FFd3d3d3"));
                btnQQ.setText(ResourceUtils.getString(_context, "R.string.ug_10012"));

                btnTapTap.setTextColor(Color.parseColor("#FFd3d3d3"));
                btnTapTap.setText(ResourceUtils.getString(_context, "R.string.ug_10012"));
            }
            else if (user.GetBindAccountType(12) && user.isBind()) {
                android.util.Log.e("TapTap Binding","TapTap SetUserInfo done:");
                btnGoogle.setClickable(false);
                btnGoogle.setTextColor(Color.parseColor("#FFd3d3d3"));
                btnGoogle.setText(ResourceUtils.getString(_context,"R.string.ug_10012"));

                btnFacebook.setClickable(false);
                btnFacebook.setTextColor(Color.parseColor("#FFd3d3d3"));
                btnFacebook.setText(ResourceUtils.getString(_context, "R.string.ug_10012"));

                btnTapTap.setText(ResourceUtils.getString(_context, "R.string.ug_10015"));
                btnTapTap.setTextColor(Color.parseColor("#FF1e85eb"));

                btnWechat.setText(ResourceUtils.getString(_context, "R.string.ug_10012"));
                btnWechat.setTextColor(Color.parseColor("#FFd3d3d3"));

                btnQQ.setText(ResourceUtils.getString(_context, "R.string.ug_10012"));
                btnQQ.setTextColor(Color.parseColor("#FFd3d3d3"));
            }
            else {

                // With no matching binding, every social button is made clickable, blue and
                // labelled ug_10010 again, which undoes any setClickable(false) left by an earlier
                // call when an unbind succeeds.
                btnFacebook.setClickable(true);
                btnFacebook.setTextColor(Color.parseColor("#FF1e85eb"));
                btnFacebook.setText(ResourceUtils.getString(_context, "R.string.ug_10010"));
                btnGoogle.setClickable(true);
                btnGoogle.setText(ResourceUtils.getString(_context, "R.string.ug_10010"));
                btnGoogle.setTextColor(Color.parseColor("#FF1e85eb"));

                btnQQ.setClickable(true);
                btnQQ.setTextColor(Color.parseColor("#FF1e85eb"));
                btnQQ.setText(ResourceUtils.getString(_context, "R.string.ug_10010"));
                btnQQ.setPaintFlags(btnQQ.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                btnWechat.setClickable(true);
                btnWechat.setTextColor(Color.parseColor("#FF1e85eb"));
                btnWechat.setPaintFlags(btnWechat.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                btnWechat.setText(ResourceUtils.getString(_context, "R.string.ug_10010"));

                btnTapTap.setClickable(true);
                btnTapTap.setText(ResourceUtils.getString(_context, "R.string.ug_10010"));
                btnTapTap.setPaintFlags(btnTapTap.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                btnTapTap.setTextColor(Color.parseColor("#FF1e85eb"));
            }
        // The email tip line is emptied and disabled on every call, and a disabled view does not
        // deliver clicks to its listener from flashView.
        txtEmailCheck.setText("");
        txtEmailCheck.setEnabled(false);
        btnEmail.setText(ResourceUtils.getString(_context,"R.string.ug_10085"));
            // A bound official account shows the user's phone number and becomes unclickable;
            // otherwise the button shows ug_10010, becomes clickable, and the email row is hidden.
            if (user.isOfficialBind()) {
                btnOfficialAccount.setText(user.getPhone());
                btnOfficialAccount.setClickable(false);

            } else {
                btnOfficialAccount.setText(ResourceUtils.getString(_context,"R.string.ug_10010"));
                btnOfficialAccount.setPaintFlags(btnOfficialAccount.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                btnOfficialAccount.setClickable(true);
                officialEmaillayout.setVisibility(View.GONE);
                btnEmail.setText(ResourceUtils.getString(_context,"R.string.ug_10010"));
            }



    }

    /**
     * With a pending log-off (_isDeleteAccount true), this asks the server to cancel it; otherwise
     * it asks for confirmation and then opens DeleteAccountDialog. Both paths report an event
     * through SDKManager.onEvent and end by refreshing through ResetLogOffState. The work is
     * posted to handler, and nothing happens without a cached user.
     */
    private void SetLogOffBtnClick() {
        if (user == null){
            Toast.makeText(_context, ResourceUtils.getString(_context,"R.string.ug_10650"), Toast.LENGTH_SHORT).show();
            return;
        }
        handler.post(() -> {
            if (_isDeleteAccount) {
                SDKManager.getInstance().onEvent("Cancellation_Cancel", "");
                UserApi.cancelCancellation(1, _context, new IApiListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // On a successful cancel, the cached user's log-off fields are cleared
                        // before the UI thread refreshes the state and shows ug_10623.
                        user.setLogOff(0);
                        user.setLogOffTimestamp("");
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ResetLogOffState();
                                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10623"), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10624"), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            } else {
                SDKManager.getInstance().onEvent("Cancellation_Button", "");
                String title = ResourceUtils.getString(_context, "R.string.ug_10601");
                String content = ResourceUtils.getString(_context, "R.string.ug_10602");
                String left = ResourceUtils.getString(_context, "R.string.ug_10014");
                String right = ResourceUtils.getString(_context, "R.string.ug_10603");

                // Cancelling the tip does nothing; only confirm reaches DeleteAccountDialog, whose
                // callback re-reads the log-off state on the UI thread.
                CommonTipsDialog.ResultCallBack cancel = () -> {
                };
                CommonTipsDialog.ResultCallBack confirm = () -> {
                    SDKManager.getInstance().onEvent("Cancellation_Tips_Confirm", "");
                    DeleteAccountDialog.showDialog(_context, new IChanegLoginCallback() {
                        @Override
                        public void onSocailChangeLoginSuccess(UGUser user) {
                            _context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ResetLogOffState();
                                }
                            });
                        }
                    });
                };

                CommonTipsDialog.showDialog(_context, title, content, cancel, confirm, left, right, 1);
            }
        });
    }

    /**
     * Reloads the cached user from SDKManager and sets _isDeleteAccount from its log-off state. It
     * does nothing while the cached user is null, for example in a dialog built when no user was
     * logged in.
     */
    public void ResetLogOffState() {
        if (user == null) {
            return;
        }
        user = SDKManager.getInstance().getLoginedUser();
        // The assignment inside the condition stores the flag and tests it in one step; with
        // getLogOff() 0, the flag becomes false and the date step is skipped.
        if ((_isDeleteAccount = user.getLogOff() != 0)) {
            // 注销时间戳转化为8时区的日期字符串
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // The timestamp is read as whole seconds and multiplied by 1000 because Date takes
            // milliseconds, so "1700000000" becomes 1700000000000. Long.parseLong throws
            // NumberFormatException on a non-numeric string, so a non-zero log-off state needs a
            // numeric timestamp.
            long logOffTimestampL = Long.parseLong(user.getLogOffTimestamp());
            sdf.format(new Date(logOffTimestampL * 1000));
        }
    }

    /**
     * Chooses the message on the handler's thread. Code -2 depends on _currectBindType: 3 gives
     * ug_10509, 4 gives ug_10510, and any other type shows nothing. Code 2 shows ug_10023. Any
     * other code is looked up in Constants.ErrorCode, and a non-empty result is shown instead of
     * the server's message.
     */
    private void ShowErrorTips(int code, String message) {
        handler.post(() -> {
            if (code == -2) {
                if (_currectBindType == 3) {
                    Toast.makeText(_context, ResourceUtils.getString(_context,"R.string.ug_10509"), Toast.LENGTH_SHORT).show();
                } else if (_currectBindType == 4) {
                    Toast.makeText(_context, ResourceUtils.getString(_context,"R.string.ug_10510"), Toast.LENGTH_SHORT).show();
                }
            } else if (code == 2) {
                Toast.makeText(_context, ResourceUtils.getString(_context,"R.string.ug_10023"), Toast.LENGTH_SHORT).show();
            } else {
                String error = Constants.ErrorCode.getErrorCode(code);
                if (!error.isEmpty()) {
                    Toast.makeText(_context, error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Installs the listener that onBindingSuccess and onUnBindingSuccess forward results to;
     * passing null stops the forwarding.
     */
    public void setFlowCallback(BindingFragment.IBindingFlowCallback callback) {
        flowCallback = callback;
    }

    @Override
    public void onBindingSuccess(UGUser result) {
        // Loading is hidden first, and the flow callback receives the new user before the toast
        // and the restyle are queued on the main thread.
        UGLoadingUtils.hideLoading();
        if (flowCallback != null) {
            flowCallback.onSocailBindingSuccess(result);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast.makeText(_context, ResourceUtils.getString(_context,"R.string.ug_10018"), Toast.LENGTH_SHORT).show();
        });

        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SetUserInfo(result);
            }
        });

    }

    @Override
    public void onBindingFailed(int bindType, int code, String message) {
        UGLoadingUtils.hideLoading();
        Log.d("FHY_Binding","绑定失败" + code + ":" + message);
        // Storing the type keeps the static _currectBindType current for later ShowErrorTips
        // calls, although this handler itself shows the raw message.
        _currectBindType = bindType;
        Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onUnBindingSuccess(UGUser result) {
        Log.d("FHY_Binding","解绑成功");
        UGLoadingUtils.hideLoading();
        if (flowCallback != null) {
            // A successful unbind is reported through the same onSocailBindingSuccess method as a
            // bind, with the updated user.
            flowCallback.onSocailBindingSuccess(result);
        }
        Toast.makeText(_context, ResourceUtils.getString(_context,"R.string.ug_10020"), Toast.LENGTH_SHORT).show();
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SetUserInfo(result);
            }
        });
    }

    @Override
    public void onUnBindingFailed(int bindType, int code, String message) {
        UGLoadingUtils.hideLoading();
        Log.d("FHY_Binding","解绑失败");
        _currectBindType = bindType;
        // Code -1 has its own string, ug_110001; other codes go through ShowErrorTips, which
        // relies on _currectBindType having been set just above.
        if (code == -1) {
            Toast.makeText(_context, ResourceUtils.getString(_context,"R.string.ug_110001"), Toast.LENGTH_SHORT).show();
        } else {
            ShowErrorTips(code, message);
        }

    }


    /**
     * On the UI thread this shows a toast, restyles from the new user, refreshes the log-off state
     * and then closes the dialog, which also clears the open flag and the binding state.
     */
    @Override
    public void onSocailChangeLoginSuccess(UGUser user) {
        _context.runOnUiThread(new Runnable() {//运行在ux的主线程
            @Override
            public void run() {

                tip("切换登录成功", _context);
                SetUserInfo(user);
               ResetLogOffState();
                dismiss();
            }
        });

    }

    /**
     * Always shows its toast through runOnUiThread, so it can be called from any thread; it is
     * static because it uses only its arguments.
     */
    private static void tip(String tip, Activity activity) {
        activity.runOnUiThread(new Runnable() {//运行在ux的主线程
            @Override
            public void run() {
                Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
