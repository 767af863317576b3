/*
 * Dialog for account safety: it lets the player request or cancel account deletion and view their
 * real-name record. While building the view, ResetLogOffState reads the logged-in user's log-off
 * flag. It then shows either the delete link, or the cancel link with the scheduled deletion time.
 * Deletion goes through a confirmation tip and then a separate delete dialog; cancelling calls the
 * server, clears the user's flag and redraws. The real-name path fetches the record and opens an
 * info dialog, and that dialog's success closes this one and reports 0 to the listener stored by
 * showDialog.
 */
package com.ug.sdk.ui.dialog;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.certification.RealNameManager;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.dialog.Common.CommonTipsDialog;
import com.ug.sdk.ui.dialog.DeleteAccount.DeleteAccountDialog;
import com.ug.sdk.ui.dialog.RealName.RealNameInfoDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class AccountSafeDialog extends BaseDialogFragment {

    //显示，包括注销、实名认证
    private static IApiListener<Integer> _listener;
    /**
     * Bound to the looper of the thread that constructs the dialog; SetLogOffBtnClick posts its
     * work here.
     */
    final Handler handler = new Handler();
    //账号是否处于注销中
    private boolean _isDeleteAccount;
    private TextView btnDeleteAccount;
    private TextView btnUnDeleteAccount;
    private TextView btnReadName;
    private TextView logoffTex;
    /**
     * Logged-in user captured in the constructor; with the empty constructor it stays null, which
     * makes ResetLogOffState return early and the delete links show a toast instead.
     */
    private UGUser user;


    /**
     * Empty constructor for framework recreation; it leaves user null.
     */
    public AccountSafeDialog() {
    }

    public AccountSafeDialog(Activity activity) {
        super(activity);
        this.user = SDKManager.getInstance().getLoginedUser();
    }

    public static void showDialog(final Activity activity) {
        AccountSafeDialog dialog = new AccountSafeDialog(activity);
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        dialog.show(ft, "AccountSafeDialog");
    }

    public static void showDialog(final Activity activity, IApiListener<Integer> listener) {
        // The listener is static, so every instance shares it and the next call with a listener
        // replaces it; the one-argument overload leaves the previous listener in place.
        _listener = listener;
        AccountSafeDialog dialog = new AccountSafeDialog(activity);
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        dialog.show(ft, "AccountSafeDialog");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_accountsafe_dialog, container,true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View contentView) {

        ImageButton closeBtn = contentView.findViewById(R.id.ug_btn_off);
        closeBtn.setOnClickListener(e -> {
            dismiss();
        });

        //注销和取消注销
        btnDeleteAccount = contentView.findViewById(R.id.ug_text_delete);
        // Both links call SetLogOffBtnClick, which picks delete or cancel from the current flag.
        btnDeleteAccount.setOnClickListener(e -> {
            SetLogOffBtnClick();
        });
        btnDeleteAccount.setText(Html.fromHtml("<u>点击注销</u>"));

        btnUnDeleteAccount = contentView.findViewById(R.id.ug_text_un_delete);
        btnUnDeleteAccount.setOnClickListener(e -> {
            SetLogOffBtnClick();
        });
        btnUnDeleteAccount.setText(Html.fromHtml("<u>点击取消注销</u>"));

        //跳转查看实名
        btnReadName = contentView.findViewById(R.id.ug_text_read_name);
        btnReadName.setOnClickListener(e -> {
            SetShowReadName();
        });
        btnReadName.setText(Html.fromHtml("<u>点击查看</u>"));

        logoffTex = contentView.findViewById(R.id.ug_text_delete_tips);

        // Sets which link is visible before the dialog first appears.
        ResetLogOffState();
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void ResetLogOffState() {
        //重置注销状态
        if (user == null)
            return;
        // Reloads the user from SDKManager, since the delete dialog or the cancel call may have
        // changed its state, then treats any nonzero log-off value as pending deletion.
        user = SDKManager.getInstance().getLoginedUser();
        _isDeleteAccount = user.getLogOff() != 0;
        if (_isDeleteAccount) {//账号注销中

            SimpleDateFormat formater = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            formater.setTimeZone(TimeZone.getTimeZone("GMT+8"));//设置时区格式使用北京
            // The stored timestamp is in seconds and is scaled to milliseconds for Date; for
            // example, 90 becomes 90000.
            long stamp = Long.parseLong(user.getLogOffTimestamp());
            String time = formater.format(new Date(stamp * 1000L));

            logoffTex.setVisibility(View.VISIBLE);
            btnUnDeleteAccount.setVisibility(View.VISIBLE);
            btnDeleteAccount.setVisibility(View.GONE);

            logoffTex.setText("(预计注销时间：" + time + ")");

        } else {
            logoffTex.setVisibility(View.GONE);
            btnUnDeleteAccount.setVisibility(View.GONE);
            btnDeleteAccount.setVisibility(View.VISIBLE);
        }

    }

    private void SetLogOffBtnClick() {

        Log.d("TODO:", "QRS===点击事件响应跳转到实名认证");
        // Without a captured user there is no account to act on, so only a toast is shown.
        if (user == null) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10650"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The choice between cancel and delete is made when the posted task runs, reading
        // _isDeleteAccount at that moment.
        handler.post(() ->
        {

            if (_isDeleteAccount) {//取消注销

                SDKManager.getInstance().onEvent("Cancellation_Cancel", "");
                UserApi.cancelCancellation(1, _context, new IApiListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Clears the deletion state on this user object before the UI-thread
                        // redraw, so the delete link comes back.
                        user.setLogOff(0);
                        user.setLogOffTimestamp("");
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ResetLogOffState();
                                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10623"), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Failure shows a fixed string resource rather than the server's
                                // msg.
                                Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10624"), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

            } else {//账号注销

                SDKManager.getInstance().onEvent("Cancellation_Button", "");


                String title = ResourceUtils.getString(_context, "R.string.ug_10601");
                String content = ResourceUtils.getString(_context, "R.string.ug_10602");
                String cancel = ResourceUtils.getString(_context, "R.string.ug_10014");
                String confirm = ResourceUtils.getString(_context, "R.string.ug_10603");


                // Cancelling the tip does nothing and leaves this dialog as it was.
                CommonTipsDialog.ResultCallBack cancelCallBack = () -> {
                };

                CommonTipsDialog.ResultCallBack confirmCallBack = () -> {

                    SDKManager.getInstance().onEvent("Cancellation_Tips_Confirm", "");
                    // The delete dialog reports success through this callback, and the redraw then
                    // picks up the new log-off state.
                    DeleteAccountDialog.showDialog(_context, new IChanegLoginCallback() {
                        @Override
                        public void onSocailChangeLoginSuccess(UGUser ugUser) {
                            _context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ResetLogOffState();
                                }
                            });
                        }
                    });
                };


                CommonTipsDialog.showDialog(_context, title, content, cancelCallBack, confirmCallBack, cancel, confirm, 1);

            }
        });

    }


    public void SetShowReadName() {
        Log.d("TODO:", "QRS跳转到实名认证");
        RealNameManager.getInstance().GetRealName(_context, new IApiListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String name;
                // optString returns "" for a missing name as well as an empty one, and both show
                // as three asterisks.
                if (response.optString("real_name", "").equals("")) {
                    name = "***";
                } else {
                    name = response.optString("real_name");
                }
                // A missing id_card gives an empty string.
                String idCard = response.optString("id_card");

                Log.d("UGSDK", "获取玩家实名名字");
                Log.d("UGSDK", "获取玩家实名证件号");

                IApiListener<Integer> callback = new IApiListener<Integer>() {
                    @Override
                    public void onSuccess(Integer response) {
                        // Only the info dialog's success closes this dialog and reports 0 to the
                        // static listener; its failure is ignored.
                        dismiss();
                        if (_listener != null) {
                            _listener.onSuccess(0);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {

                    }
                };
                RealNameInfoDialog.showDialog(_context, name, idCard, callback);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // Posted to the UI thread because the toast is built from the listener's callback.
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }
}
