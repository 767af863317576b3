/*
 * Shows a login dialog fragment where the user enters a phone number with a country prefix and
 * either a password or an SMS verification code. showDialog stores the dialog type in static
 * fields and shows a new instance. initView then binds the input views for the current input mode,
 * wires the close, submit and text-link buttons, and hides parts of the layout depending on the
 * type. Submitting validates the inputs and calls UserApi; on success it installs a UGLoginManager
 * result listener before passing the user to the manager, and failures go through SetUserInfo,
 * which shows a toast and resets the verification button. A java.util.Timer drives a one-second
 * countdown on the verification button; its ticks are posted through a Handler, and dismiss
 * cancels it.
 */
package com.ug.sdk.ui.dialog.OfficialDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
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

public class OfficialAccountPassLoginDialog extends BaseDialogFragment implements ILoginResultListener, IBindingResultListener {

    //View
    private Button btnVerification;
    /**
     * The Reflash* methods rebind these input fields, so each one points to the widget of the mode
     * currently shown. The Check* methods read text from whatever view the field holds at that
     * moment.
     */
    private EditText phoneNum;
    private EditText verfileCode;
    private EditText password;
    private CheckBox checkBox;
    private EditText email;
    /**
     * Containers for the phone+password form and the phone+code form; showlinerLayoutWithType
     * shows one of them and hides the other.
     */
    private LinearLayout phonepwd, phonever;
    private Spinner phonePre;
    private TextView tip;
    private TextView btnTxtLeft;
    private View divideView;
    private TextView btnTxtRight;
    private View rightDivideView;
    private TextView btnTxtVisitor;

    //DialogType
    private static int _dialogType = 1;
    private final String userProtocolUrl = GlobalConfig.getInstance().getUserProtocolUrl();
    private final String privacyProtocolUrl = GlobalConfig.getInstance().getPrivacyProtocolUrl();
    private static boolean _hasVisitor = false;

    //Data
    private String _phoneNum = "";
    private String _verfleCode;
    private String _password;
    private String _phonePrefix;
    private String _email;
    /**
     * The selected prefix spinner position is kept separately for each mode, so rebinding a
     * spinner restores it. A valid index must fit the prefix arrays built in ReflashPhonePWD and
     * ReflashPhoneVer, which have one entry each.
     */
    private int _phonePreIndex_pd = 0, _phonePreIndex_vc = 0;
    /**
     * Countdown seconds for the verification button. SetBtnverificationInfo decrements it once per
     * tick, and every reset sets it back to 60.
     */
    private int _time = 60;
    /**
     * Input mode that picks which views are bound and which request is sent: 1 phone+password, 2
     * phone+code, 3 email+password, 4 email+code, going by the views each Reflashview case binds.
     */
    private int _custemLoginType = 1;

    //Timer
    private Timer timer;
    /**
     * Built with the no-argument constructor, so the Handler is tied to the looper of the thread
     * that constructs the dialog. Timer ticks and error handling are posted through it, so _time
     * and the button are never touched directly on the Timer thread.
     */
    final Handler handler = new Handler();
    /**
     * Receives the logged-in or bound user. It stays null when the empty constructor is used,
     * which is why every use checks for null.
     */
    IChanegLoginCallback callback = null;

    // 灰色滤镜
    private ColorMatrixColorFilter filter;

    /**
     * Creates the Timer up front so Reflashview and dismiss have something to cancel. Also builds
     * the grey filter that is applied to the verification button while the countdown runs.
     */
    public OfficialAccountPassLoginDialog(Activity ctx, IChanegLoginCallback callback) {
        super(ctx);
        this.callback = callback;
        timer = new Timer();
        ColorMatrix colorFilterMatrix = new ColorMatrix();
        // Saturation 0 turns every colour into its grey value.
        colorFilterMatrix.setSaturation(0);
        filter = new ColorMatrixColorFilter(colorFilterMatrix);
    }

    /**
     * Empty constructor for framework re-creation of the fragment. callback, timer and filter stay
     * unset on this path, so code using callback or timer checks for null.
     */
    public OfficialAccountPassLoginDialog() {
    }

    /**
     * The base call runs first for its side effects, but its return value is ignored. The official
     * login layout is inflated instead and is not attached to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_official_pass_login_dialog, container, false);
    }

    /**
     * The type and visitor flag are static and shared by all instances. They are stored before the
     * instance is built because initView reads _dialogType from the static field.
     */
    public static void showDialog(Activity act, int DialogType, boolean hasVisitor, IChanegLoginCallback callback) {
        _dialogType = DialogType;
        _hasVisitor = hasVisitor;
        new OfficialAccountPassLoginDialog(act, callback).show(act.getFragmentManager().beginTransaction(), "OfficialAccountLoginDialog");
    }

    /**
     * showlinerLayoutWithType runs before the _dialogType checks below, so those checks can
     * override the link visibility it sets.
     */
    @Override
    protected void initView(View root) {
        TextView title = root.findViewById(R.id.ug_txt_title);
        btnTxtLeft = root.findViewById(R.id.ug_txt_btn_left);
        btnTxtLeft.setPaintFlags(btnTxtLeft.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
        divideView = root.findViewById(R.id.left_right_btn_divide);
        btnTxtRight = root.findViewById(R.id.ug_txt_btn_right);
        btnTxtRight.setPaintFlags(btnTxtRight.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        phonepwd = root.findViewById(R.id.ug_official_login_phone);
        phonever = root.findViewById(R.id.ug_official_login_phone_code);
        btnVerification = root.findViewById(R.id.ug_btn_phone_verifycode);

        showlinerLayoutWithType(root);

        ImageButton close = root.findViewById(R.id.ug_pass_login_btn_off);
        close.setOnClickListener(v -> {
            // If a local account is stored, the dialog simply closes; it exits the app first when
            // the anti-addiction flag is set. Without a stored account the user gets a tips
            // dialog: confirm exits the app, and cancel does nothing, so this dialog stays open.
            if (StoreUtils.contains(_context, "lmdpass.store.user")) { //有本地账号
                if (UGLoginManager.instance.isAntiAddiction) {
                    SystemUtils.exitApp(getActivity());// 退出当前，防沉迷登录界面
                }
                // Resets the manager's change-login flag before closing.
                if (UGLoginManager.getInstance().isChangeLogin) {
                    UGLoginManager.getInstance().isChangeLogin = false;
                }
                dismiss();
            } else {
                CommonTipsDialog.ResultCallBack confirm = new CommonTipsDialog.ResultCallBack() {
                    @Override
                    public void clickcallback() {
                        SystemUtils.exitApp(getActivity());
                    }
                };
                CommonTipsDialog.ResultCallBack cancel = new CommonTipsDialog.ResultCallBack() {
                    @Override
                    public void clickcallback() {

                    }
                };
                String tipTitle = ResourceUtils.getString(_context, "R.string.ug_10304");
                String content = ResourceUtils.getString(_context, "R.string.ug_quit_login");
                String btnConfirm = ResourceUtils.getString(_context, "R.string.ug_10104");
                String btnCancel = ResourceUtils.getString(_context, "R.string.ug_confirm_cancel");
                CommonTipsDialog.showDialog(_context, tipTitle, content, confirm, cancel, btnConfirm, btnCancel);
            }
        });
        Button send = root.findViewById(R.id.ug_btn_sendlogin);
        send.setText(ResourceUtils.getString(_context, "R.string.ug_11012"));
        // sendLoginWithType chooses the request from _custemLoginType, not from which form is
        // visible.
        send.setOnClickListener(v -> sendLoginWithType());

        btnTxtLeft.setClickable(true);
        btnTxtRight.setClickable(true);

        //修改密码
        btnTxtLeft.setOnClickListener(v -> {
            // Opens the reset-password dialog with the same type. This dialog is not dismissed
            // here.
            OfficialAccountReSetPwdDialog.showDialog(_context, _dialogType);
        });

        //切换登录
        btnTxtRight.setOnClickListener(v -> {
            // Dismissing first also resets the static _dialogType to 1 before the other login
            // dialog opens with its own arguments and an empty callback.
            dismiss();
            OfficialAccountLoginDialog.showDialog(_context, 2, false, true, new IChanegLoginCallback() {
                @Override
                public void onSocailChangeLoginSuccess(UGUser ugUser) {

                }
            });
        });

        // Types 1 and 4 hide both text links, whatever showlinerLayoutWithType set for the mode.
        if (_dialogType == 1) {
            btnTxtLeft.setVisibility(View.GONE);//修改密码
            btnTxtRight.setVisibility(View.GONE);
        } else if (_dialogType == 4) {
            btnTxtLeft.setVisibility(View.GONE);
            btnTxtRight.setVisibility(View.GONE);
        }
        // Runs last, after every view used by these two methods has been bound.
        flashPhoneHistoryView(root);
        flashView(root);
    }

    /**
     * Looks for the history icon in root, or in the dialog window's decor view when root is null.
     * AccountInputHistoryPopup gets the icon even if it is still null, and a chosen number is
     * written into whichever phone field is currently bound.
     */
    private void flashPhoneHistoryView(View root) {
        View phoneHistoryIv = null;
        if (root == null) {
            Dialog dialog = getDialog();
            Window window = null;
            if (dialog != null) {
                window = dialog.getWindow();
            }
            if (window != null) {
                root = window.getDecorView();
            }
        }

        if (root != null) {
            phoneHistoryIv = root.findViewById(R.id.ug_account_history_iv);
        }

        AccountInputHistoryPopup.setHistoryVisibility(phoneHistoryIv, phoneNumber -> {
            if (phoneNum != null) {
                phoneNum.setText(phoneNumber);
            }
        });
    }

    /**
     * Only type 1 changes the layout. It hides the text-link row, third-party login and privacy
     * block, and moves the confirm area down by 80dp converted to pixels; for example, 80 × 2.75
     * density gives 220 px after the int cast.
     */
    private void flashView(View root) {
        if (_dialogType == 1) {
            root.findViewById(R.id.ug_text_btns).setVisibility(View.GONE);
            root.findViewById(R.id.ug_third_login).setVisibility(View.GONE);
            root.findViewById(R.id.ug_main_login_privacy).setVisibility(View.GONE);
            View phoneConfirm = root.findViewById(R.id.ug_phone_confirm);
            ViewGroup.MarginLayoutParams phoneConfirmLp = (ViewGroup.MarginLayoutParams) phoneConfirm.getLayoutParams();
            phoneConfirmLp.topMargin = (int) (80 * getResources().getDisplayMetrics().density);
            phoneConfirm.setLayoutParams(phoneConfirmLp);
        }
    }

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
        }
    }

    /**
     * Only modes 1 and 2 have a login path. For any other mode the submit button does nothing.
     */
    private void sendLoginWithType() {
        switch (_custemLoginType) {
            case 1:
                LoginWithPhonePWD();
                break;
            case 2:
                LoginWithPhoneVer();
                break;
        }
    }

    /**
     * Validates, reports the click event, shows loading, then calls the API. Both callbacks move
     * to the UI thread, and both hide the loading indicator.
     */
    private void LoginWithPhonePWD() {
        if (CheckPhonePWD()) {
            SDKManager.getInstance().
                    onHandlePostException(Constants.EventCode.LMD_Click_Login_LmdAccount, "LMD_Click_Login_LmdAccount");
            UGLoadingUtils.showLoading(_context);
            // Captures the number validated on this tap, so the history records that number even
            // if _phoneNum changes before the response arrives.
            String finalPhoneNumber = _phoneNum;
            UserApi.LoginOfficialAccountWithPhonePwd(0, _context, _phonePrefix, finalPhoneNumber, _password, new IApiListener<UGUser>() {
                @Override
                public void onSuccess(UGUser data) {
                    // Saved on whatever thread runs the API callback, before the switch to the UI
                    // thread.
                    AccountInputHistoryPopup.savePhoneNumberHistory(_context, finalPhoneNumber);
                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGLoadingUtils.hideLoading();
                            // In this flow the dialog closes before the manager listener is
                            // installed.
                            dismiss();
                            // Set before the onLoginSuccess call below. On success it passes the
                            // API's data to callback and the manager-supplied user to SDKManager,
                            // both with type 7. On failure it passes the error code and message to
                            // SDKManager.
                            UGLoginManager.getInstance().loginResultListener = new ILoginResultListener() {
                                @Override
                                public void onLoginSuccess(UGUser ugUser) {
                                    if (callback != null) {
                                        callback.onSocailChangeLoginSuccess(data);
                                    }
                                    SDKManager.getInstance().onLoginSuccess(7, ugUser, _context);
                                }

                                @Override
                                public void onLoginFailed(int errorCode, String msg) {
                                    SDKManager.getInstance().onLoginFailed(7, errorCode, msg);
                                }
                            };
                            UGLoginManager.getInstance().onLoginSuccess(7, data);
                        }
                    });
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGLoadingUtils.hideLoading();
                            // SetUserInfo picks the toast text and also resets the verification
                            // button.
                            SetUserInfo(errorCode, errorMsg);
                        }
                    });
                }
            });
        }
    }

    private void BindWithPhonePWD() {
        if (CheckPhonePWD()) {
            UGLoadingUtils.showLoading(_context);
            UGBindingManager.getInstance().OfficialBindWithPhonePWD(_context, _phonePrefix, _phoneNum, _password, this);
        }
    }

    /**
     * Copies both inputs into fields first, then checks the phone before the password and returns
     * false at the first failure. Only a password failure shows a toast here.
     */
    private boolean CheckPhonePWD() {
        _phoneNum = phoneNum.getText().toString();
        _password = password.getText().toString();

        if (!RegulationUtil.checkPhoneRealse(_phoneNum, _context)) {
            return false;
        } else if (!RegulationUtil.checkUserPassword(_password)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_20040"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Same flow as LoginWithPhonePWD, but calls the combined login-and-register endpoint with the
     * code. This flow dismisses only after the manager listener is installed.
     */
    private void LoginWithPhoneVer() {
        if (CheckPhoneVer()) {
            SDKManager.getInstance().
                    onHandlePostException(Constants.EventCode.LMD_Click_Login_LmdAccount, "LMD_Click_Login_LmdAccount");
            UGLoadingUtils.showLoading(_context);
            String finalPhoneNumber = _phoneNum;
            UserApi.LoginAndRegisterOfficialAccountWithPhoneVef(0, _context, _phonePrefix, finalPhoneNumber, _verfleCode, new IApiListener<UGUser>() {
                @Override
                public void onSuccess(UGUser data) {
                    AccountInputHistoryPopup.savePhoneNumberHistory(_context, finalPhoneNumber);
                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGLoadingUtils.hideLoading();
                            UGLoginManager.getInstance().loginResultListener = new ILoginResultListener() {
                                @Override
                                public void onLoginSuccess(UGUser ugUser) {
                                    if (callback != null) {
                                        callback.onSocailChangeLoginSuccess(data);
                                    }
                                    SDKManager.getInstance().onLoginSuccess(7, ugUser, _context);
                                }

                                @Override
                                public void onLoginFailed(int errorCode, String msg) {
                                    SDKManager.getInstance().onLoginFailed(7, errorCode, msg);
                                }
                            };
                            dismiss();
                            UGLoginManager.getInstance().onLoginSuccess(7, data);
                        }
                    });
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGLoadingUtils.hideLoading();
                            SetUserInfo(errorCode, errorMsg);
                        }
                    });
                }
            });
        }
    }

    private void BindWithPhoneVer() {
        if (CheckPhoneVer()) {
            UGLoadingUtils.showLoading(_context);
            UGBindingManager.getInstance().OfficialBindWithPhoneVer(_context, _phonePrefix, _phoneNum, _verfleCode, this);
        }
    }

    /**
     * The code is only checked for being non-empty; no length or digit check is made here. A phone
     * failure shows no toast from this method.
     */
    private boolean CheckPhoneVer() {
        _phoneNum = phoneNum.getText().toString();
        _verfleCode = verfileCode.getText().toString();

        if (!RegulationUtil.checkPhoneRealse(_phoneNum, _context)) {
            return false;
        } else if (_verfleCode.isEmpty()) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10025"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void LoginWithEmailPWD() {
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

    private boolean CheckEmailPWD() {
        _email = email.getText().toString();
        _password = password.getText().toString();
        if (!RegulationUtil.checkEmailRealse(_email)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11008"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!RegulationUtil.checkUserPassword(_password)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_20040"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void LoginWithEmailVer() {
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

    private boolean CheckEmailVer() {
        _email = email.getText().toString();
        _verfleCode = verfileCode.getText().toString();

        if (!RegulationUtil.checkEmailRealse(_email)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11008"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (_verfleCode.isEmpty()) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10025"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Visibility per mode: the phone+password form only for 1 and the phone+code form only for 2;
     * the left link and divider for 1 and 3; the right link for every mode except 3. For example,
     * mode 2 shows the code form and the right link and hides the left link and divider.
     */
    private void showlinerLayoutWithType(View v) {
        phonepwd.setVisibility(_custemLoginType == 1 ? View.VISIBLE : View.GONE);
        phonever.setVisibility(_custemLoginType == 2 ? View.VISIBLE : View.GONE);

        btnTxtLeft.setVisibility((_custemLoginType == 1 || _custemLoginType == 3) ? View.VISIBLE : View.GONE);
        divideView.setVisibility((_custemLoginType == 1 || _custemLoginType == 3) ? View.VISIBLE : View.GONE);
        btnTxtRight.setVisibility((_custemLoginType == 3) ? View.GONE : View.VISIBLE);

        Reflashview(v);
    }

    /**
     * Resets the countdown and cancels the timer, so a newly bound mode starts without a countdown
     * running. A cancelled java.util.Timer cannot schedule again, which is why the send-code
     * success paths create a new one.
     */
    private void Reflashview(View v) {
        _time = 60;
        if (timer != null) {
            timer.cancel();
        }
        // Each case sets the right link's label and binds that mode's inputs. Any other value
        // binds nothing and leaves the input fields as they were.
        switch (_custemLoginType) {
            case 1:
                btnTxtRight.setText(ResourceUtils.getString(_context, "R.string.ug_11014"));
                ReflashPhonePWD(v);
                break;
            case 2:
                btnTxtRight.setText(ResourceUtils.getString(_context, "R.string.ug_11015"));
                ReflashPhoneVer(v);
                break;
            case 3:
                btnTxtRight.setText(ResourceUtils.getString(_context, "R.string.ug_11016"));
                ReflashEmailPWD(v);
                break;
            case 4:
                btnTxtRight.setText(ResourceUtils.getString(_context, "R.string.ug_11017"));
                ReflashEmailVer(v);
                break;
        }
    }

    /**
     * Binds the prefix spinner and inputs with the _10 suffix; CheckPhonePWD reads phoneNum and
     * password from here.
     */
    private void ReflashPhonePWD(View v) {

        phonePre = v.findViewById(R.id.ug_phone_Pre_10);
        // The prefix list has one entry, so _phonePreIndex_pd has to stay 0 or the lookup below
        // throws ArrayIndexOutOfBoundsException.
        String[] _phonepres = new String[]{"86"};
        {
            // The prefix is seeded from the saved index before the listener exists, so
            // _phonePrefix has a value even if the spinner never reports a selection.
            _phonePrefix = _phonepres[_phonePreIndex_pd];
            //建立ArrayAdapter对象
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context, R.layout.spinner_item, _phonepres);
            //设置下拉框式的风格
            adapter.setDropDownViewResource(R.layout.dropdown_stytle);
            //设置适配器
            phonePre.setAdapter(adapter);
            //设置下拉框的选择监听器
            phonePre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view,
                                           int pos, long id) {
                    Log.d("official", "pos:" + pos);
                    _phonePreIndex_pd = pos;
                    _phonePrefix = _phonepres[pos];
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            //设置缺省显示
            phonePre.setSelection(_phonePreIndex_pd);
        }

        phoneNum = v.findViewById(R.id.ug_phone_num_10);
        password = v.findViewById(R.id.ug_phone_password_10);
    }

    /**
     * Like ReflashPhonePWD but with the _11 spinner and its own index, plus the code field and the
     * send-code button.
     */
    private void ReflashPhoneVer(View v) {
        phonePre = v.findViewById(R.id.ug_phone_Pre_11);
        String[] _phonepres = new String[]{"86"};
        {
            _phonePrefix = _phonepres[_phonePreIndex_vc];
            //建立ArrayAdapter对象
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context, R.layout.spinner_item, _phonepres);
            //设置下拉框式的风格
            adapter.setDropDownViewResource(R.layout.dropdown_stytle);
            //设置适配器
            phonePre.setAdapter(adapter);
            //设置下拉框的选择监听器
            phonePre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view,
                                           int pos, long id) {
                    Log.d("official", "pos:" + pos);
                    _phonePreIndex_vc = pos;
                    _phonePrefix = _phonepres[pos];
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            //设置缺省显示
            phonePre.setSelection(_phonePreIndex_vc);
        }
        phoneNum = v.findViewById(R.id.ug_phone_num_11);
        verfileCode = v.findViewById(R.id.ug_edit_phone_verifycode);
        btnVerification = v.findViewById(R.id.ug_btn_phone_verifycode);
        // Puts the button back in its idle state: enabled, default label, no grey filter. mutate
        // keeps the filter change from reaching other views that share the same drawable state.
        btnVerification.setEnabled(true);
        btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_10029"));
        btnVerification.getBackground().mutate().clearColorFilter();

        btnVerification.setOnClickListener(v1 -> {
            // Disabled at once so repeated taps cannot send several requests. Every failure
            // re-enables it, either directly or through SetUserInfo.
            btnVerification.setEnabled(false);
            _phoneNum = phoneNum.getText().toString();
            if (RegulationUtil.checkPhoneRealse(_phoneNum, _context)) {
                // _phonePrefix comes from the spinner listener or from the seeded default.
                UserApi.sendPhoneCode(0, _context, _phoneNum, _phonePrefix, new IApiListener<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // A new Timer is made because the previous one may have been cancelled.
                        // The first tick runs at once, then every 1000 ms.
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                SetBtnverificationInfo();
                            }
                        }, 0, 1000);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        Log.d("official", "sendPhoneCode" + errorCode + errorMsg);
                        SetUserInfo(errorCode, errorMsg);
                    }
                });
            } else {
                btnVerification.setEnabled(true);
            }
        });
    }

    /**
     * Mode 3 binds only the email and password inputs; it has no spinner and no code button.
     */
    private void ReflashEmailPWD(View v) {
        email = v.findViewById(R.id.ug_edit_email_20);
        password = v.findViewById(R.id.ug_edit_email_password);
    }

    /**
     * Mode 4 copies the phone-code setup using the email field and the email send-code button.
     */
    private void ReflashEmailVer(View v) {
        email = v.findViewById(R.id.ug_edit_email_21);
        verfileCode = v.findViewById(R.id.ug_edit_email_verifycode);
        btnVerification = v.findViewById(R.id.ug_btn_email_verifycode);
        btnVerification.setEnabled(true);
        btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_10029"));
        btnVerification.getBackground().mutate().clearColorFilter();

        btnVerification.setOnClickListener(v1 -> {
            btnVerification.setEnabled(false);
            _email = email.getText().toString();
            // An invalid email shows a toast and re-enables the button before any request is sent.
            if (!RegulationUtil.checkEmailRealse(_email)) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11008"), Toast.LENGTH_SHORT).show();
                btnVerification.setEnabled(true);
                return;
            }

            UserApi.sendEmailCodeForLogin(1, _context, _email, new IApiListener() {
                @Override
                public void onSuccess(Object result) {
                    // Starts the same countdown as the phone path.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            SetBtnverificationInfo();
                        }
                    }, 0, 1000);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    Log.d("official", "sendemailCode" + errorCode + errorMsg);
                    SetUserInfo(errorCode, errorMsg);
                }
            });
        });
    }

    private boolean CheckCreateOfficialAccountRealse() {
        _phoneNum = phoneNum.getText().toString();
        _verfleCode = verfileCode.getText().toString();
        _password = password.getText().toString();
        _email = email.getText().toString();

        if (!RegulationUtil.checkPhoneRealse(_phoneNum, _context)) {
            return false;
        } else if (_verfleCode.isEmpty()) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11009"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!RegulationUtil.checkUserPassword(_password)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_20040"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!_email.isEmpty() && !RegulationUtil.checkEmailRealse(_email)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11008"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Resets the shared static type to 1 and cancels and drops the timer, so no further ticks
     * reach SetBtnverificationInfo after the dialog closes.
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
     * Called when this dialog is passed as the listener to UGLoginManager. It reports a
     * change-login success with the user's own account type, then notifies callback and closes.
     */
    @Override
    public void onLoginSuccess(UGUser ugUser) {
        UGLoadingUtils.hideLoading();
        SDKManager.getInstance().onChangeLoginSuccess(ugUser.getAccountType(), ugUser, _context);
        if (callback != null) {
            callback.onSocailChangeLoginSuccess(ugUser);
        }
        dismiss();
    }

    /**
     * Hides loading and hands the bound user to callback through the same success method the login
     * flows use, then closes.
     */
    @Override
    public void onBindingSuccess(UGUser ugUser) {
        UGLoadingUtils.hideLoading();
        Log.d("official", "绑定成功");
        if (callback != null) {
            callback.onSocailChangeLoginSuccess(ugUser);
        }
        dismiss();
    }

    /**
     * Failures hide loading, log, and hand the message to SetUserInfo. The dialog stays open so
     * the user can retry.
     */
    @Override
    public void onBindingFailed(int type, int code, String msg) {
        UGLoadingUtils.hideLoading();
        Log.d("official", "绑定失败：" + code + "|" + msg);
        SetUserInfo(code, msg);
    }

    @Override
    public void onLoginFailed(int errorCode, String errorMsg) {
        UGLoadingUtils.hideLoading();
        Log.d("official", "登录失败：" + errorCode + "|" + errorMsg);
        SetUserInfo(errorCode, errorMsg);
    }

    /**
     * Everything goes through handler, so callers on any thread are handled the same way. It stops
     * the countdown, resets _time to 60 and restores the verification button if one is bound.
     */
    private void SetUserInfo(int errorCode, String msg) {
        handler.post(() -> {
            if (timer != null) {
                timer.cancel();
            }
            _time = 60;
            if (btnVerification != null) {
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnVerification.setEnabled(true);
                        btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_10029"));
                        btnVerification.getBackground().mutate().clearColorFilter();
                    }
                });
            }
            // ec must be non-null here. An empty string means there is no mapped text for the
            // code, and the raw message is shown instead.
            String ec = Constants.ErrorCode.getErrorCode(errorCode);
            if (!ec.isEmpty()) {
                Toast.makeText(_context, ec, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each tick decrements _time. For example, starting from 60, the first tick shows 59s, the
     * 60th shows 0s, and the 61st reaches -1, which cancels the timer, resets _time to 60 and
     * re-enables the button.
     */
    private void SetBtnverificationInfo() {
        handler.post(() -> {
            _time--;
            // Comparing with -1 rather than 0 lets the label show 0s for one tick before the
            // button resets.
            if (_time == -1) {
                if (timer != null) {
                    timer.cancel();
                }
                _time = 60;
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnVerification.setEnabled(true);
                        btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_10029"));
                        btnVerification.getBackground().mutate().clearColorFilter();
                    }
                });
            } else {
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_11005") + "(" + _time + "s)");
                        btnVerification.setEnabled(false);
                        // Greys the button with the zero-saturation filter built in the
                        // constructor; the reset branch above clears it.
                        btnVerification.getBackground().mutate().setColorFilter(filter);
                    }
                });
            }
        });
    }

    private void SetCheckBoxUrlAndColor(TextView tipView, String originString, String userString, String privacyString) {
        int userStartIndex = originString.indexOf('#');
        int privacyStartIndex = originString.indexOf('*') + userString.length() - 4;

        String str = originString.replace("####", userString)
                .replace("****", privacyString);

        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolWebDialog.ShowDialog(_context, ResourceUtils.getString(_context, "R.string.ug_protocol_user"), userProtocolUrl);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolWebDialog.ShowDialog(_context, ResourceUtils.getString(_context, "R.string.ug_protocol_privacy"), privacyProtocolUrl);
            }
        };
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(userSpan, userStartIndex, userStartIndex + userString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, privacyStartIndex, privacyStartIndex + privacyString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(spannableString);
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void tip(String text, Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(act, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isChecked() {
        return _dialogType != 2 || checkBox.isChecked();
    }

    private void closeAction() {
        if (StoreUtils.contains(_context, "lmdpass.store.user")) { //有本地账号
            dismiss();
        } else {
            CommonTipsDialog.ResultCallBack confirm = new CommonTipsDialog.ResultCallBack() {
                @Override
                public void clickcallback() {
                    SystemUtils.exitApp(getActivity());
                }
            };
            CommonTipsDialog.ResultCallBack cancel = new CommonTipsDialog.ResultCallBack() {
                @Override
                public void clickcallback() {

                }
            };
            String title = ResourceUtils.getString(_context, "R.string.ug_10304");
            String content = ResourceUtils.getString(_context, "R.string.ug_quit_login");
            String btnConfirm = ResourceUtils.getString(_context, "R.string.ug_10104");
            String btnCancel = ResourceUtils.getString(_context, "R.string.ug_confirm_cancel");
            CommonTipsDialog.showDialog(_context, title, content, confirm, cancel, btnConfirm, btnCancel);
        }
        SDKManager.getInstance().onLoginFailed(7, -1, "User cancel login.");
    }

}
