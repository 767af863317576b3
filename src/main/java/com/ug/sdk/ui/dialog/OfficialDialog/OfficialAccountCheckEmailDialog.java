/*
 * Verifies an email for the logged-in user by a mailed code, in one of two modes held in the
 * static _dialogType: mode 1 uses the email already on the user, mode 2 takes a new address from a
 * text field. showDialog sets the mode before creating the dialog, and initView reads it to pick
 * the title, buttons and visible panel. The left button flips the mode and rebinds the code field
 * and send button through showlinerLayoutWithType and ReflashView. Sending a code starts a Timer
 * whose ticks post to the handler, where SetUserInfo runs a 60-second countdown on the send button
 * or shows an error. Confirming sends the code and, on success, marks the user's email verified
 * and dismisses.
 */
package com.ug.sdk.ui.dialog.OfficialDialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.RegulationUtil;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.store.UserStore;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.dialog.IChanegLoginCallback;
import com.ug.sdk.ui.utils.UGLoadingUtils;

import java.util.Timer;
import java.util.TimerTask;

public class OfficialAccountCheckEmailDialog extends BaseDialogFragment {
    private TextView txtTitle;
    private Button btnleft,btnSendVerfile;
    private String _email ,_verfilecode;
    private EditText email,verfileCode;
    /**
     * Seconds left in the resend countdown; 60 is restored whenever the countdown ends, fails or
     * is reset.
     */
    private int _time = 60;
    /**
     * Bound to the looper of the thread that constructs the dialog; timer ticks and failure tips
     * are posted through it so views change on that thread.
     */
    final Handler handler = new Handler();
    private LinearLayout emailCheck, emailAdd;
    /**
     * Static, so every instance shares it and it outlives a dismissed dialog; it must be set
     * before initView runs.
     */
    private static int _dialogType = 1; //1、用同一渠道成功登录的邮箱修改 2、新邮箱添加
    private final IChanegLoginCallback callback;
    /**
     * Replaced on each send result; dismiss cancels it and clears it so pending ticks stop.
     */
    private Timer timer;
    public OfficialAccountCheckEmailDialog(Activity activity, IChanegLoginCallback callback) {
        super(activity);
        this.callback = callback;
        this.timer = new Timer();
    }
    /**
     * Fragments need a public no-arg constructor for the system to recreate them. This path leaves
     * callback null, and a verified email then tells no one.
     */
    public  OfficialAccountCheckEmailDialog(){this.callback = null;}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_check_email_dialog, container, false);
    }

    public static void showDialog(Activity activity, int dialogType, IChanegLoginCallback callback) {
        _dialogType = dialogType;
        OfficialAccountCheckEmailDialog dialog = new OfficialAccountCheckEmailDialog(activity, callback);
        FragmentManager fragmentManager = activity.getFragmentManager();
        dialog.show(fragmentManager.beginTransaction(), "OfficialAccountCheckEmailDialog");
    }

    @Override
    protected void initView(final View view) {
        ImageButton btnoff = view.findViewById(R.id.ug_btn_off);
        btnoff.setOnClickListener(listener -> {
            dismiss();
        });
        txtTitle = view.findViewById(R.id.ug_email_title);
        if (_dialogType == 1) {
            txtTitle.setText(ResourceUtils.getString(_context, "R.string.ug_10081"));
        } else {
            txtTitle.setText(ResourceUtils.getString(_context, "R.string.ug_10084"));
        }

        emailCheck = view.findViewById(R.id.official_emailCheck);
        emailAdd = view.findViewById(R.id.ug_emailAdd);
        showlinerLayoutWithType(view);
        btnleft = view.findViewById(R.id.ug_btn_left);
        // Sets the title and the left button's label for the new mode, then swaps panels, which
        // rebinds the code field and send button and resets any running countdown.
        btnleft.setOnClickListener(listener -> {
            if (_dialogType == 1) {
                _dialogType = 2;
                txtTitle.setText(ResourceUtils.getString(_context, "R.string.ug_10084"));
            }else {
                _dialogType = 1;
                txtTitle.setText(ResourceUtils.getString(_context, "R.string.ug_10081"));
            }
            if (_dialogType == 2) {
                btnleft.setText(ResourceUtils.getString(_context, "R.string.ug_10075"));
            }else {
                btnleft.setText(ResourceUtils.getString(_context, "R.string.ug_10084"));
            }
            showlinerLayoutWithType(view);
        });

        email = view.findViewById(R.id.ug_edit_email);
        // Opening in mode 2 hides the toggle, so that dialog cannot switch to mode 1.
        btnleft.setVisibility(_dialogType == 2 ? View.GONE : View.VISIBLE);
        Button btnright = view.findViewById(R.id.ug_btn_right);
        if (_dialogType == 1) {
            btnright.setText(ResourceUtils.getString(_context, "R.string.ug_10081"));
        }else {
            btnright.setText(ResourceUtils.getString(_context, "R.string.ug_10013"));
        }
        // Takes the code from whichever field ReflashView bound last, and the email from the user
        // in mode 1 or the text field in mode 2; an invalid email or a code shorter than four
        // characters stops with a tip before any request.
        btnright.setOnClickListener(listener -> {
            UGUser user = SDKManager.getInstance().getLoginedUser();

            _verfilecode = verfileCode.getText().toString();
            if (_dialogType == 1) {
                _email = user.getEmail();
            }else {
                _email = email.getText().toString();
            }

            if (!RegulationUtil.checkEmailRealse(_email)) {
                Toast.makeText(_context,ResourceUtils.getString(_context,"R.string.ug_11008"),Toast.LENGTH_SHORT).show();
                return;
            }
            if (!_verfilecode.isEmpty() && _verfilecode.length() >= 4) {
                UGLoadingUtils.showLoading(_context);
                // On success the logged-in user is marked verified, given the new address in mode
                // 2, saved through UserStore, and the callback gets null.
                UserApi.VerifyOfficialAccountEmail(1,_context, user.getUid(), _email, _verfilecode, new IApiListener<String>() {
                    @Override
                    public void onSuccess(String json) {
                        UGLoadingUtils.hideLoading();
                        UGUser u = SDKManager.getInstance().getLoginedUser();
                        u.setEmailVerified(1);
                        if (_dialogType == 2) u.setEmail(_email);
                        UserStore.getInstance().saveLoginedUser(u);
                        if (callback != null) callback.onSocailChangeLoginSuccess(null);
                        dismiss();

                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        UGLoadingUtils.hideLoading();
                        Log.d("official","sendPhoneCode"+errCode + errMsg);
                        // Only the tip: a running resend countdown goes on.
                        String errorTip = Constants.ErrorCode.getErrorCode(errCode);
                        // A known code's text is shown; an empty one falls back to the server's
                        // errMsg.
                        handler.post(() -> Toast.makeText(_context, errorTip.isEmpty() ? errMsg : errorTip, Toast.LENGTH_SHORT).show());

                    }
                });
            }else  {
                Toast.makeText(_context,ResourceUtils.getString(_context,"R.string.ug_11009"),Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showlinerLayoutWithType(View view) {
        emailCheck.setVisibility(_dialogType == 1 ? View.VISIBLE : View.GONE);
        emailAdd.setVisibility(_dialogType == 2 ? View.VISIBLE : View.GONE);
        ReflashView(view);
    }


    /**
     * Each panel has its own code field and send button, so the references are rebound to the
     * current mode's pair and the send listener attached to it; ReSetVerfile then returns the
     * button to its idle state.
     */
    private void ReflashView(View view) {
        if (_dialogType == 1) {
            verfileCode = view.findViewById(R.id.ug_edit_verification);
            btnSendVerfile = view.findViewById(R.id.ug_btn_verification);
        }else {
            email = view.findViewById(R.id.ug_edit_email);
            verfileCode = view.findViewById(R.id.ug_edit_check_verification);
            btnSendVerfile = view.findViewById(R.id.ug_btn_check_verification);
        }
        btnSendVerfile.setOnClickListener(listener -> {
            // Disabled at once against repeated sends; it is enabled again on an invalid email, at
            // countdown end, or on a failed send.
            btnSendVerfile.setEnabled(false);
            UGUser user = SDKManager.getInstance().getLoginedUser();
            if (_dialogType == 1) {
                _email = user.getEmail();
            }else {
                _email = email.getText().toString();
            }
             if (!RegulationUtil.checkEmailRealse(_email)) {
                 Toast.makeText(_context,ResourceUtils.getString(_context,"R.string.ug_11008"),Toast.LENGTH_SHORT).show();
                 btnSendVerfile.setEnabled(true);
                 return;
             }

               UserApi.sendEmailCodeForLogin(1,_context,_email,new IApiListener(){
                   @Override
                   public void onSuccess(Object result) {
                       // Ticks start immediately and repeat each second, each one taking a second
                       // off _time in SetUserInfo.
                       timer = new Timer();
                       timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               SetUserInfo(0, "");
                           }
                       }, 0, 1000);
                   }

                   @Override
                   public void onFailed(int code, String msg) {
                       // The failure also goes through a timer so its tip is posted through the
                       // handler; the first handled tick shows the error and cancels this timer.
                       timer = new Timer();
                       timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               SetUserInfo(code, msg);
                           }
                       }, 0, 1000);
                   }
               });
        });

        ReSetVerfile();
    }

    @Override
    public void dismiss() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        super.dismiss();
    }
    /**
     * A zero code is one countdown tick: from 60 the first tick shows 59s, the sixtieth shows 0s,
     * and the next drops _time to -1, which cancels the timer and restores 60 and an enabled send
     * button. Any other code ends the countdown at once and shows the known error text or else
     * msg.
     */
    private void SetUserInfo(int code,String msg) {
        handler.post(() -> {
            if (code == 0){
                _time = _time-1;
                if (_time == -1) {
                    // Checked because dismiss may already have set timer to null.
                    if (timer != null) {
                        timer.cancel();
                    }
                    _time = 60;
                    btnSendVerfile.setEnabled(true);
                    btnSendVerfile.setText(ResourceUtils.getString(_context,"R.string.ug_10029"));
                    btnSendVerfile.setBackground(ResourceUtils.getDrawable(_context,"R.drawable.ug_btn_chengse"));
                }else {
                    btnSendVerfile.setText(ResourceUtils.getString(_context,"R.string.ug_11005")+"("+_time+"s)");
                    btnSendVerfile.setEnabled(false);
                    btnSendVerfile.setBackground(ResourceUtils.getDrawable(_context,"R.drawable.ug_btn_huise"));
                }
            }else {
                if (timer != null) {
                    timer.cancel();
                }
                _time = 60;
                btnSendVerfile.setEnabled(true);
                String errMsg = Constants.ErrorCode.getErrorCode(code);
                if (!errMsg.isEmpty()) {
                    Toast.makeText(_context,errMsg,Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(_context,msg,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Posted through the same handler as the ticks, so the reset applies after any tick already
     * queued.
     */
    private void ReSetVerfile() {

            handler.post(() -> {
                if (timer != null) {
                    timer.cancel();
                }
                _time = 60;
                btnSendVerfile.setEnabled(true);
                btnSendVerfile.setText(ResourceUtils.getString(_context,"R.string.ug_10029"));
                btnSendVerfile.setBackground(ResourceUtils.getDrawable(_context,"R.drawable.ug_btn_chengse"));
            });
    }
}
