/*
 * Runs a dialog that takes a phone number with its prefix, an SMS verification code, a password
 * and its confirmation, then passes them to UGBindingManager to create or bind an official
 * account. showDialog records the SDK binding flag and forces it on, and dismiss restores it. The
 * verification button asks UserApi for a code, then a Timer ticks each second and posts through
 * the main-thread Handler to run a 60-second countdown on the button. Binding results come back
 * through the IBindingResultListener methods, which report to SDKManager and the callback, open
 * the login dialog and show a result tip.
 */
package com.ug.sdk.ui.dialog.OfficialDialog;

import android.app.Activity;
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
import com.ug.sdk.core.R;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.binding.IBindingResultListener;
import com.ug.sdk.service.binding.UGBindingManager;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.dialog.Common.CommonTipsDialog;
import com.ug.sdk.ui.dialog.IChanegLoginCallback;
import com.ug.sdk.ui.dialog.Protocol.ProtocolWebDialog;
import com.ug.sdk.ui.utils.UGLoadingUtils;

import java.util.Timer;
import java.util.TimerTask;

public class OfficialAccountRegisterDialog extends BaseDialogFragment implements IBindingResultListener{
    private EditText phoneNum;
    private EditText phoneVer;
    private EditText password;
    private EditText rePassword;
    private EditText email;
    private Button btnVerification;
    /**
     * Null when the fragment is built through the no-argument constructor. Only onBindingSuccess
     * checks it for null; every other use passes it unchanged to the next dialog.
     */
    private final IChanegLoginCallback _callback;
    /**
     * Cancelled and nulled by dismiss. Replaced with a new Timer on each successful code request,
     * because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer timer;

    /**
     * The underscore fields cache the text of the inputs. They are filled by
     * CheckCreateOfficialAccountRealse and by the verification click, and the create handler reads
     * them only after validation passes.
     */
    private String _phoneNum;
    private String _phonePrefix;
    private String _phoneVer;
    private String _password;
    private String _rePassword;
    private String _email;
    /**
     * Value 2 selects one title and opens the login dialog in mode 2. Any other value gives the
     * other title, but only 1 gives the bound button its text and click action.
     */
    private int accountOperationType = 2;
    /** The SDK binding flag from before this screen set it; dismiss puts it back. */
    private boolean wasBinding;

    /**
     * Seconds left on the code countdown. It is decremented before display, so the first tick
     * shows 59 and the 61st tick reaches -1 and resets it to 60.
     */
    private int _time = 60;
    /**
     * Bound to the thread that creates the dialog. Timer ticks and API callbacks post their UI
     * changes through it rather than touching views directly.
     */
    final Handler handler = new Handler();

    public OfficialAccountRegisterDialog(Activity context, IChanegLoginCallback listener, int AccountOperationType) {
        super(context);
        _callback=listener;
        accountOperationType = AccountOperationType;
        timer = new Timer();
    }

    /**
     * Fragments need a public no-argument constructor for recreation. On that path there is no
     * callback and no timer until a code is sent.
     */
    public OfficialAccountRegisterDialog(){_callback=null;}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_official_register_dialog, container, false);
    }

    public static void showDialog(Activity context, IChanegLoginCallback listener, int AccountOperationType){
        OfficialAccountRegisterDialog dialog = new OfficialAccountRegisterDialog(context, listener,AccountOperationType);
        dialog.show(context.getFragmentManager().beginTransaction(), "OfficialAccountRegisterDialog");

        // The previous flag is saved before it is forced true so dismiss can put it back.
        dialog.wasBinding = SDKManager.getInstance().GetBinding();
        SDKManager.getInstance().SetBinding(true);

    }

    @Override
    protected void initView(View view) {
        //input view
        phoneNum = view.findViewById(R.id.ug_edit_phonenum);
        phoneVer = view.findViewById(R.id.ug_edit_verification);
        password = view.findViewById(R.id.ug_edit_password);
        rePassword = view.findViewById(R.id.ug_edit_enpwd);
        email = view.findViewById(R.id.ug_edit_email);
        email.setVisibility(View.GONE);
        Spinner spiner = view.findViewById(R.id.ug_spiner_phone);

        // The spinner listener maps a position back into this same array, so the adapter and the
        // lookup must share it and keep the same order.
        final String[] phonepre = {"86"};
        _phonePrefix = phonepre[0];
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(_context,R.layout.spinner_item, phonepre);
        arr_adapter.setDropDownViewResource(R.layout.dropdown_stytle);
        spiner.setAdapter(arr_adapter);
        spiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                _phonePrefix = phonepre[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        TextView tvtitle = view.findViewById(R.id.ug_title);
        // The title depends only on whether the type is 2. Every other value falls to the second
        // string.
        if (accountOperationType ==2 ){
            tvtitle.setText(ResourceUtils.getString(_context, "R.string.ug_10033"));
        }else {
            tvtitle.setText(ResourceUtils.getString(_context, "R.string.ug_10021"));
        }

        //off button
        ImageButton btnOff = view.findViewById(R.id.ug_btn_off);
        btnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        //have accoutn button
        Button btnBound = view.findViewById(R.id.ug_btn_bound);
        // This button opens the login dialog in the same mode as this screen and closes this one.
        // For types other than 1 and 2 it keeps its layout text and has no listener.
        if (accountOperationType ==2) {
            btnBound.setText("账号登录");
            btnBound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OfficialAccountLoginDialog.showDialog(_context, 2, false, _callback);
                    dismiss();
                }
            });
        }else if (accountOperationType == 1){
            btnBound.setText(ResourceUtils.getString(_context, "R.string.ug_10023"));
            btnBound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OfficialAccountLoginDialog.showDialog(_context, 1, false, _callback);
                    dismiss();
                }
            });
        }

        //creat button
        Button btnCreat = view.findViewById(R.id.ug_btn_accountCreate);
        btnCreat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation reads every input into the cached fields and stops at the first rule
                // that fails.
                if (!CheckCreateOfficialAccountRealse())
                    return;
                if (!_password.equals(_rePassword)){
                    ResourceUtils.showTip(_context, ResourceUtils.getString(_context, "ug_11011"));
                }

                // Two listeners are passed. On success, each one opens the login dialog for the
                // current mode and dismisses this dialog. The binding listener also forwards its
                // success and failure to this class's own handlers.
                UGBindingManager.getInstance().officialbinding(_context, _phonePrefix, _phoneNum,
                _password, _rePassword, _phoneVer, _email, new IBindingResultListener() {
                    @Override
                    public void onBindingSuccess(UGUser user) {
                        if (accountOperationType ==2 ){
                            //跳转登陆onBindingSuccess
                            OfficialAccountLoginDialog.showDialog(_context,2,false,_callback);
                        }else if (accountOperationType == 1){
                            OfficialAccountLoginDialog.showDialog(_context,1,false,_callback);
                        }
                        // Dismissing here cancels the countdown and restores the binding flag
                        // before SDKManager is told of the bind in onBindingSuccess.
                        dismiss();
                        OfficialAccountRegisterDialog.this.onBindingSuccess(user);
                    }

                    @Override
                    public void onBindingFailed(int type, int code, String msg) {

                        OfficialAccountRegisterDialog.this.onBindingFailed(type, code, msg);
                    }

                }, new IApiListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (accountOperationType ==2 ){
                            OfficialAccountLoginDialog.showDialog(_context,2,false,_callback);
                        }else if (accountOperationType == 1){
                            OfficialAccountLoginDialog.showDialog(_context,1,false,_callback);
                        }
                        dismiss();
                    }

                    @Override
                    public void onFailed(int ret_code, String msg) {

                    }
                });

            }
        });

        //验证码button
        btnVerification = view.findViewById(R.id.ug_btn_verification);
        btnVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled at once to block repeat taps while the request is
                // pending. It is enabled again on a rejected number, on a failed request through
                // SetUserInfo, or when the countdown ends.
                btnVerification.setEnabled(false);
                _phoneNum = phoneNum.getText().toString();
                if (!RegulationUtil.checkPhoneRealse(_phoneNum, _context)){
                    btnVerification.setEnabled(true);
                    return;
                }

                UserApi.sendPhoneCode(1, _context, _phoneNum, _phonePrefix, new IApiListener<Object>() {
                    @Override
                    public void onSuccess(Object obj) {
                        timer = new Timer();
                        // A delay of 0 with a 1000 ms period makes the first tick run immediately,
                        // so the button shows the countdown right after the code is sent.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                SetBtnverificationInfo();
                            }
                        },0,1000);
                    }

                    @Override
                    public void onFailed(int ret_code, String msg) {
                        Log.d("official", "sendPhoneCode" + ret_code + msg);
                        // Resets the button and shows an error, so the user can ask again without
                        // waiting.
                        SetUserInfo(ret_code, msg);
                    }
                });
            }
        });


        //隐私协议
        String UserProtocolurl = GlobalConfig.getInstance().getUserProtocolUrl();
        TextView tv_Privacy = view.findViewById(R.id.ug_protocol_privacy);
        tv_Privacy.setClickable(true);
        tv_Privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolWebDialog.ShowDialog(_context, ResourceUtils.getString(_context,"R.string.ug_protocol_user"),UserProtocolurl);
            }
        });
    }

    /**
     * Cancelling first stops further ticks from posting to a closed view. The null check lets
     * dismiss run more than once, since several success paths call it.
     */
    @Override
    public void dismiss() {
        if (timer != null)
            timer.cancel();
        timer = null;
        SDKManager.getInstance().SetBinding(wasBinding);
        super.dismiss();
    }

    /**
     * The checks run in this order: phone format, non-empty code, password rule, matching
     * confirmation, then email. Email is checked only when it is non-empty. Because the field is
     * hidden in initView, it is normally empty and skipped.
     */
    private boolean CheckCreateOfficialAccountRealse() {
        _phoneNum = phoneNum.getText().toString();
        _phoneVer = phoneVer.getText().toString();
        _password = password.getText().toString();
        _rePassword = rePassword.getText().toString();
        _email = email.getText().toString();
        if (!RegulationUtil.checkPhoneRealse(_phoneNum, _context)){
            return false;
        }
        if (_phoneVer.isEmpty()) {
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
        if (!_email.isEmpty()) {
            if (!RegulationUtil.checkEmailRealse(_email)) {
                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_11008"), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Hides the loading indicator, notifies SDKManager with the account type, and notifies the
     * callback on the calling thread. Only the tip dialog is moved onto the UI thread.
     */
    @Override
    public void onBindingSuccess(UGUser result) {
        Log.d("official", "绑定成功");
        UGLoadingUtils.hideLoading();
        SDKManager.getInstance().onBindSuccess(result.getAccountType(), result);
        //回调给接入方
        if (_callback != null) _callback.onSocailChangeLoginSuccess(result);
        _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The confirm button of every tip variant just dismisses this dialog.
                CommonTipsDialog.ResultCallBack callBack_click=()->{
                    dismiss();
                };
                String str_title_tv= ResourceUtils.getString(_context,"R.string.ug_10304");
                String str_zhidao = ResourceUtils.getString(_context,"R.string.ug_10013");
                // A diff-email value of 4 adds a second button that opens the email check dialog
                // in mode 1. A value of 3 shows a one-button tip and also toasts the same text.
                // Any other value shows the plain success tip.
                if (result.getDiffEmail().intValue() == 4){
                    String str_add_duesecond_content = ResourceUtils.getString(_context,"R.string.ug_40003");
                    String str_cancel_btn= ResourceUtils.getString(_context,"R.string.ug_110006");
                    CommonTipsDialog.ResultCallBack cancelCall=new CommonTipsDialog.ResultCallBack() {
                        @Override
                        public void clickcallback() {
                            OfficialAccountCheckEmailDialog.showDialog(_context,1, _callback);
                            dismiss();
                        }
                    };
                    CommonTipsDialog.showDialog(_context, str_title_tv,str_add_duesecond_content,callBack_click,cancelCall,str_zhidao,str_cancel_btn);
                }else if (result.getDiffEmail().intValue() == 3){
                    String str_add_duesecond_content = ResourceUtils.getString(_context,"R.string.ug_40002");
                    CommonTipsDialog.showDialog(_context,str_title_tv,str_add_duesecond_content,callBack_click,null,str_zhidao,"");
                    Toast.makeText(_context, str_add_duesecond_content, Toast.LENGTH_SHORT).show();
                }else {
                    String str_addsucess_content = ResourceUtils.getString(_context,"R.string.ug_40004");
                    CommonTipsDialog.showDialog(_context,str_title_tv,str_addsucess_content,callBack_click,null,str_zhidao,"");
                }
            }
        });
    }

    @Override
    public void onBindingFailed(int type, int ret_code, String msg) {
        Log.d("official", "bingofficialaccount_failed:" + ret_code + msg);
        UGLoadingUtils.hideLoading();
        SetUserInfo(ret_code,msg);
    }

    /**
     * Runs on the handler's thread. It stops the countdown, resets it to 60 and restores the
     * button's label, background and enabled state. A code of -1 ends there with no toast. Any
     * other code shows its text from Constants.ErrorCode, and falls back to the server message
     * when that text is empty.
     */
    private void SetUserInfo(int ret_code, String msg) {
        handler.post(()->{
            if (timer != null)
                timer.cancel();
            _time = 60;
            if (btnVerification != null) {
                btnVerification.setEnabled(true);
                btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_10029"));
                btnVerification.setBackground(ResourceUtils.getDrawable(_context, "R.drawable.ug_btn_chengse"));
            }
            if (ret_code == -1)
                return;
            String errorCode = Constants.ErrorCode.getErrorCode(ret_code);
            if (!errorCode.isEmpty()){
                Toast.makeText(_context, errorCode, Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called from the Timer's background thread and posted to the handler each second. A tick that
     * takes _time from 0 to -1 cancels the timer and restores the button. Every earlier tick shows
     * the remaining seconds on a disabled, grey button.
     */
    private void SetBtnverificationInfo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                _time--;
                if (_time == -1) {
                    if (timer != null)
                        timer.cancel();
                    _time = 60;
                    btnVerification.setEnabled(true);
                    btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_10029"));
                    btnVerification.setBackground(ResourceUtils.getDrawable(_context, "R.drawable.ug_btn_chengse"));
                }else {
                    btnVerification.setText(ResourceUtils.getString(_context, "R.string.ug_11005") + "(" + _time + "s)");
                    btnVerification.setEnabled(false);
                    btnVerification.setBackground(ResourceUtils.getDrawable(_context, "R.drawable.ug_btn_huise"));
                }
            }
        });
    }
}
