/*
 * Collects a name and an ID number, checks them locally, and sends them through
 * RealNameManager.UpdateRealName, then turns the reply into a listener code and a tips dialog.
 * showDialog builds the fragment with the caller's activity and listener, and initView wires the
 * close and confirm buttons. On confirm, checkRealse copies both text fields into _name and _id,
 * so the request carries the values read at click time. A successful reply is parsed as JSON on
 * the UI thread: play_time -1 reports code 0 once the tip's button is clicked, surplusTime 0
 * reports code 2 and opens the anti-addiction window, and any other reply reports code 1 and
 * starts the certification timer.
 */
package com.ug.sdk.ui.dialog.RealName;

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
import android.widget.Toast;

import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.RegulationUtil;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.certification.ICertificationListener;
import com.ug.sdk.service.certification.ICheckRealNameCallback;
import com.ug.sdk.service.certification.RealNameManager;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.dialog.Common.CommonTipsDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameUpdateDialog extends BaseDialogFragment {
    public RealNameUpdateDialog(Activity activity, ICertificationListener listener) {
        super(activity);
        this._listener = listener;
    }

    /**
     * Only the two-argument constructor supplies a listener; here the results go to one that does
     * nothing.
     */
    public RealNameUpdateDialog() {
        this._listener = (code, message) -> { };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_real_name, container, false);
    }

    /**
     * Each call builds a new instance with the caller's listener and shows it under the tag
     * "RealNameUpdateDialog".
     */
    public static void showDialog(Activity context, ICertificationListener listener) {
        FragmentManager manager = context.getFragmentManager();
        RealNameUpdateDialog dialog = new RealNameUpdateDialog(context, listener);
        dialog.show(manager.beginTransaction(), "RealNameUpdateDialog");
    }

    @Override
    protected void initView(View view) {
        name = view.findViewById(R.id.ug_edit_name);
        ID = view.findViewById(R.id.ug_edit_ID);
        ImageButton btnOff = view.findViewById(R.id.ug_btn_off);
        btnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameUpdateDialog.this.dismiss();
            }
        });
        Button btnSure = view.findViewById(R.id.ug_btn_sure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验身份证信息是否合法
                if (!checkRealse()) {
                    return;
                }
                // The request uses the _id and _name that checkRealse just stored. The success
                // path moves its dialog work onto the UI thread with runOnUiThread.
                RealNameManager.getInstance().UpdateRealName(_context, _id, _name, new ICheckRealNameCallback() {
                    @Override
                    public void onRealNameSuccess(String result) {
                        Log.d("UGSDK", "实名认证结果： " + result);
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonTipsDialog.ResultCallBack callback = new CommonTipsDialog.ResultCallBack() {
                                    @Override
                                    public void clickcallback() {
                                        RealNameUpdateDialog.this.dismiss();
                                    }
                                };

                                try {
                                    JSONObject object = new JSONObject(result);
                                    //验证中
                                    int play_time = object.optInt("play_time", 0);
                                    //剩余游戏时长
                                    int surplusTime = object.optInt("surplusTime", 0);
                                    // Missing keys fall back to 0. For example {"play_time":-1}
                                    // takes the first branch, {"play_time":30,"surplusTime":0}
                                    // takes the second, and {} also takes the second because both
                                    // values default to 0.
                                    boolean CertificationIng = play_time == -1;

                                    if (CertificationIng) {
                                        //验证中
                                        String tip = ResourceUtils.getString(_context, "R.string.ug_10211");
                                        String title = ResourceUtils.getString(_context, "R.string.ug_10304");
                                        String buttonText = ResourceUtils.getString(_context, "R.string.ug_10206");
                                        // The listener gets code 0 only when the tip's button is
                                        // clicked, and the same click closes this dialog.
                                        CommonTipsDialog.showDialog(_context, title, tip, () -> {
                                            RealNameUpdateDialog.this.dismiss();
                                            RealNameUpdateDialog.this._listener.onCertificationResult(0, result);
                                        }, buttonText);
                                    } else if (!CertificationIng && surplusTime == 0) {
                                        // The listener is told before the anti-addiction window
                                        // opens. This branch does not close this dialog.
                                        RealNameUpdateDialog.this._listener.onCertificationResult(2, result);
                                        SDKManager.getInstance().antiAddictionWindow(_context);
                                    } else {
                                        // Code 1 is sent at once, the tip's button closes this
                                        // dialog, and the timer starts without waiting for that
                                        // click.
                                        RealNameUpdateDialog.this._listener.onCertificationResult(1, result);
                                        String title = ResourceUtils.getString(_context, "R.string.ug_10304");
                                        String tip = ResourceUtils.getString(_context, "R.string.ug_10213");
                                        String buttonText = ResourceUtils.getString(_context, "R.string.ug_10206");
                                        CommonTipsDialog.showDialog(_context, title, tip, callback, buttonText);
                                        RealNameManager.getInstance().TryLuncherCertificationTimer(_context);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onRealNameFailed(int errorCode, String msg) {
                        // The server's error code and message go to the listener unchanged, on the
                        // callback's own thread. The tip's button does nothing, so this dialog
                        // stays open with its fields for another try.
                        RealNameUpdateDialog.this._listener.onCertificationResult(errorCode, msg);
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonTipsDialog.ResultCallBack callback = new CommonTipsDialog.ResultCallBack() {
                                    @Override
                                    public void clickcallback() {

                                    }
                                };
                                String title = ResourceUtils.getString(_context, "R.string.ug_10304");
                                String tip = ResourceUtils.getString(_context, "R.string.ug_10212");
                                String buttonText = ResourceUtils.getString(_context, "R.string.ug_10013");
                                CommonTipsDialog.showDialog(_context, title, tip, callback, buttonText);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Reads both fields first, then checks in order: a logged-in user, a non-empty name, and
     * RegulationUtil's ID check. The first failure shows its toast and returns false. A name made
     * only of spaces passes, because only isEmpty is tested.
     */
    private boolean checkRealse() {
        UGUser user = SDKManager.getInstance().getLoginedUser();
        _name = name.getText().toString();
        _id = ID.getText().toString();
        if (user == null) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10650"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (_name.isEmpty()) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10652"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!RegulationUtil.checkIDCardRealse(_id)) {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10653"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Shows the text that Constants.ErrorCode maps to errorCode, or the raw message when that text
     * is empty, posted through handler.
     */
    private void SetUserInfo(int errorCode, String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                //错误
                String error = Constants.ErrorCode.getErrorCode(errorCode);
                if (!error.isEmpty()) {
                    Toast.makeText(_context, error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A Handler built with no arguments posts to the Looper of the thread that creates this
     * dialog.
     */
    final Handler handler = new Handler();
    /**
     * Receives 0, 1 or 2 from a parsed reply, or the server's own code when the request fails.
     */
    private ICertificationListener _listener;
    private EditText name;
    private String _name;
    private EditText ID;
    private String _id;
}
