/*
 * Shows a modal result message with one button that dismisses it. Every constructor builds the
 * view through onCreate, so setResult can fill in the text and show the dialog at once.
 */
package com.ug.sdk.service.login.TXOauth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ug.sdk.core.R;

public class ResultDialog extends Dialog {
    private TextView okBtn;
    private TextView resultTextView;

    public ResultDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        onCreate();
    }

    public ResultDialog(Context context, int themeResId) {
        super(context, themeResId);
        onCreate();
    }

    public ResultDialog(Context context) {
        super(context);
        onCreate();
    }

    /**
     * Sets the text and then shows the dialog, so a single call both updates and displays it.
     */
    public void setResult(String result) {
        resultTextView.setText(result);
        show();
    }

    private void onCreate() {
        // Must come before setContentView, since Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tx_dialog_result);
        // The lookups only work after setContentView has inflated tx_dialog_result.
        okBtn = findViewById(R.id.dialog_button);
        resultTextView = findViewById(R.id.dialog_result);
        setTitle("提示");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
