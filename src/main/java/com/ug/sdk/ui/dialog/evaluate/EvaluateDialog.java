/*
 * Runs a rating flow: the user picks stars, confirms, and then either goes to the store or moves
 * on to a suggestion dialog. Every exit reports through _callback, and most exits also upload the
 * star count with EvluateComment, using flag 1 only after a successful store visit and flag 0
 * otherwise. The view starts with the tips block shown, the button row hidden, and the confirm
 * button hidden until the user first moves the rating bar. Confirming locks the bar, swaps the two
 * blocks, and sets isfiveStar, which decides what btn_jump does.
 */
package com.ug.sdk.ui.dialog.evaluate;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.service.evaluate.EvaluateManager;
import com.ug.sdk.service.evaluate.IEvaluateResultCallback;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;

/**
 * 评分弹窗
 */
public class EvaluateDialog extends BaseDialogFragment {
    /**
     * share_url goes into a static field, so it replaces the address for every instance, including
     * ones built later with the no-argument constructor.
     */
    public EvaluateDialog(Activity activity, String share_url, IEvaluateResultCallback callback) {
        super(activity);
        _uri = share_url;
        _callback = callback;
    }

    /**
     * Used when the framework re-creates the dialog; the results then go to a callback that does
     * nothing.
     */
    public EvaluateDialog() {
        _callback = (code, msg) -> { };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_evluate_dialog, container, false);
    }


    public static void ShowDialog(Activity activity, String share_url, IEvaluateResultCallback callback) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        EvaluateDialog evaluateDialog = new EvaluateDialog(activity, share_url, callback);
        evaluateDialog.show(fragmentManager.beginTransaction(), "EvaluateDialog");
    }

    @Override
    protected void initView(View view) {
        relativeLayout = view.findViewById(R.id.relative_btn);
        linearlayout_tips = view.findViewById(R.id.linearlayout_tips);

        // Starting state: tips shown and buttons hidden until the rating is confirmed.
        relativeLayout.setVisibility(View.GONE);
        linearlayout_tips.setVisibility(View.VISIBLE);

        image_store = view.findViewById(R.id.ug_iamge_store);

        //关闭窗口按钮
        ImageButton btnOff = view.findViewById(R.id.ug_btn_off);
        // Code 1 is reported first. If the user chose stars (barNum 3, for example), they are
        // uploaded with flag 0 and the dialog closes after either reply. With barNum 0 it closes
        // at once without uploading.
        btnOff.setOnClickListener(v -> {
            _callback.onEvaluateResult(1, "failed");
            if (barNum != 0) {
                EvaluateManager.getIntance().EvluateComment(_context, barNum, 0, "", new IApiListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        EvaluateDialog.this.dismiss();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        EvaluateDialog.this.dismiss();
                    }
                });
            } else {
                dismiss();
            }
        });
        //替换游戏名
        txt_like = view.findViewById(R.id.txt_like);
        // The template receives the app name as its format argument.
        txt_like.setText(String.format(ResourceUtils.getString(_context, "R.string.ug_10412"),
                ResourceUtils.getString(_context, "R.string.app_name")));

        //评分条
        bar = view.findViewById(R.id.ratingbar);
        // Only user changes count. The cast truncates, so 3.5 becomes 3. The first user change
        // shows the confirm button and hides the hint.
        bar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (fromUser) {
                barNum = (int) rating;
                btn_ensure.setVisibility(View.VISIBLE);
                txt_Tips.setVisibility(View.GONE);
            }
        });
        txt_Tips = view.findViewById(R.id.txt_tips);
        txt_Tips.setText(ResourceUtils.getString(_context, "R.string.ug_10411"));
        txt_Tips.setVisibility(View.VISIBLE);
        //确定上传评分按钮
        btn_ensure = view.findViewById(R.id.btn_sure);
        btn_ensure.setOnClickListener(v -> {
            linearlayout_tips.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
            bar.setIsIndicator(true);
            // Only exactly 5 counts. barNum 5 shows the store image and the store button text,
            // while 4 or fewer shows the suggestion texts.
            isfiveStar = barNum == 5;
            if (isfiveStar) {
                image_store.setVisibility(View.VISIBLE);
                btn_jump.setText(ResourceUtils.getString(_context, "R.string.ug_10410"));
                txt_like.setText(ResourceUtils.getString(_context, "R.string.ug_10413"));
            } else {
                image_store.setVisibility(View.GONE);
                btn_jump.setText(ResourceUtils.getString(_context, "R.string.ug_10409"));
                txt_like.setText(ResourceUtils.getString(_context, "R.string.ug_10407"));
            }
        });
        // Hidden until the rating listener above shows it.
        btn_ensure.setVisibility(View.GONE);
        //取消评分
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        // Uploads the rating with flag 0. The callback gets code 1 and the dialog closes whether
        // the upload succeeds or fails.
        btn_cancel.setOnClickListener(v -> {
            EvaluateManager.getIntance().EvluateComment(_context, barNum, 0, "", new IApiListener<String>() {
                @Override
                public void onSuccess(String data) {
                    _callback.onEvaluateResult(1, "failed");
                    EvaluateDialog.this.dismiss();

                }

                @Override
                public void onFailed(int code, String message) {
                    _callback.onEvaluateResult(1, "failed");
                    EvaluateDialog.this.dismiss();
                }
            });
        });
        //确定评分
        btn_jump = view.findViewById(R.id.btn_jump);
        btn_jump.setOnClickListener(v -> {
            // Five stars: open the store with the static _uri. On success report code 0, then
            // upload with flag 1 and close after either reply. On failure show a toast, report
            // code 1 and leave the dialog open so the button can be pressed again. Fewer stars:
            // close and pass the rating, address and callback to the suggestion dialog, which
            // reports the result from then on.
            if (isfiveStar) {
                //跳转商店
                EvaluateManager.getIntance().gotoEvaluate(_context, EvaluateDialog._uri, new EvaluateManager.IGotoStoreListener() {
                    @Override
                    public void onSuccess() {
                        _callback.onEvaluateResult(0, "success");
                        EvaluateManager.getIntance().EvluateComment(_context, barNum, 1, "", new IApiListener<String>() {
                            @Override
                            public void onSuccess(String data) {
                                EvaluateDialog.this.dismiss();
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                EvaluateDialog.this.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10414"), Toast.LENGTH_SHORT).show();
                        _callback.onEvaluateResult(1, "failed");
                    }
                });
            } else {
                //提交建议
                dismiss();
                EvaluateSuggestionDialog.ShowDiolog(_context, barNum, EvaluateDialog._uri, _callback);
            }
        });
    }


    private Button btn_ensure;
    private Button btn_jump;
    private TextView txt_Tips;
    private TextView txt_like;
    private RelativeLayout relativeLayout;
    private LinearLayout linearlayout_tips;
    private ImageView image_store;
    private RatingBar bar;
    /**
     * Stays 0 until the user moves the bar. The close button uses 0 to skip the upload.
     */
    private int barNum = 0;
    /**
     * Static, so it keeps the last address set by any instance.
     */
    private static String _uri = "";
    private final IEvaluateResultCallback _callback;
    private boolean isfiveStar = false;
}
