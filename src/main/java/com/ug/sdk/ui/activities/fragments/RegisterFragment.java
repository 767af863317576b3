/*
 * Collects an email and a password typed twice, checks that no field is empty and that the two
 * passwords match, then asks the server to send a registration code to that email. The title,
 * back-link and button labels can be set before or after the view exists. Each setter stores the
 * text and applies it at once if the view is already built, and onCreateView applies any stored
 * text during inflation. Navigation is handed to the IRegisterFlowCallback given through
 * setFlowCallback. The back link asks to go to email login, and a successful code request passes
 * the email and password on for verification.
 */
package com.ug.sdk.ui.activities.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.ui.base.BaseFragment;
import com.ug.sdk.ui.utils.UGActivityHelper;

public class RegisterFragment extends BaseFragment {
    private EditText txtName;
    private EditText txtPassword;

    private EditText txtPassword2;

    private TextView titleView;
    /**
     * Text held by setTitle until the view is inflated; null or empty keeps the layout's own
     * title, and the same holds for backTxt and buttonTxt.
     */
    private String title;
    private TextView backEmailView;
    private String backTxt;
    private Button continueButton;
    private String buttonTxt;
    /**
     * Receives navigation requests; while it is null, the back link does nothing and a successful
     * code request only hides loading and shows the tip.
     */
    private IRegisterFlowCallback registerFlowCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(
                ResourceUtils.getResourceID(activity, "R.layout.ug_layout_register"), container, false);
        txtName = (EditText) ResourceUtils.getViewByParent(layoutView, "R.id.ug_email_signup_username");
        txtPassword = (EditText) ResourceUtils.getViewByParent(layoutView, "R.id.ug_email_signup_password");
        txtPassword.setTypeface(Typeface.DEFAULT);

        txtPassword2 = (EditText) ResourceUtils.getViewByParent(layoutView, "R.id.ug_email_signup_password2");
        txtPassword2.setTypeface(Typeface.DEFAULT);
        titleView = (TextView) ResourceUtils.getViewByParent(layoutView, "R.id.ug_email_reg_title");
        // Applies a title that was set before the view existed.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        backEmailView = (TextView) ResourceUtils.getViewByParent(layoutView, "R.id.ug_email_goto_login");
        backEmailView.setClickable(true);
        if (!TextUtils.isEmpty(backTxt)) {
            backEmailView.setText(backTxt);
        }

        continueButton = (Button) ResourceUtils.getViewByParent(layoutView, "R.id.ug_email_btn_signup");
        if (!TextUtils.isEmpty(buttonTxt)) {
            continueButton.setText(buttonTxt);
        }

        backEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (registerFlowCallback != null) {
                    registerFlowCallback.onGotoEmailLogin();
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first field that checkEmpty reports as
                // empty, each passing its own message resource; both password fields share one
                // message.
                if (UGActivityHelper.checkEmpty(activity, txtName, "R.string.ug_10073")) {
                    return;
                }
                if (UGActivityHelper.checkEmpty(activity, txtPassword, "R.string.ug_10051")) {
                    return;
                }

                if (UGActivityHelper.checkEmpty(activity, txtPassword2, "R.string.ug_10051")) {
                    return;
                }

                // Exact string comparison, so "abc" and "abc " count as different and show the
                // mismatch toast.
                if (!txtPassword.getText().toString().equals(txtPassword2.getText().toString())) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ug_40017"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the email is sent here; the password stays in its field until the success
                // callback reads it.
                doSendEmailCode();
            }
        });

        return layoutView;
    }

    /**
     * Before onCreateView runs, titleView is null, so only the stored value changes and inflation
     * applies it later.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setButtonText(String txt) {
        this.buttonTxt = txt;
        if (continueButton != null) {
            continueButton.setText(txt);
        }
    }

    public void setBackText(String txt) {
        this.backTxt = txt;
        if (backEmailView != null) {
            backEmailView.setText(txt);
        }
    }

    /**
     * Shows the loading indicator, and both listener callbacks hide it inside runOnUiThread
     * because they touch views from the listener's thread; type 1 is passed through as given.
     */
    private void doSendEmailCode() {
        showLoading();

        int type = 1;

        UserApi.sendEmailCodeForRegister(type, activity, txtName.getText().toString(),
                new IApiListener() {
                    @Override
                    public void onSuccess(final Object response) {
                        Log.d("UGSDK", "email code send success");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                ResourceUtils.showTip(activity, "R.string.ug_40001");

                                if (registerFlowCallback != null) {
                                    // The fields are read again here, so any edits made while the
                                    // request was pending are what get passed on.
                                    registerFlowCallback.onGotoEmailVerify(txtName.getText().toString(), txtPassword.getText().toString());
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(final int errorCode, final String msg) {
                        Log.d("UGSDK", "email code send failed. code:" + errorCode + "; msg:" + msg);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                // Shows the server's message text as received.
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    public void setFlowCallback(IRegisterFlowCallback registerFlowCallback) {
        this.registerFlowCallback = registerFlowCallback;
    }

    /**
     * Navigation hooks implemented by whatever hosts this fragment.
     */
    public interface IRegisterFlowCallback {
        void onGotoEmailLogin();

        void onGotoEmailVerify(String email, String password);
    }
}
