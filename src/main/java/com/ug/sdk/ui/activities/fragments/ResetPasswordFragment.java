/*
 * Shows two new-password fields and a link back to login, and only validates input. Empty fields
 * or mismatched entries stop the OK click; otherwise the new password goes to
 * IResetPasswordFlowCallback.onResetPassword. No request is sent here. The callback set through
 * setFlowCallback does any further work, and with no callback set both taps do nothing.
 */
package com.ug.sdk.ui.activities.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.ui.base.BaseFragment;
import com.ug.sdk.ui.utils.UGActivityHelper;

public class ResetPasswordFragment extends BaseFragment {
    private IResetPasswordFlowCallback flowCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View resetFragmentLayout =
                inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_layout_reset_password"), container, false);

        // Kept as final locals because only the click listener below reads them.
        final EditText txtPassword = (EditText) ResourceUtils.getViewByParent(resetFragmentLayout, "R.id.ug_reset_password");
        final EditText txtPassword2 = (EditText) ResourceUtils.getViewByParent(resetFragmentLayout, "R.id.ug_reset_password2");
        txtPassword.setTypeface(Typeface.DEFAULT);
        txtPassword2.setTypeface(Typeface.DEFAULT);

        Button okBtn = (Button) ResourceUtils.getViewByParent(resetFragmentLayout, "R.id.ug_reset_btn_ok");
        TextView gotoLoginView = (TextView) ResourceUtils.getViewByParent(resetFragmentLayout, "R.id.ug_reset_goto_login");
        gotoLoginView.setClickable(true);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first empty field ends the click, and both fields use the same message
                // resource.
                if (UGActivityHelper.checkEmpty(activity, txtPassword, "R.string.ug_password_not_empty")) {
                    return;
                }

                if (UGActivityHelper.checkEmpty(activity, txtPassword2, "R.string.ug_password_not_empty")) {
                    return;
                }

                // Exact comparison, shown with the same mismatch string the registration screen
                // uses.
                if (!txtPassword.getText().toString().equals(txtPassword2.getText().toString())) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ug_40017"), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (flowCallback != null) {
                    // Only the first field's text is passed, since at this point it equals the
                    // second.
                    flowCallback.onResetPassword(txtPassword.getText().toString());
                }
            }
        });

        gotoLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowCallback != null) {
                    flowCallback.onResetPasswordGotoLogin();
                }
            }
        });

        return resetFragmentLayout;
    }

    public void setFlowCallback(IResetPasswordFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    /**
     * Hooks through which the host performs the reset or returns to login.
     */
    public interface IResetPasswordFlowCallback {
        void onResetPassword(String newPass);

        void onResetPasswordGotoLogin();
    }
}
