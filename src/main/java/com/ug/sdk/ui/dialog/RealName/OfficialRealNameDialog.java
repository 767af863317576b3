/*
 * Collects a name and an ID number, validates them and submits them through RealNameManager, then
 * shows an outcome dialog based on the reply. A successful reply is parsed as JSON. A play_time of
 * -1 reports an adult and closes the form once the tip is acknowledged. A non-zero surplusTime
 * reports a minor and starts the certification timer. Any other reply reports anti-addiction and
 * hands off to SDKManager's anti-addiction window. A failure is passed to the listener and shown
 * as a tip while the form stays open. The close button asks whether to quit and exits the app on
 * confirmation.
 */
package com.ug.sdk.ui.dialog.RealName;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.common.utils.SystemUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.attribution.SolarEngineProxy;
import com.ug.sdk.service.certification.ICertificationListener;
import com.ug.sdk.service.certification.ICheckRealNameCallback;
import com.ug.sdk.service.certification.RealNameManager;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.dialog.Common.CommonTipsDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficialRealNameDialog extends BaseDialogFragment{

    /**
     * 控件实例
     */
    private EditText name;
    private EditText ID;
    final Handler handler = new Handler();
    /**
     * checkRealse fills _name and _id from the text fields and the submit request then reads them,
     * so validation must run before every submit.
     */
    private String _name;
    private String _id;
    /**
     * Receives the outcome code for every reply; the no-argument constructor leaves it null.
     */
    private ICertificationListener _listener;

    public OfficialRealNameDialog(Activity activity, ICertificationListener listener)
    {
        super(activity);
        _listener = listener;

    }
    /**
     * The framework uses a public no-argument constructor to recreate a fragment; an instance
     * built this way has no listener.
     */
    public OfficialRealNameDialog()
    {
        _listener = null;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_real_name, container, false);
    }

    /**
     * 展示
     */
    public static void showDialog(Activity activity, ICertificationListener listener) {
        OfficialRealNameDialog realNameView = new OfficialRealNameDialog(activity, listener);
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The realname_open flag is stored after the first showing, so the open event goes to
        // SDKManager and SolarEngine only while the stored value is 0, but the dialog itself is
        // shown on every call.
        if(StoreUtils.getInt(activity, "realname_open", 0) == 0 )
        {
            SDKManager.getInstance().onHandlePostException(Constants.EventCode.LMD_Rename_Open, "LMD_Rename_Open");
            SolarEngineProxy.TrackEvent("realname_open", new Bundle(), "实名认证界面打开");
            StoreUtils.putInt(activity, "realname_open", 1);
        }
        // Shown under the tag "EvaluateDialog", so any lookup by tag must use that name.
        realNameView.show(ft, "EvaluateDialog");
    }


    /**
     * 初始化框类
     */
    @Override
    protected void initView(View view){
        name = view.findViewById(R.id.ug_edit_name);
        ID = view.findViewById(R.id.ug_edit_ID);

        ImageButton btn_off = view.findViewById(R.id.ug_btn_off);
        btn_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTipsDialog.ResultCallBack exitCallBack = new CommonTipsDialog.ResultCallBack() {
                    @Override
                    public void clickcallback() {
                        // Exiting is the only result of confirming; choosing to stay does nothing
                        // and keeps the form open.
                        SystemUtils.exitApp(OfficialRealNameDialog.this.getActivity());
                    }
                };
                CommonTipsDialog.ResultCallBack stayCallBack = new CommonTipsDialog.ResultCallBack() {
                    @Override
                    public void clickcallback() {

                    }
                };
                String title = ResourceUtils.getString(_context, "R.string.ug_10304");
                String message = ResourceUtils.getString(_context, "R.string.ug_quit_login");
                String negative = ResourceUtils.getString(_context, "R.string.ug_10104");
                String positive = ResourceUtils.getString(_context, "R.string.ug_confirm_cancel");
                CommonTipsDialog.showDialog(_context, title, message, exitCallBack, stayCallBack, negative, positive);
            }
        });

        Button btn_sure = view.findViewById(R.id.ug_btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkRealse validates the fields, copies their text into _name and _id, and
                // shows its own toast on failure, so nothing else is needed before returning.
                if(!checkRealse())
                    return;
                RealNameManager.getInstance().CheckRealName(_context, _id, _name, new ICheckRealNameCallback() {
                    @Override
                    public void onRealNameSuccess(String result) {
                        Log.d("UGSDK", "实名认证结果： "+result);
                        // The reply is handled on the UI thread, because it builds dialogs and the
                        // callback thread is not guaranteed to be the main one.
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonTipsDialog.ResultCallBack dismissCallBack = new CommonTipsDialog.ResultCallBack() {
                                    @Override
                                    public void clickcallback() {
                                        // Only the adult and minor tips close the form, through
                                        // this callback once the tip is acknowledged.
                                        OfficialRealNameDialog.this.dismiss();
                                    }
                                };

                                try {
                                    JSONObject json = new JSONObject(result);
                                    // optInt falls back to 0 for a missing or non-numeric key, so
                                    // a reply without either key takes the anti-addiction branch.
                                    int playTime = json.optInt("play_time", 0);
                                    int surTime = json.optInt("surplusTime", 0);

                                    // Example: {"play_time":-1} is an adult;
                                    // {"play_time":90,"surplusTime":1800} is a minor with time
                                    // left; {"play_time":90,"surplusTime":0} goes to
                                    // anti-addiction.
                                    boolean isAdult = (playTime == -1);
                                    if (isAdult) {
                                        _listener.onCertificationResult(Constants.ErrorCode.RealName_Adult, result); // 成年
                                        String message = ResourceUtils.getString(_context, "R.string.ug_10211");
                                        String title = ResourceUtils.getString(_context, "R.string.ug_10304");
                                        String positive = ResourceUtils.getString(_context, "R.string.ug_10206");
                                        CommonTipsDialog.showDialog(_context, title, message, dismissCallBack, positive);
                                    }else if(!isAdult && surTime != 0){
                                        _listener.onCertificationResult(Constants.ErrorCode.RealName_Teenager, result);
                                        String title = ResourceUtils.getString(_context, "R.string.ug_10304");
                                        String message = ResourceUtils.getString(_context, "R.string.ug_10213");
                                        String positive = ResourceUtils.getString(_context, "R.string.ug_10206");
                                        CommonTipsDialog.showDialog(_context, title, message, dismissCallBack, positive);
                                        // Only the minor branch starts the certification timer,
                                        // and it does so after showing the tip.
                                        RealNameManager.getInstance().TryLuncherCertificationTimer(_context);
                                    }else{
                                        _listener.onCertificationResult(Constants.ErrorCode.RealName_AntiAddiction, result);
                                        CommonTipsDialog.ResultCallBack exitCallBack = new CommonTipsDialog.ResultCallBack() {
                                            @Override
                                            public void clickcallback() {
                                                _context.finish();
                                                SystemUtils.exitApp(getActivity());
                                            }
                                        };
                                        // No tip is shown and the form is not dismissed here; what
                                        // happens next is left to SDKManager's anti-addiction
                                        // window.
                                        SDKManager.getInstance().antiAddictionWindow(_context);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onRealNameFailed(int code, String msg) {
                        // Unlike the success path, the listener is called on the callback's own
                        // thread, before the tip is posted to the UI thread.
                        _listener.onCertificationResult(code, msg);
                        _context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Acknowledging the failure tip does nothing, so the form stays
                                // open for another attempt.
                                CommonTipsDialog.ResultCallBack callBack = new CommonTipsDialog.ResultCallBack() {
                                    @Override
                                    public void clickcallback() {
                                    }
                                };
                                String title = ResourceUtils.getString(_context, "R.string.ug_10304");
                                String message = ResourceUtils.getString(_context, "R.string.ug_10212");
                                String positive = ResourceUtils.getString(_context, "R.string.ug_10013");
                                CommonTipsDialog.showDialog(_context, title, message, callBack, positive);
                            }
                        });
                    }
                });

            }
        });
    }

    private boolean checkRealse()
    {
        // Checks run in a fixed order and only the first failure is shown: a logged-in user, then
        // a non-empty name, then the ID format through RegulationUtil.
        UGUser user = SDKManager.getInstance().getLoginedUser();
        // The text is captured before the user check, so the fields hold the latest input even
        // when validation fails.
        _name = name.getText().toString();
        _id = ID.getText().toString();

        if(user == null)
        {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10650"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // The only check on the name is that it is not empty.
        if(_name.isEmpty() )
        {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10652"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if(!RegulationUtil.checkIDCardRealse(_id))
        {
            Toast.makeText(_context, ResourceUtils.getString(_context, "R.string.ug_10653"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    private void SetUserInfo(final int code, final String msg)
    {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String error = Constants.ErrorCode.getErrorCode(code);

                if(!error.isEmpty())
                    Toast.makeText(_context, error, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
