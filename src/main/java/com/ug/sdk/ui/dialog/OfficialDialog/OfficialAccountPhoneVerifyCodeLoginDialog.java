/*
 * Shows a login dialog in which a user signs in, and is registered if needed, with a phone number
 * and an SMS verification code, then reports the outcome to the SDK login managers. A static
 * showDialog call stores the dialog type before the fragment is built; initView then binds the
 * views, shows the phone-code panel and wires the close, finish, other-account, forgot-password
 * and panel-switch buttons. Input is read from whichever edit texts the Reflash methods last
 * bound, into shared fields such as _phoneNum and _phonePrefix, and the Check methods validate
 * those fields before any request is sent. The code button starts a Timer whose ticks, like every
 * error report, reach a main-looper Handler as messages; that Handler runs a 60-second countdown
 * and restores the button. Closing through dismiss resets the static type and stops the timer.
 */
package com.ug.sdk.ui.dialog.OfficialDialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.ug.sdk.core.R;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.binding.IBindingResultListener;
import com.ug.sdk.service.binding.UGBindingManager;
import com.ug.sdk.service.login.ILoginResultListener;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.dialog.IChanegLoginCallback;
import com.ug.sdk.ui.dialog.Protocol.ProtocolWebDialog;
import com.ug.sdk.ui.utils.UGLoadingUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Listens to both login and binding results itself, so every manager call that passes this gets
 * its outcome back in the four callbacks near the end, each of which first hides the loading view.
 */
public class OfficialAccountPhoneVerifyCodeLoginDialog extends BaseDialogFragment implements ILoginResultListener, IBindingResultListener {

    /**
     * Static, so it is shared by all instances and survives between dialogs. 1 selects title
     * ug_10021 and finish text ug_11013, and any other value selects the alternate texts. 3 also
     * makes a failed login close the dialog. showDialog sets it and dismiss puts it back to 1.
     */
    private static int _dialogType = 1;
    private EditText phoneNum;
    private EditText password;
    private EditText email;
    /**
     * Points at the phone code field or the email code field, whichever of ReflashPhoneVer or
     * ReflashEmailVer ran last; the Check methods read it through this reference.
     */
    private EditText verfileCode;
    private Button btnVerification;
    private LinearLayout phonepwd;
    private LinearLayout phonever;
    private LinearLayout historyLogin;
    private LinearLayout emailpwd;
    private LinearLayout emailver;
    private LinearLayout loginOther;
    private TextView tip;
    private TextView btnTxtLeft;
    private TextView btnTxtRight;
    private CheckBox checkBox;

    /**
     * 区号
     */
    private Spinner phonePre;
    /**
     * Spinner of previously used numbers, filled by ReflashHistoryPhone with masked labels.
     */
    private Spinner phoneSpin;
    private String _phonePrefix;
    /**
     * Starts empty and is overwritten from the phone field by each Check method and by the code
     * button, and also by a history spinner selection.
     */
    private String _phoneNum = "";
    private String _password;
    private String _verfleCode;
    /**
     * Holds the stored numbers unmasked, in the same order as the spinner labels, so a spinner
     * position indexes straight into it.
     */
    private JSONArray historyPhoneArray;
    private LinearLayout privacyView;

    /**
     * Remembered prefix positions, one per phone panel, so a panel rebuilt by a Reflash method
     * reselects the prefix chosen before.
     */
    private int _phonePreIndex_pd = 0;
    private int _phonePreIndex_vc = 0;

    /**
     * Message codes the handler branches on: SET_USER_INFO stops the countdown and shows an error,
     * and SET_BTN_VERIFICATION_INFO is one countdown tick.
     */
    private static int SET_USER_INFO = 0;//提示信息
    private static int SET_BTN_VERIFICATION_INFO = 1;//设置验证码按钮的时间显示

    /**
     * Static, so it keeps the activity of the last dialog built with the two-argument constructor;
     * the other-account button passes it to the login manager.
     */
    private static Activity _activity;
    /**
     * Seconds left on the code button; each tick decrements it first, so the first tick shows 59.
     */
    private int _time = 60;//倒数时间
    /**
     * A cancelled Timer cannot take new tasks, so a new one is created for each successful code
     * send and cancelled on reset, error or dismiss.
     */
    private Timer timer;

    private String _email;
    /**
     * Both links are read from GlobalConfig once, when the dialog object is built, and reused by
     * the protocol spans.
     */
    private final String userProtocolUrl = GlobalConfig.getInstance().getUserProtocolUrl();
    private final String privacyProtocolUrl = GlobalConfig.getInstance().getPrivacyProtocolUrl();

    /*
    1:手机号密码
    2:手机号验证码
    3:邮箱密码
    4:邮箱验证码
    The dialog opens on 2, the panel whose fields the login reads.
 */
    private int _custemLoginType = 2;

    /**
     * Bound to the main looper so that Timer-thread ticks and API callbacks, which post here,
     * touch the views only on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Error path: the countdown stops and the button returns to its idle text and colour,
            // so the user can request a new code at once.
            if (msg.what == SET_USER_INFO) {
                if (timer != null) {
                    timer.cancel();
                }
                _time = 60;
                if (btnVerification != null) {
                    btnVerification.setEnabled(true);
                    btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_10029"));
                    btnVerification.setBackground(ResourceUtils.getDrawable(_context, "R.drawable.ug_btn_chengse"));
                }
                // SetUserInfo always attaches a bundle with "code" and "msg", so this branch runs
                // for every error message it sends.
                if (msg.getData() != null) {
                    // An empty result means the code has no localized text; the toast then shows
                    // the raw code joined directly to the server message.
                    String errorCode = Constants.ErrorCode.getErrorCode(msg.getData().getInt("code"));
                    if (!errorCode.isEmpty()) {
                        Toast.makeText(_context, errorCode, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(_context, "errorCode:" + msg.getData().getInt("code") + msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            if (msg.what == SET_BTN_VERIFICATION_INFO) {
                _time--;
                // With a first tick at once and one per second after it, the value goes 59, 58 … 0
                // and reaches -1 on the 61st tick, about 60 s after sending; the button then
                // resets to idle.
                if (_time == -1) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    _time = 60;
                    btnVerification.setEnabled(true);
                    btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_10029"));
                    btnVerification.setBackground(ResourceUtils.getDrawable(_context, "R.drawable.ug_btn_chengse"));
                } else {
                    // Still counting: the button stays disabled and grey, with a label such as the
                    // ug_11005 text followed by "(42s)".
                    btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_11005") + "(" + _time + "s)");
                    btnVerification.setEnabled(false);
                    btnVerification.setBackground(ResourceUtils.getDrawable(_context, "R.drawable.ug_btn_huise"));
                }

            }
        }
    };
    /**
     * Receives the user after a login or binding success through this listener; it may be null,
     * and then the success is only followed by dismiss.
     */
    IChanegLoginCallback callback = null;

    /**
     * The public no-arg constructor lets the framework instantiate the fragment; it leaves
     * callback and timer null and does not touch the static _activity.
     */
    public OfficialAccountPhoneVerifyCodeLoginDialog() {
        callback = null;
    }

    /**
     * @param activity activity
     * @param call     登录切换回调
     */
    public OfficialAccountPhoneVerifyCodeLoginDialog(Activity activity, IChanegLoginCallback call) {
        // The base class receives the activity here; the static copy below is what the
        // other-account login uses.
        super(activity);
        _activity = activity;
        callback = call;
        // This timer is cancelled by Reflashview during initView, before any countdown could
        // start.
        timer = new Timer();
    }

    /**
     * Only inflates the layout; view lookup and wiring happen in initView, which reads the views
     * from this content.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_official_phone_verify_code_login_dialog, container, false);
    }

    /**
     * Stores the type before constructing the dialog because initView reads _dialogType to choose
     * the title and button texts.
     */
    public static void showDialog(Activity activity, int type, IChanegLoginCallback callback) {

        _dialogType = type;

        OfficialAccountPhoneVerifyCodeLoginDialog dialog = new OfficialAccountPhoneVerifyCodeLoginDialog(activity, callback);

        // Shown through the activity's platform FragmentManager under a fixed tag.
        dialog.show(activity.getFragmentManager().beginTransaction(), "OfficialAccountPhoneVerifyCodeLoginDialog");
    }

    /**
     * Runs after inflation. The order matters: the panel containers and the two text buttons are
     * bound before showlinerLayoutWithType, because it sets their visibility.
     */
    @Override
    protected void initView(View contentView) {

        //title
        TextView txtTitle = contentView.findViewById(R.id.ug_txt_title);

        // Type 1 gets the ug_10021 title; every other value, including 3, gets ug_10033.
        if (_dialogType == 1) {
            txtTitle.setText(ResourceUtils.getString(_context, "R.string.ug_10021"));
        } else {
            txtTitle.setText(ResourceUtils.getString(_context, "R.string.ug_10033"));
        }

        btnTxtLeft = contentView.findViewById(R.id.ug_txt_btn_left);
        btnTxtRight = contentView.findViewById(R.id.ug_txt_btn_right);


        phonepwd = contentView.findViewById(R.id.ug_official_login_phone);
        phonever = contentView.findViewById(R.id.ug_official_login_phone_code);

        emailpwd = contentView.findViewById(R.id.ug_official_login_email);
        emailver = contentView.findViewById(R.id.ug_official_login_email_code);
        privacyView = contentView.findViewById(R.id.ug_official_login_privacy);
        historyLogin = contentView.findViewById(R.id.ug_history_login);
        loginOther = contentView.findViewById(R.id.ug_official_login_other);

        // Bound again to the same view by ReflashPhoneVer, which also attaches its click handler.
        btnVerification = contentView.findViewById(R.id.ug_btn_phone_verifycode);

        //展示对应的界面
        showlinerLayoutWithType(contentView);


        ImageButton btnClose = contentView.findViewById(R.id.ug_btn_off);
        //关闭
        btnClose.setOnClickListener(v -> {
            // The cancel is reported with type 7 and code -1 before the dialog closes, so a caller
            // waiting on the login gets a failure.
            SDKManager.getInstance().onLoginFailed(7, -1, "User cancel login.");
            dismiss();

        });
        btnClose.setVisibility(View.VISIBLE);

        //finish
        Button btnFinish = contentView.findViewById(R.id.ug_btn_sendlogin);
        // The finish text follows the same rule as the title: type 1 gets ug_11013 and any other
        // type gets ug_11012.
        if (_dialogType == 1) {
            btnFinish.setText(ResourceUtils.getString(_context, "R.string.ug_11013"));
        } else {
            btnFinish.setText(ResourceUtils.getString(_context, "R.string.ug_11012"));
        }

        btnFinish.setOnClickListener(v -> {
            sendLoginWithType();

        });


        TextView btnOther = contentView.findViewById(R.id.ug_btn_other);

        // Closes this dialog first, then starts a login of type 7 with the static _activity. Both
        // results go to SDKManager with -1 as the type argument, and neither reaches this dialog's
        // callback.
        btnOther.setOnClickListener(v -> {
            Log.d("UGSDK", "登录其他账户");
            dismiss();
            UGLoginManager.getInstance().login(_activity, 7, new ILoginResultListener() {
                @Override
                public void onLoginSuccess(UGUser userData) {
                    Log.e("FHY_DE", " 静默登录成功");
                    SDKManager.getInstance().onLoginSuccess(-1, userData, _activity);
                }

                @Override
                public void onLoginFailed(int code, String msg) {
                    Log.e("FHY_DE", "登录失败");
                    SDKManager.getInstance().onLoginFailed(-1, code, msg);
                }
            });
        });


        //忘记密码
        btnTxtLeft.setClickable(true);
        btnTxtRight.setClickable(true);
        // Opens the reset-password dialog with the current dialog type; this dialog stays open
        // below it.
        btnTxtLeft.setOnClickListener(v -> {
            OfficialAccountReSetPwdDialog.showDialog(_context, _dialogType);
        });

        // Swaps between the phone-password panel (1) and the phone-code panel (2); other values
        // stay unchanged. Redrawing also cancels a running countdown and rebinds the input fields.
        btnTxtRight.setOnClickListener(v -> {
            switch (_custemLoginType){
                case 1:
                    _custemLoginType =2;
                    break;
                case 2:
                    _custemLoginType =1;
                    break;
                default:
                    break;
            }
            showlinerLayoutWithType( contentView);

        });

        tip = contentView.findViewById(R.id.tip_check);
        // A transparent highlight keeps a tapped protocol link from painting a coloured
        // background.
        tip.setHighlightColor(getResources().getColor(android.R.color.transparent));

        checkBox = contentView.findViewById(R.id.checkBox);
        ResourceUtils.getString(_context, "R.string.ug_12003");

        String protocolUserDesc = ResourceUtils.getString(_context, "R.string.ug_protocol_user");
        String privacyUserDesc = ResourceUtils.getString(_context, "R.string.ug_protocol_privacy");

        String checkTips = ResourceUtils.getString(_context, "R.string.ug_11058");
        // The ug_11058 template must contain "####" and "****", which become the user and privacy
        // link texts.
        SetCheckBoxUrlAndColor(tip, checkTips, protocolUserDesc, privacyUserDesc);

    }


    //按当前类型发起绑定
    private void endBindWithType() {
        // Picks the binding request from the panel type 1 to 4; there is no default branch, so any
        // other value sends nothing.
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
        }

    }

    //发送服务器开始登录的信息
    private void sendLoginWithType() {
        // Every finish tap goes through the phone-code login-and-register request, whatever panel
        // type is set.
        LoginAndRegisterWithPhoneVer();
    }

    /**
     * 手机号密码登录
     */
    private void LoginWithPhonePWD() {
        // Validation fills _phoneNum and _password, and only then are the loading view and the
        // request started, with this dialog as the result listener.
        if (CheckPhonePWD()) {
            UGLoadingUtils.showLoading(_context);
            UGLoginManager.getInstance().OfficialLoginWithPhonePWD(_context, _phonePrefix, _phoneNum, _password, this);
        }
    }

    /**
     * 手机号密码绑定
     */
    private void BindWithPhonePWD() {
        // Same inputs as the password login, but sent as a binding; the result comes back through
        // onBindingSuccess or onBindingFailed.
        if (CheckPhonePWD()) {
            UGLoadingUtils.showLoading(_context);
            UGBindingManager.getInstance().OfficialBindWithPhonePWD(_context, _phonePrefix, _phoneNum, _password, this);
        }
    }

    /**
     * 手机号密码基本输入判断
     *
     * @return isOk
     */
    private boolean CheckPhonePWD() {

        // The field values are copied into shared state before validation, so the request that
        // follows uses exactly what was checked.
        _phoneNum = phoneNum.getText().toString();
        _password = password.getText().toString();

        //手机号校验
        if (!RegulationUtil.checkPhoneRealse(_phoneNum, _context)) {
            // No toast is raised here for a bad number; the phone check is given the context,
            // unlike the password check below.
            return false;
        }

        //密码校验
        if (!RegulationUtil.checkUserPassword(_password)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_20040"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 手机号验证码登录
     */
    private void LoginWithPhoneVer() {
        // Validation fills _phoneNum and _verfleCode, and _phonePrefix comes from the prefix
        // spinner, which ReflashPhoneVer keeps set.
        if (CheckPhoneVer()) {
            UGLoadingUtils.showLoading(_context);
            UGLoginManager.getInstance().OfficialLoginWithPhoneVer(_context, _phonePrefix, _phoneNum, _verfleCode, this);
        }
    }

    /**
     * 手机号验证码登录，同时注册
     */
    private void LoginAndRegisterWithPhoneVer() {
        // A loading view is shown only when the input passes; the success and failure callbacks
        // below remove it.
        if (CheckPhoneVer()) {
            UGLoadingUtils.showLoading(_context);
            // On success the loading view is hidden and the dialog is dismissed before the login
            // is reported with type 7; a failure is reported and shown as a tip. Both callbacks
            // hop to the UI thread.
            UserApi.LoginAndRegisterOfficialAccountWithPhoneVef(0, _context, _phonePrefix, _phoneNum, _verfleCode, new IApiListener<UGUser>() {
                @Override
                public void onSuccess(UGUser data) {
                    // The API callback may arrive off the UI thread, so the dialog and the login
                    // manager are driven from runOnUiThread.
                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGLoadingUtils.hideLoading();
                            dismiss();
                            UGLoginManager.getInstance().onLoginSuccess(7, data);
                        }
                    });

                }

                @Override
                public void onFailed(int code, String msg) {
                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This also hides the loading view; the tip tells the user why.
                            UGLoginManager.getInstance().onLoginFailed(7, code, msg);
                            // Posts an error to the handler, which stops any countdown, re-enables
                            // the code button and shows the mapped or raw error.
                            SetUserInfo(code, msg);
                        }
                    });

                }
            });
        }
    }

    /**
     * 手机号验证码绑定
     */
    private void BindWithPhoneVer() {
        // Same checks as the phone-code login; the result comes back through the binding callbacks
        // of this class.
        if (CheckPhoneVer()) {
            UGLoadingUtils.showLoading(_context);
            UGBindingManager.getInstance().OfficialBindWithPhoneVer(_context, _phonePrefix, _phoneNum, _verfleCode, this);
        }
    }

    /**
     * 手机号验证码基本输入判断
     *
     * @return isOk
     */
    private boolean CheckPhoneVer() {
        // Reads only the number and the code; the prefix is not read here because the spinner
        // listener already keeps _phonePrefix up to date.
        _phoneNum = phoneNum.getText().toString();
        _verfleCode = verfileCode.getText().toString();

        //手机号校验
        if (!RegulationUtil.checkPhoneRealse(_phoneNum, _context)) {
            return false;
        }

        // Only an empty code is rejected; its length and characters are left for the server to
        // judge.
        if (_verfleCode.isEmpty()) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10025"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 邮箱密码登录
     */
    private void LoginWithEmailPWD() {

        // Fills _email and _password, then sends the email-password login with this dialog as
        // listener.
        if (CheckEmailPWD()) {
            UGLoadingUtils.showLoading(_context);
            UGLoginManager.getInstance().OfficialLoginWithEmailPWD(_context, _email, _password, this);
        }
    }

    /**
     * 邮箱密码绑定
     */
    private void BindWithEmailPWD() {

        // Email-password binding, with results going to onBindingSuccess or onBindingFailed.
        if (CheckEmailPWD()) {
            UGLoadingUtils.showLoading(_context);
            UGBindingManager.getInstance().OfficialBindWithEmailPWD(_context, _email, _password, this);
        }
    }

    /**
     * 邮箱密码基本输入判断
     *
     * @return isOk
     */
    private boolean CheckEmailPWD() {
        // Reads from whatever email and password fields ReflashEmailPWD last bound; the email
        // check comes first, so a bad email gives the email toast even when the password is also
        // bad.
        _email = email.getText().toString();
        _password = password.getText().toString();


        //邮箱校验
        if (!RegulationUtil.checkEmailRealse(_email)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11008"), Toast.LENGTH_SHORT).show();
            return false;
        }
        //密码校验
        if (!RegulationUtil.checkUserPassword(_password)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_20040"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 邮箱验证码登录
     */
    private void LoginWithEmailVer() {
        // Fills _email and _verfleCode, then sends the email-code login.
        if (CheckEmailVer()) {
            UGLoadingUtils.showLoading(_context);
            UGLoginManager.getInstance().OfficialLoginWithEmailVer(_context, _email, _verfleCode, this);
        }
    }

    /**
     * 邮箱验证码绑定
     */
    private void BindWithEmailVer() {

        // Email-code binding with the same checks as the email-code login.
        if (CheckEmailVer()) {
            UGLoadingUtils.showLoading(_context);
            UGBindingManager.getInstance().OfficialBindWithEmailVer(_context, _email, _verfleCode, this);
        }
    }

    /**
     * 邮箱验证码基本输入判断
     *
     * @return isOk
     */
    private boolean CheckEmailVer() {
        // The email is checked before the code; both failures show a toast and return false.
        _email = email.getText().toString();
        _verfleCode = verfileCode.getText().toString();


        //邮箱校验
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

    /*
          控制展示了哪个面板
          1:手机号密码
          2:手机号验证码
          邮箱面板始终隐藏
       */
    private void showlinerLayoutWithType(View contentView) {
        // Each call hides the email panels, the history row, the privacy row and the other-login
        // row, whatever the type.
        emailpwd.setVisibility(View.GONE);
        emailver.setVisibility(View.GONE);
        historyLogin.setVisibility(View.GONE);
        privacyView.setVisibility(View.GONE);
        loginOther.setVisibility(View.GONE);

        // Types 3 and 4 fall to default and leave both phone panels as they were.
        switch (_custemLoginType) {
            case 1:
                phonepwd.setVisibility(View.VISIBLE);
                phonever.setVisibility(View.GONE);
                break;
            case 2:
                phonever.setVisibility(View.VISIBLE);
                phonepwd.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The left text (forgot password) shows only for types 1 and 3, and the right text hides
        // only for type 3; for type 2, for example, left is gone and right is visible.
        btnTxtLeft.setVisibility((_custemLoginType == 1 || _custemLoginType == 3) ? View.VISIBLE : View.GONE);
        btnTxtRight.setVisibility(_custemLoginType == 3 ? View.GONE : View.VISIBLE);
        // Runs after the visibility change, so each switch also resets the countdown and rebinds
        // the inputs.
        Reflashview(contentView);

    }


    /**
     * Puts the countdown back to 60 and cancels the timer so no further ticks arrive;
     * ReflashPhoneVer then restores the button to idle.
     */
    private void Reflashview(View contentView) {
        _time = 60;
        if (timer != null) {
            timer.cancel();
        }

        // Binds the phone-code inputs on every refresh, so phoneNum and verfileCode always point
        // at the code panel after this call.
        ReflashPhoneVer(contentView);
        ReflashHistoryPhone(contentView);

    }

    //历史登陆记录刷新
    private void ReflashHistoryPhone(View contentView) {
        // Rebinding the spinner here keeps phoneSpin pointing at the current layout even when the
        // stored history is missing.
        phoneSpin = contentView.findViewById(R.id.ug_signed_phone);
        try {
            // A stored value that is not a JSON array throws and is caught below, which leaves the
            // spinner without an adapter. No stored value or an empty array also leaves it untouched.
            String historyPhones = StoreUtils.getString(_context, "ug.history.phone");
            // No stored value leaves the spinner without an adapter, so it shows nothing.
            if (historyPhones == null) {
                return;
            }
            historyPhoneArray = new JSONArray(historyPhones);
            if (historyPhoneArray.length() <= 0) {
                return;
            }

            //历史记录手机号，不需要_phonePrefix,实际还是拿到的手机号进行查找
            String[] phoneArray = new String[historyPhoneArray.length()];
            // Labels are masked for display only; the raw numbers stay in historyPhoneArray.
            for (int i = 0; i < historyPhoneArray.length(); i++) {
                phoneArray[i] = maskPhoneNumber(historyPhoneArray.get(i).toString());
                Log.d("UGSDK", "phoneArray: " + i + ":" + phoneArray[i]);
            }
            // The adapter lists the masked labels in stored order, position for position with the
            // JSON array.
            ArrayAdapter spinnerAdapter = new ArrayAdapter(_context, R.layout.spinner_item, phoneArray);
            spinnerAdapter.setDropDownViewResource(R.layout.dropdown_stytle);
            phoneSpin.setAdapter(spinnerAdapter);

            phoneSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        Log.d("UGSDK", "下拉列表ke");
                        // A spinner position indexes the raw array, so _phoneNum gets the full
                        // number, not the masked label.
                        _phoneNum = historyPhoneArray.get(i).toString();
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // Clearing the selection also clears the shared number until a Check method
                    // reads the phone field again.
                    _phoneNum = "";
                }
            });

            // Makes the first stored number the initial selection.
            phoneSpin.setSelection(0);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    //手机号密码刷新
    private void ReflashPhonePWD(View contentView) {
        // Builds the prefix spinner of the password panel from GlobalConfig. _phonePrefix is set
        // at once, so it has a value before any spinner callback. An empty prefix array or a saved
        // index past its end throws here.
        phonePre = contentView.findViewById(R.id.ug_phone_Pre_10);
        String[] _phonepres = GlobalConfig.getInstance().getPhonePrefixs();
        _phonePrefix = _phonepres[_phonePreIndex_pd];
        ArrayAdapter spinnerAdapter = new ArrayAdapter(_context, R.layout.spinner_item, _phonepres);
        spinnerAdapter.setDropDownViewResource(R.layout.dropdown_stytle);
        phonePre.setAdapter(spinnerAdapter);

        phonePre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("official", "pos:" + i);
                _phonePreIndex_pd = i;
                // Both the index and the prefix are stored, so a later refresh reselects the same
                // entry and requests use the chosen prefix.
                _phonePrefix = _phonepres[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        phonePre.setSelection(_phonePreIndex_pd);

        // Rebinds phoneNum and password to the password panel's fields, replacing any earlier
        // binding of phoneNum.
        phoneNum = contentView.findViewById(R.id.ug_phone_num_10);
        password = contentView.findViewById(R.id.ug_phone_password_10);

    }

    //手机号验证码
    private void ReflashPhoneVer(View contentView) {
        // The code panel offers only the prefix "86", so index 0 is the only valid value of
        // _phonePreIndex_vc.
        phonePre = contentView.findViewById(R.id.ug_phone_Pre_11);
        String[] _phonepres = {"86"};
        _phonePrefix = _phonepres[_phonePreIndex_vc];
        ArrayAdapter spinnerAdapter = new ArrayAdapter(_context, R.layout.spinner_item, _phonepres);
        spinnerAdapter.setDropDownViewResource(R.layout.dropdown_stytle);
        phonePre.setAdapter(spinnerAdapter);

        phonePre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("official", "pos:" + i);
                _phonePreIndex_vc = i;
                _phonePrefix = _phonepres[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        phonePre.setSelection(_phonePreIndex_vc);

        // phoneNum now refers to the code panel's field, which every phone Check method reads.
        phoneNum = contentView.findViewById(R.id.ug_phone_num_11);
        verfileCode = contentView.findViewById(R.id.ug_edit_phone_verifycode);
        //获取验证码

        btnVerification = contentView.findViewById(R.id.ug_btn_phone_verifycode);
        // A refresh always returns the button to idle: enabled, with its normal text and colour.
        btnVerification.setEnabled(true);
        btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_10029"));
        btnVerification.setBackground(ResourceUtils.getDrawable(_context, "R.drawable.ug_btn_chengse"));

        // The button is disabled straight away to stop a second send. It is enabled again if the
        // number fails the check, through SetUserInfo when the send fails, or when the countdown
        // ends.
        btnVerification.setOnClickListener(v -> {
            btnVerification.setEnabled(false);

            _phoneNum = phoneNum.getText().toString();
            if (RegulationUtil.checkPhoneRealse(_phoneNum, _context)) {
                UserApi.sendPhoneCode(0, _context, _phoneNum, _phonePrefix, new IApiListener<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // Replaces the old timer because a cancelled Timer rejects new tasks; the
                        // field must hold the new one so reset, error and dismiss can cancel it.
                        timer = new Timer();
                        TimerTask task = new TimerTask() {
                            public void run() {
                                SetBtnverificationInfo();
                            }
                        };
                        // A zero delay and a 1000 ms period give one tick at once and one per
                        // second after that, each posted to the handler.
                        timer.schedule(task, 0, 1000);

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Log.d("official", "sendPhoneCode" + code + msg);
                        // Routes the failure through the handler, which re-enables the button and
                        // shows the error on the UI thread.
                        SetUserInfo(code, msg);
                    }
                });
            } else {
                btnVerification.setEnabled(true);
            }


        });
    }

    //邮箱密码
    private void ReflashEmailPWD(View contentView) {

        // Rebinds email and password to the email panel; this replaces the password binding made
        // by ReflashPhonePWD.
        email = contentView.findViewById(R.id.ug_edit_email_20);
        password = contentView.findViewById(R.id.ug_edit_email_password);
    }

    //邮箱验证码
    private void ReflashEmailVer(View contentView) {
        // Rebinds btnVerification to the email code button, so later countdown ticks and error
        // resets update that button instead of the phone one.
        email = contentView.findViewById(R.id.ug_edit_email_21);
        verfileCode = contentView.findViewById(R.id.ug_edit_email_verifycode);

        //获取验证码

        btnVerification = contentView.findViewById(R.id.ug_btn_email_verifycode);
        btnVerification.setEnabled(true);
        btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_10029"));
        btnVerification.setBackground(ResourceUtils.getDrawable(_context, "R.drawable.ug_btn_chengse"));

        btnVerification.setOnClickListener(v -> {
            // Disabled before the email check; an invalid email shows a toast and re-enables it
            // right away.
            btnVerification.setEnabled(false);
            _email = email.getText().toString();
            if (!RegulationUtil.checkEmailRealse(_email)) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11008"), Toast.LENGTH_SHORT).show();
                btnVerification.setEnabled(true);
                return;
            }

            // Starts the same one-second countdown as the phone path on success; a failure goes to
            // SetUserInfo.
            UserApi.sendEmailCodeForLogin(1, _context, _email, new IApiListener() {
                @Override
                public void onSuccess(Object data) {
                    timer = new Timer();
                    TimerTask task = new TimerTask() {
                        public void run() {
                            SetBtnverificationInfo();
                        }
                    };
                    timer.schedule(task, 0, 1000);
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
     * Validates a full account form: phone, code, password, then an optional email. The first
     * failure shows its toast and stops the check. An empty email passes. All four fields must
     * have been bound by the Reflash methods before this runs.
     */
    private boolean CheckCreateOfficialAccountRealse() {


        _phoneNum = phoneNum.getText().toString();

        _verfleCode = verfileCode.getText().toString();
        _password = password.getText().toString();
        _email = email.getText().toString();

        if (!RegulationUtil.checkPhoneRealse(_phoneNum,_context )) {
            return false;
        }

        if (_verfleCode.isEmpty()) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11009"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!RegulationUtil.checkUserPassword(_password)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_20040"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!_email.isEmpty() && !RegulationUtil.checkEmailRealse(_email)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11008"), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Resets the shared type to 1 and stops the countdown. The timer field is set to null, so
     * later resets skip the cancel.
     */
    @Override
    public void dismiss() {
        _dialogType = 1;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        super.dismiss();
    }

    /**
     * The callback receives the user first; the dialog closes after that.
     */
    @Override
    public void onLoginSuccess(UGUser userData) {
        UGLoadingUtils.hideLoading();
        if (callback != null) {
            callback.onSocailChangeLoginSuccess(userData);
        }
        dismiss();

    }

    /**
     * A successful binding is reported through the same callback method as a login.
     */
    @Override
    public void onBindingSuccess(UGUser userData) {
        UGLoadingUtils.hideLoading();
        Log.d("official", "绑定成功");
        if (callback != null) {
            callback.onSocailChangeLoginSuccess(userData);
        }
        dismiss();
    }

    /**
     * The dialog stays open after a binding failure; SetUserInfo shows the reason and re-enables
     * the code button.
     */
    @Override
    public void onBindingFailed(int type, int code, String msg) {
        UGLoadingUtils.hideLoading();
        Log.d("official", "绑定失败：" + code + "|" + msg);
        SetUserInfo(code, msg);

    }

    @Override
    public void onLoginFailed(int code, String msg) {
        UGLoadingUtils.hideLoading();
        Log.d("official", "登录失败：" + code + "|" + msg);

        // Only type 3 closes the dialog on a login failure; the error is still posted and shown
        // afterwards.
        if (_dialogType == 3) {
            dismiss();
        }
        SetUserInfo(code, msg);
    }


    /**
     * Callable from any thread, because it only posts a message to the main-looper handler.
     */
    private void SetUserInfo(int code, String msg) {
        Message message = new Message();
        message.what = SET_USER_INFO;
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("msg", msg);


        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Called from the Timer thread once per second; the handler does the decrement and the view
     * update.
     */
    private void SetBtnverificationInfo() {
        Message message = new Message();
        message.what = SET_BTN_VERIFICATION_INFO;
        handler.sendMessage(message);
    }

    //设置协议文字的点击链接
    private void SetCheckBoxUrlAndColor(TextView txtview, String text, String userText, String privacyText) {
        int firIndex = text.indexOf('#');
        // Both indexes are taken from the template before its placeholders are replaced. The
        // second one is shifted by the length of the first link text minus 4, because the 4-char
        // "####" becomes userText. This assumes "####" comes before "****". For example, in "Agree
        // ####and****" with a 6-char userText, '*' is at 13 and the second link starts at
        // 13 + 6 - 4 = 15. If a marker is missing, indexOf gives -1 and setSpan rejects the negative start.
        int secIndex = text.indexOf('*') + userText.length() - 4;

        // "####" is replaced first, which shifts everything after it; the secIndex arithmetic
        // above relies on that order.
        text = text.replace("####", userText);
        text = text.replace("****", privacyText);

        // Each span opens the protocol web dialog with its localized title and the link read when
        // the dialog was built.
        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolWebDialog.ShowDialog(_context,ResourceUtils.getString(_context,"R.string.ug_protocol_user"),userProtocolUrl);

            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolWebDialog.ShowDialog(_context,ResourceUtils.getString(_context,"R.string.ug_protocol_privacy"),privacyProtocolUrl);
            }

        };

        SpannableString spannableString = new SpannableString(text);
        // Both spans use exclusive bounds, so each one covers exactly its link text and no
        // neighbouring characters.
        spannableString.setSpan(userSpan, firIndex, firIndex + userText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, secIndex, secIndex + privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtview.setText(spannableString);
        // LinkMovementMethod passes taps to the ClickableSpans; without it the link texts would
        // not react.
        txtview.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows only the first three and last four of an eleven-digit number, for example
     * "12345678901" becomes "123****8901". Any other string, such as one with a "+" or a length
     * other than eleven digits, is returned unchanged, and null becomes "".
     */
    private static String maskPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }

        // 验证是否为11位数字
        if (!phoneNumber.matches("\\d{11}")) {
            return phoneNumber;
        }

        // 使用正则表达式替换中间4位
        return phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

}
