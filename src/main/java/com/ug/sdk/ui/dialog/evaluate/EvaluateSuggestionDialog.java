/*
 * Collects a written suggestion after a rating below five stars and uploads it with the star count
 * through EvluateComment, using flag 0. A text watcher keeps _dec equal to the field's text and
 * shows the count against 250. Submitting disables the button, and only a failure enables it
 * again. Closing reopens a new EvaluateDialog with the same address and callback, so the rating
 * step starts again with no stars chosen.
 */
package com.ug.sdk.ui.dialog.evaluate;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.service.evaluate.EvaluateManager;
import com.ug.sdk.service.evaluate.IEvaluateResultCallback;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.dialog.Common.CommonTipsDialog;

/**
 * 评分建议弹窗
 */
public class EvaluateSuggestionDialog extends BaseDialogFragment{
    public EvaluateSuggestionDialog(Activity activity, int starNum, String uri, IEvaluateResultCallback callback) {
        super(activity);
        _starNum = starNum;
        _uri = uri;
        _callback = callback;
    }

    /**
     * Leaves the star count 0, the address empty and the callback null.
     */
    public EvaluateSuggestionDialog() {
        _starNum = 0;
        _uri = "";
        _callback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_evluate_suggestion, container, false);
    }

    public static void ShowDiolog(Activity activity, int starNum, String uri, IEvaluateResultCallback callback) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        EvaluateSuggestionDialog evaluateSuggestionDialog = new EvaluateSuggestionDialog(activity, starNum, uri, callback);
        evaluateSuggestionDialog.show(fragmentManager.beginTransaction(), "EvaluateSuggestionDialog");
    }

    @Override
    protected void initView(View view) {
        txtNum = view.findViewById(R.id.publish_text_num);
        EditText editText = view.findViewById(R.id.edit_suggestion);
        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // _dec stays null until the first edit, so submitting untouched text sends null as
                // the suggestion.
                _dec = editText.getText().toString();

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only displays the length, for example "12/250" for 12 characters. It does not
                // cut the text.
                txtNum.setText(s.length() + "/250");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }
        });

        //关闭窗口按钮
        ImageButton btnOff = view.findViewById(R.id.ug_btn_off);
        // The dialog closes before EvaluateDialog shows, and it gets a new instance with barNum 0.
        btnOff.setOnClickListener(v -> {
            dismiss();
            EvaluateDialog.ShowDialog(_context, _uri, _callback);
        });
        //确定提交
        btncommon = view.findViewById(R.id.btn_common);
        btncommon.setOnClickListener(v -> {
            // Blocks repeat submissions while the request is in flight. Only onFailed enables the
            // button again.
            btncommon.setEnabled(false);
            EvaluateManager.getIntance().EvluateComment(_context, _starNum, 0, _dec, new IApiListener<String>() {
                @Override
                public void onSuccess(String data) {
                    // The callback is told on the reply's thread. This dialog closes only when the
                    // tip's button is clicked.
                    _callback.onEvaluateResult(0, "success");
                    _context.runOnUiThread(() -> {
                        CommonTipsDialog.ResultCallBack callback = EvaluateSuggestionDialog.this::dismiss;
                        String tip = ResourceUtils.getString(_context, "R.string.ug_10404");
                        String title = ResourceUtils.getString(_context, "R.string.ug_10304");
                        String buttonText = ResourceUtils.getString(_context, "R.string.ug_10013");
                        CommonTipsDialog.showDialog(_context, title, tip, callback, buttonText);
                    });
                }

                @Override
                public void onFailed(int code, String message) {
                    // No result goes to the callback. The dialog stays open with its text, and the
                    // button works again for a retry.
                    _context.runOnUiThread(() -> {
                        btncommon.setEnabled(true);
                        CommonTipsDialog.ResultCallBack callback = () -> {
                        };
                        String tip = ResourceUtils.getString(_context, "R.string.ug_10405");
                        String title = ResourceUtils.getString(_context, "R.string.ug_10304");
                        String buttonText = ResourceUtils.getString(_context, "R.string.ug_10013");
                        CommonTipsDialog.showDialog(_context, title, tip, callback, buttonText);
                    });
                }
            });
        });
    }

    /**
     * UI
     */
    private TextView txtNum;
    private Button btncommon;

    /**
     * The star count from EvaluateDialog, uploaded unchanged with the suggestion.
     */
    private final int _starNum;
    private String _dec;
    private final String _uri;
    private final IEvaluateResultCallback _callback;
}
