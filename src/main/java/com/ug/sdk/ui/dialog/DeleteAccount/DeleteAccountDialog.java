/*
 * Runs a two-step account deletion screen driven by the state field. In step 1 the user ticks the
 * checkbox and commits, which asks the server for the role list; a success result moves to step 2,
 * which shows the roles, and a second ticked commit sends the log-off request. Both requests share
 * one result callback, and the buttonstate flag keeps a second request from starting while one is
 * pending. View changes after a result are posted through a Handler. A successful log-off marks
 * the logged-in user and shows a one-button tip whose confirmation notifies the caller and closes
 * this dialog.
 */
package com.ug.sdk.ui.dialog.DeleteAccount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.delete.DeleteAccount;
import com.ug.sdk.service.delete.IDeleteAccountResultCallback;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.dialog.Common.CommonTipsDialog;
import com.ug.sdk.ui.dialog.IChanegLoginCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccountDialog extends BaseDialogFragment {

    /**
     * Raw list from the last role-info result, handed to the adapter in resetListView; it stays
     * null until the first result arrives.
     */
    private ArrayList roles;
    Button btnCommit;
    ListView role_list;
    TextView page_tips;
    ScrollView ug_scrollview;
    View list_null;
    CheckBox ug_radiobutton;
    LinearLayout ug_linearlayout_list;
    /**
     * Page state: 1 shows the scroll view page, 2 shows the role list page, which is reached only
     * after a successful role-info result; no shown code sets it back to 1.
     */
    private int state = 1;
    /**
     * False while a request is in flight, so repeated taps do not send duplicate requests. It is
     * set back to true in the result callbacks, or at once when no user is logged in.
     */
    private boolean buttonstate = true;
    private final IChanegLoginCallback _callback;

    public DeleteAccountDialog(Activity context, IChanegLoginCallback callback) {
        super(context);
        this._callback = callback;
    }

    /**
     * No-arg constructor used on recreation. It leaves _callback null, and confirming the deletion
     * then tells no one.
     */
    public DeleteAccountDialog() {
        this._callback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_delete_account_dialog, container, false);
    }

    //显示弹窗函数
    public static void showDialog(Activity lpActivity, IChanegLoginCallback callback) {
        new DeleteAccountDialog(lpActivity, callback).show(lpActivity.getFragmentManager().beginTransaction(), "DeleteAccountDialog");

    }

    @Override
    protected void initView(View contentView) {
        //关闭按钮
        ImageButton btn_off = contentView.findViewById(R.id.ug_btn_off);
        btn_off.setOnClickListener(v -> dismiss());

        btnCommit = contentView.findViewById(R.id.button_commit);
        role_list = contentView.findViewById(R.id.role_list);
        page_tips = contentView.findViewById(R.id.page_tips);
        ug_scrollview = contentView.findViewById(R.id.ug_scrollview);
        list_null = contentView.findViewById(R.id.list_null);
        ug_radiobutton = contentView.findViewById(R.id.radioButton);
        ug_linearlayout_list = contentView.findViewById(R.id.linearlayout_list);

        ug_radiobutton.setOnClickListener(v -> {

        });

        // Draws the page for the current state before the commit listener is set; the update is
        // posted, so it runs after initView returns.
        reflashview();
        btnCommit.setOnClickListener(v -> {
            // Example: in state 1 with the box ticked, the tap requests roles; with it unticked,
            // only a toast appears and no request is sent.
            if (ug_radiobutton.isChecked()) {
                // The checkbox is locked while a request runs. reflashview() enables it again, as
                // does a tap with no user logged in.
                ug_radiobutton.setEnabled(false);
                if (state == 1) {
                    getroleInfo();
                } else commitDeleteAccount();

            } else {
                if (state == 1) {
                    Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10616"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10617"), Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    //获取角色列表时候需要先请求服务器
    private void getroleInfo() {

        if (!buttonstate) return;
        buttonstate = false;

        //需要先登录的时候才可操作
        UGUser loginuser = SDKManager.getInstance().getLoginedUser();

        if (loginuser == null) {

            Toast.makeText(_context, "请先登陆", Toast.LENGTH_SHORT).show();
            buttonstate = true;
            ug_radiobutton.setEnabled(true);
            return;
        }
        // The analytics event is sent only after the login check passes, right before the request.
        SDKManager.getInstance().onEvent("Cancellation_Next", "");
        DeleteAccount.getIntance().GetRoleList(_context, _deleteCallback);
    }

    //确认提交时候调用的方法
    private void commitDeleteAccount() {
        // Same guard and login check as getroleInfo, but for the state-2 commit.
        if (!buttonstate) return;
        buttonstate = false;

        UGUser loginuser = SDKManager.getInstance().getLoginedUser();

        if (loginuser == null) {
            Toast.makeText(_context, "请先登陆", Toast.LENGTH_SHORT).show();
            buttonstate = true;
            ug_radiobutton.setEnabled(true);
            return;
        }
        SDKManager.getInstance().onEvent("Cancellation_Submit", "");
        DeleteAccount.getIntance().LogOff(_context, _deleteCallback);
    }

    /**
     * Shared by both requests; its methods set fields directly but leave view work to the handler
     * through reflashview, LogOffCallback and ShowErrorTips.
     */
    final IDeleteAccountResultCallback _deleteCallback = new IDeleteAccountResultCallback() {
        @Override
        public void onGetRoleInfoCallBack(int code, ArrayList roleList) {
            Log.d("delete", "getrolelist:" + code + "-");
            // The button is re-enabled first, on both success and failure. roles is replaced
            // even when the code is an error.
            buttonstate = true;
            roles = roleList;
            if (code == 0) {
                // Moving to state 2 before reflashview makes the posted redraw show the role list
                // built from roleList.
                state = 2;
                reflashview();
            } else {
                // Redrawn in state 1, so the checkbox is enabled and unticked again; the error is
                // then looked up by code alone, since no message is passed.
                reflashview();
                ShowErrorTips(code, "");
            }
        }

        @Override
        public void OnDeleteAccountCallBack(int code, String msg) {
            Log.d("delete", "msg:" + msg + "code" + code);
            // On success buttonstate stays false, so no further commit can be sent while the
            // confirmation tip is up.
            if (code == 0) {
                LogOffCallback(msg);
            } else {
                buttonstate = true;
                ShowErrorTips(code, msg);
            }
        }
    };

    /**
     * Created with the looper of the thread that builds the dialog, so every posted block runs
     * there, whatever thread delivers the results.
     */
    final Handler handler = new Handler();

    //修改显示内容
    private void reflashview() {
        handler.post(() -> {
            ug_radiobutton.setEnabled(true);
            if (state == 1) {
                ug_scrollview.setVisibility(View.VISIBLE);
                ug_linearlayout_list.setVisibility(View.GONE);
                btnCommit.setText(ResourceUtils.getString(_context, "R.string.ug_10076"));
                ug_radiobutton.setText(ResourceUtils.getString(_context, "R.string.ug_10607"));
                page_tips.setText(ResourceUtils.getString(_context, "R.string.ug_10604"));
                // Unticking on each redraw makes the user tick the box again for the next step.
                ug_radiobutton.setChecked(false);
            } else {
                ug_scrollview.setVisibility(View.GONE);
                ug_linearlayout_list.setVisibility(View.VISIBLE);
                btnCommit.setText(ResourceUtils.getString(_context, "R.string.ug_10611"));
                ug_radiobutton.setText(ResourceUtils.getString(_context, "R.string.ug_10610"));
                page_tips.setText(ResourceUtils.getString(_context, "R.string.ug_10615"));
                ug_radiobutton.setChecked(false);
                resetListView();
            }
        });
    }


    //设置角色列表的标题、空列表时的页面和适配器
    private void resetListView() {
        // Called on every state-2 redraw; each call adds another header view and sets a new
        // adapter over the current roles.
        LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View ListTitle = inflater.inflate(R.layout.listview_title, null);
        TextView ListTitleText = ListTitle.findViewById(R.id.list_title_name);
        ListTitleText.setGravity(Gravity.CENTER);

        ListViewDeleteAccountAdapter adapter = new ListViewDeleteAccountAdapter(_context, roles);

        role_list.addHeaderView(ListTitle);
        // list_null is shown in place of the list when the adapter has no items.
        role_list.setEmptyView(list_null);
        role_list.setAdapter(adapter);
    }

    private void LogOffCallback(String msg) {
        handler.post(() -> {
            String logoffTime;
            Date date;
            try {
                JSONObject json = new JSONObject(msg);
                // request_end_time must be present, or a JSONException leads to the toast below;
                // it is read as a string and parsed as seconds.
                logoffTime = json.getString("request_end_time");
                UGUser loginuser = SDKManager.getInstance().getLoginedUser();
                // Marks the in-memory logged-in user as logged off before the tip is shown, so the
                // callback receives the updated user.
                loginuser.setLogOffTimestamp(logoffTime);
                loginuser.setLogOff(1);

                CommonTipsDialog.ResultCallBack callBack = () -> {

                    if (_callback != null) _callback.onSocailChangeLoginSuccess(loginuser);
                    dismiss();
                };
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                // Formats in a fixed GMT+8 zone, whatever the device zone is.
                dateformat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                long time = Long.parseLong(logoffTime);


                // Seconds to milliseconds: a value of 90 becomes 90000 ms for Date.
                date = new Date(time * 1000);

                String dialogtitle = ResourceUtils.getString(_context, "R.string.ug_10601");
                String leftBtnTxt = ResourceUtils.getString(_context, "R.string.ug_10013");
                String dialogtips = String.format(ResourceUtils.getString(_context, "R.string.ug_10620"), dateformat.format(date));
                // This is a one-button tip. Confirming it passes the updated user to _callback, if
                // any, and then closes this dialog.
                CommonTipsDialog.showDialog(_context, dialogtitle, dialogtips, callBack, leftBtnTxt);

            } catch (JSONException e) {
                Toast.makeText(_context, "Json解析异常", Toast.LENGTH_SHORT).show();
            }

        });
    }

    //显示错误信息统一时调用的函数
    private void ShowErrorTips(int code, String msg) {
        handler.post(() -> {
            // A non-empty text for the code wins over the server message, which is used only when
            // the code has no text.
            String errorcode = Constants.ErrorCode.getErrorCode(code);
            if (!errorcode.isEmpty()) {
                Toast.makeText(_context, errorcode, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
