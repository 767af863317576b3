/*
 * Shows a dialog fragment that resets an official account password by phone or by email through
 * OfficialAccountResetPWDManager. The user first requests a verification code. On success a
 * once-per-second Timer posts ticks to a Handler, which counts the send button down and grays it
 * out. The reset button then validates the form, copies its inputs into the underscore-prefixed
 * string fields and submits them. Failures from these requests go through SetUserInfo, which stops
 * the countdown, re-enables the send button and shows a toast. The static showDialog methods save
 * and set the SDK binding flag and may set a static listener; dismiss restores the flag and clears
 * the listener.
 */
package com.ug.sdk.ui.dialog.OfficialDialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.utils.RegulationUtil;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.resetpwd.IResetPWDCallback;
import com.ug.sdk.service.resetpwd.OfficialAccountResetPWDManager;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.utils.UGLoadingUtils;

import java.util.Timer;
import java.util.TimerTask;

public class OfficialAccountReSetPwdDialog extends BaseDialogFragment {
    /**
     * Static, so it is shared by all instances. The listener overload of showDialog overwrites it,
     * the other overload leaves it as it is, and dismiss clears it. Only the phone reset path
     * reports to it.
     */
    private static IApiListener<Integer> _listener;
    /**
     * 1 selects the phone form and 2 the email form; showlinerLayoutWithType and ReflashView
     * switch on this value.
     */
    private int _resetType = 1;
    /** The SDK binding flag from before this screen set it; dismiss puts it back. */
    private boolean wasBinding;



    private LinearLayout phoneReset;
    private Spinner phonePre;
    private EditText phoneNum;
    /**
     * These input fields point at the views of whichever form ReflashPhoneView or ReflashEmailView
     * bound last, which is the form currently shown, so the checks and the countdown act on that
     * form.
     */
    private EditText verfileCode;
    private EditText password;
    private Button btnSendVerfile;
    private EditText rePassword;

    private LinearLayout emailReset;

    private EditText email;

    /**
     * Kept across rebuilds of the phone form so setSelection restores the earlier choice; with the
     * one-entry prefix list it stays 0.
     */
    private int _phonePreIndex = 0;

    /**
     * Each successful code send replaces this with a new Timer, since a cancelled java.util.Timer
     * cannot schedule again. It is null after dismiss, and also when the dialog is built through
     * the no-argument constructor.
     */
    private Timer timer;
    /**
     * Bound to the looper of the thread that constructs the dialog; timer ticks and failure
     * callbacks post here so that view changes run on that thread.
     */
    final Handler handler = new Handler();
    /**
     * Seconds left in the countdown. It starts at 60 and is set back to 60 whenever the countdown
     * stops or the form is rebuilt.
     */
    private int _time = 60;
    /**
     * Zero-saturation filter that draws the send button background in grayscale while the
     * countdown runs.
     */
    private ColorMatrixColorFilter filter;

    private String _phonePrefix;
    private String _phoneNum;
    private String _verfleCode;
    private String _email;
    private String _password;
    private String _rePassword;

    /**
     * Builds the grayscale filter once and an initial Timer, so the first ReflashView call has a
     * Timer to cancel.
     */
    public OfficialAccountReSetPwdDialog(Activity context) {
        super(context);
        timer = new Timer();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        filter = new ColorMatrixColorFilter(cm);
    }

    /**
     * Fragments need a public no-argument constructor so the platform can recreate them. This path
     * leaves timer and filter unset, so code using timer checks for null.
     */
    public OfficialAccountReSetPwdDialog() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_official_change_password_dialog, container, false);
    }

    public static void showDialog(Activity context, int tag) {
        OfficialAccountReSetPwdDialog dialog = new OfficialAccountReSetPwdDialog(context);
        // show only queues a fragment transaction. The binding flag is read and forced to true
        // right after that, and dismiss later writes the saved value back.
        dialog.show(context.getFragmentManager().beginTransaction(), "OfficialAccountReSetPwdDialog");
        //SDK业务层绑定事件
        dialog.wasBinding = SDKManager.getInstance().GetBinding();
        SDKManager.getInstance().SetBinding(true);
    }
    public static void showDialog(Activity context, int tag, IApiListener<Integer> listener) {
        OfficialAccountReSetPwdDialog dialog = new OfficialAccountReSetPwdDialog(context);
        // Set before show, so callbacks from this dialog reach the new listener; it also replaces
        // any listener held for a dialog that is still open.
        _listener = listener;
        dialog.show(context.getFragmentManager().beginTransaction(), "OfficialAccountReSetPwdDialog");
        //SDK业务层绑定事件
        dialog.wasBinding = SDKManager.getInstance().GetBinding();
        SDKManager.getInstance().SetBinding(true);
    }

    @Override
    protected void initView(View rootview) {

        // Both form containers must be bound before showlinerLayoutWithType, which toggles their
        // visibility and binds the inputs of the selected form.
        phoneReset = rootview.findViewById(R.id.ug_phone);
        emailReset = rootview.findViewById(R.id.ug_email);

        showlinerLayoutWithType(rootview);

        ImageButton offBtn = rootview.findViewById(R.id.ug_btn_off);
        offBtn.setOnClickListener(view -> dismiss());

        Button resetBtn = rootview.findViewById(R.id.ug_btn_reset);
        resetBtn.setOnClickListener(view -> sendResetPWD());

        Button phoneBtn = rootview.findViewById(R.id.ug_btn_phone_reset);
        Button emailBtn = rootview.findViewById(R.id.ug_btn_email_reset);
        // Switching mode rebuilds the chosen form, which cancels any running countdown. The
        // selected tab gets black text on one drawable, and the other tab gets white text on
        // another.
        phoneBtn.setOnClickListener(view -> {
            _resetType = 1;
            showlinerLayoutWithType(rootview);
            phoneBtn.setTextColor(Color.parseColor("#FF000000"));
            phoneBtn.setBackground(ResourceUtils.getDrawable(_context, "R.drawable.ug_btn_weixuanzhong"));
            emailBtn.setTextColor(Color.parseColor("#FFFFFFFF"));
            emailBtn.setBackground(ResourceUtils.getDrawable(_context, "R.drawable.ug_btn_blue"));
        });

        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _resetType = 2;
                showlinerLayoutWithType(rootview);
                phoneBtn.setTextColor(Color.parseColor("#FFffffff"));
                phoneBtn.setBackground(ResourceUtils.getDrawable(_context, "R.drawable.ug_btn_blue"));
                emailBtn.setTextColor(Color.parseColor("#FF000000"));
                emailBtn.setBackground(ResourceUtils.getDrawable(_context, "R.drawable.ug_btn_weixuanzhong"));
            }
        });

        // Both tab buttons are hidden, so from the UI the screen stays on the mode _resetType
        // starts with, the phone form.
        phoneBtn.setVisibility(View.GONE);
        emailBtn.setVisibility(View.GONE);
    }

    /**
     * Validates the visible form, which also copies its inputs into the string fields, then shows
     * loading and submits those fields; both callbacks hide loading. The phone path notifies
     * _listener with 0 on success, or with the code and message on failure. The email path only
     * dismisses or shows the error.
     */
    private void sendResetPWD() {
        if (_resetType == 1) {
            if (!CheckResetPhone()) {
                return;
            }
            UGLoadingUtils.showLoading(_context);
            OfficialAccountResetPWDManager.getInstance().resetOfficialAccountWithPhonePwd(0, _context, _phonePrefix, _phoneNum, _verfleCode, _password, _rePassword, new IResetPWDCallback() {

                @Override
                public void onResetPWDSuccess(String result) {
                    UGLoadingUtils.hideLoading();
                    if (_listener != null) {
                        _listener.onSuccess(0);
                    }
                    // dismiss also cancels the timer, clears the listener and restores the binding
                    // flag.
                    dismiss();
                }

                @Override
                public void onResetPWDFailed(int code, String msg) {
                    UGLoadingUtils.hideLoading();
                    if (_listener != null) {
                        _listener.onFailed(code, msg);
                    }
                    SetUserInfo(code, msg);
                }
            });
        } else {
            if (!CheckResetEmail()) {
                return;
            }
            UGLoadingUtils.showLoading(_context);
            OfficialAccountResetPWDManager.getInstance().resetOfficialAccountWithEmailPwd(0, _context, _email, _verfleCode, _password, _rePassword, new IResetPWDCallback() {
                @Override
                public void onResetPWDSuccess(String result) {
                    UGLoadingUtils.hideLoading();
                    dismiss();
                }

                @Override
                public void onResetPWDFailed(int code, String msg) {
                    UGLoadingUtils.hideLoading();
                    SetUserInfo(code, msg);
                }
            });
        }

    }

    /**
     * A type other than 1 or 2 hides both forms and binds no inputs.
     */
    public void showlinerLayoutWithType(View view) {
        phoneReset.setVisibility(_resetType == 1 ? View.VISIBLE:View.GONE);
        emailReset.setVisibility(_resetType == 2 ? View.VISIBLE:View.GONE);
        ReflashView(view);
    }

    /**
     * Stops any countdown and resets _time before rebinding the send button, so a countdown
     * started on one form never ticks on the other form's button.
     */
    private void ReflashView(View view) {
        if (timer != null) {
            timer.cancel();
        }
        _time = 60;
        switch (_resetType) {
            case 1:
                ReflashPhoneView(view);
                break;
            case 2:
                ReflashEmailView(view);
                break;
            default:
                break;
        }
    }

    /**
     * The adapter's single entry makes 0 the only valid _phonePreIndex, and the selection listener
     * keeps _phonePrefix in step with the spinner.
     */
    private void ReflashPhoneView(View view) {
        phonePre = view.findViewById(R.id.ug_spiner_phone);
        final String[] _phonepres = new String[] {"86"};
        _phonePrefix = _phonepres[_phonePreIndex];
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                _context,
                R.layout.spinner_item,
                _phonepres
        );

        spinnerArrayAdapter.setDropDownViewResource(R.layout.dropdown_stytle);
        phonePre.setAdapter(spinnerArrayAdapter);
        phonePre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                _phonePreIndex = i;
                _phonePrefix = _phonepres[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        phonePre.setSelection(_phonePreIndex);

        phoneNum = view.findViewById(R.id.ug_edit_phonenum);
        verfileCode = view.findViewById(R.id.ug_edit_phone_verification);
        password = view.findViewById(R.id.ug_phone_password);
        rePassword = view.findViewById(R.id.ug_edit_phone_repwd);

        btnSendVerfile = view.findViewById(R.id.ug_btn_phone_verification);
        // Puts the button into its idle state: enabled, initial label and background without the
        // gray filter. mutate keeps the filter change from reaching other views that share the
        // drawable.
        btnSendVerfile.setEnabled(true);
        btnSendVerfile.setText(ResourceUtils.getString(_context, "R.string.ug_10029"));
        btnSendVerfile.getBackground().mutate().clearColorFilter();
        btnSendVerfile.setOnClickListener(view1 -> {
            // Disabled at once to block repeated taps while the request is in flight. It is
            // re-enabled here when the number is invalid, or by SetUserInfo when sending fails; on
            // success the countdown keeps it disabled.
            btnSendVerfile.setEnabled(false);
            _phoneNum = phoneNum.getText().toString();
            if (!RegulationUtil.checkPhoneRealse(_phoneNum, _context)) {
                btnSendVerfile.setEnabled(true);
                return;
            }
            sendPhonecode();
        });
    }

    private void sendPhonecode() {
        // On success a fresh Timer fires at once and then every 1000 ms; each tick calls
        // SetBtnverificationInfo, which moves the countdown work onto the handler's thread.
        OfficialAccountResetPWDManager.getInstance().sendPhoneCode(1, _context, _phonePrefix, _phoneNum, new IResetPWDCallback() {
            @Override
            public void onResetPWDSuccess(String result) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        SetBtnverificationInfo();
                    }
                }, 0, 1000);
            }

            @Override
            public void onResetPWDFailed(int code, String msg) {
                SetUserInfo(code, msg);
            }
        });
    }

    private void ReflashEmailView(View view) {
        email = view.findViewById(R.id.ug_edit_email);
        verfileCode = view.findViewById(R.id.ug_edit_email_verification);
        password = view.findViewById(R.id.ug_email_password);
        rePassword = view.findViewById(R.id.ug_edit_email_repwd);

        btnSendVerfile = view.findViewById(R.id.ug_btn_email_verification);
        btnSendVerfile.setEnabled(true);
        btnSendVerfile.setText(ResourceUtils.getString(_context, "R.string.ug_10029"));
        btnSendVerfile.getBackground().mutate().clearColorFilter();
        // The email must pass the format check and then the existence check before sendEmailCode
        // runs. Either failure re-enables the button, directly or through SetUserInfo.
        btnSendVerfile.setOnClickListener(view1 -> {
            btnSendVerfile.setEnabled(false);
            _email = email.getText().toString();
            if (!RegulationUtil.checkEmailRealse(_email)) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11008"), Toast.LENGTH_SHORT).show();
                btnSendVerfile.setEnabled(true);
                return;
            }
            // Type 2 with an empty phone prefix and number checks the account by email alone.
            OfficialAccountResetPWDManager.getInstance().checkOfficialAccountExist(0, _context, 2, "", "", _email, new IResetPWDCallback() {
                @Override
                public void onResetPWDSuccess(String result) {
                    sendEmailCode();
                }

                @Override
                public void onResetPWDFailed(int code, String msg) {
                    SetUserInfo(code, msg);
                }
            });
        });
    }

    private void sendEmailCode() {
        OfficialAccountResetPWDManager.getInstance().sendEmailCode(1, _context, _email, new IResetPWDCallback() {
            @Override
            public void onResetPWDSuccess(String result) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        SetBtnverificationInfo();
                    }
                }, 0, 1000);
            }

            @Override
            public void onResetPWDFailed(int code, String msg) {
                SetUserInfo(code, msg);
            }
        });
    }


    /**
     * Reads all four inputs into the fields before checking, so sendResetPWD submits exactly what
     * was validated. Checks run in this order: phone format, non-empty code, password rule,
     * matching repeat; the first failure returns false.
     */
    private boolean CheckResetPhone() {
        _phoneNum = phoneNum.getText().toString();
        _verfleCode = verfileCode.getText().toString();
        _password = password.getText().toString();
        _rePassword = rePassword.getText().toString();
        if (!RegulationUtil.checkPhoneRealse(_phoneNum, _context)) {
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
        if (!_password.equals(_rePassword)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11011"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Same as CheckResetPhone except that the email format check runs last. For example, a blank
     * code together with a bad email shows only the missing-code message.
     */
    private boolean CheckResetEmail() {
        _email = email.getText().toString();
        _verfleCode = verfileCode.getText().toString();
        _password = password.getText().toString();
        _rePassword = rePassword.getText().toString();
        if (_verfleCode.isEmpty()) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11009"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!RegulationUtil.checkUserPassword(_password)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_20040"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!_password.equals(_rePassword)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11011"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!RegulationUtil.checkEmailRealse(_email)) {
            Toast.makeText(_context, ResourceUtils.getString(_context,"R.string.ug_11008"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void dismiss() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        _listener = null;
        SDKManager.getInstance().SetBinding(wasBinding);
        super.dismiss();
    }

    /**
     * Posts to the handler so the view changes run on its thread, whatever thread the callback
     * used. It stops the countdown and returns the send button to idle so the user can retry, then
     * shows a toast.
     */
    private void SetUserInfo(final int rescode, String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (timer != null) {
                    timer.cancel();
                }
                _time = 60;
                if (btnSendVerfile != null) {
                    btnSendVerfile.setEnabled(true);
                    btnSendVerfile.setText(ResourceUtils.getString(_context, "R.string.ug_10029"));
                    btnSendVerfile.getBackground().mutate().clearColorFilter();
                }
                // An empty string from the lookup means there is no local text for rescode, so the
                // callback's msg is shown instead.
                String error = Constants.ErrorCode.getErrorCode(rescode);
                if (!error.isEmpty()) {
                    Toast.makeText(_context, error, Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void SetBtnverificationInfo() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Each tick takes one second off. Starting from 60, the first tick shows 59s and
                // the 60th shows 0s. The 61st tick reaches -1, cancels the timer and restores the
                // idle button, about 60 seconds after the send succeeded.
                _time --;
                if (_time == -1) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    _time = 60;
                    btnSendVerfile.setEnabled(true);
                    btnSendVerfile.setText(ResourceUtils.getString(_context, "R.string.ug_10029"));
                    btnSendVerfile.getBackground().mutate().clearColorFilter();
                }
                else {
                    // Shows the countdown label with the seconds left in parentheses, and keeps
                    // the button disabled and gray.
                    btnSendVerfile.setText(ResourceUtils.getString(_context, "R.string.ug_11005") + "(" + _time+ "s)");
                    btnSendVerfile.setEnabled(false);
                    btnSendVerfile.getBackground().mutate().setColorFilter(filter);
                }
            }
        });
    }
}
