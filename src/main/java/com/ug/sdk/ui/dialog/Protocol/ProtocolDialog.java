/*
 * Shows the consent dialog for the user and privacy agreements and handles each choice. Tapping
 * either underlined link opens that document in a ProtocolWebDialog and reports the tap through
 * UserApi.uploadActionAboutAgreement. Taps on the user link are throttled to one open per two
 * seconds. Agree closes the dialog, calls the caller's IProtocolListener and then tells SDKManager
 * that privacy was agreed. Decline first asks for confirmation through CommonTipsDialog.
 * Confirming stores a disagree flag, reports it, and then finishes the activity and exits the app
 * once the report returns, whether it succeeded or failed.
 */
package com.ug.sdk.ui.dialog.Protocol;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.common.utils.SystemUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;
import com.ug.sdk.ui.dialog.Common.CommonTipsDialog;

public class ProtocolDialog extends BaseDialogFragment {

    /**
     * Callback for the agree path only; it is null when the no-argument constructor built the
     * dialog, and onAgree checks for that.
     */
    private IProtocolListener listener;


    private String userUrl;//protocol file url

    private String privacyUrl;//privacy file url

    public ProtocolDialog(Activity activity, String privacyUrl, String userUrl, IProtocolListener listener){
        super(activity);
        this.listener = listener;
        this.userUrl = userUrl;
        this.privacyUrl = privacyUrl;
    }

    /**
     * The framework uses a public no-argument constructor to recreate a fragment after state
     * restore; an instance built this way has no URLs and no listener.
     */
    public ProtocolDialog(){

    }

    /**
     * 展示
     */
    public static void ShowDialog(Activity context, String privacyUrl, String userUrl, IProtocolListener listener) {
        ProtocolDialog protocolDialog = new ProtocolDialog(context, privacyUrl, userUrl, listener);
        FragmentManager fm = context.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // An IllegalStateException from showing or committing is only logged, so the caller gets
        // no signal that the dialog did not appear.
        try {
            protocolDialog.show(ft, "ProtocolDialog");
            ft.commitAllowingStateLoss();
        }catch (IllegalStateException e){
            Log.d("ProtocolDialog",e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Clearing the decor view padding lets the inflated layout reach the window edges instead
        // of sitting inside the default inset.
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        return inflater.inflate(R.layout.ug_layout_protocol_dialog, container, false);
    }

    @Override
    protected void initView(View view) {
        Button agreeButton = view.findViewById(R.id.ug_protocol_ok);
        agreeButton.setOnClickListener(v -> onAgree());
        Button cancelButton = view.findViewById(R.id.ug_protocol_cancel);
        cancelButton.setOnClickListener(v -> onCancel());

        TextView privacyTV = view.findViewById(R.id.ug_protocol_privacy);
        TextView userTV = view.findViewById(R.id.ug_protocol_user);

        privacyTV.setClickable(true);
        // OR-ing the underline flag into the existing paint flags keeps every flag already set
        // while drawing the text as a link.
        privacyTV.setPaintFlags( privacyTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );
        userTV.setClickable(true);
        userTV.setPaintFlags( userTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );

        privacyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This link has no time throttle: repeated taps are absorbed by
                // ProtocolWebDialog.ShowDialog, which ignores calls while its single instance is
                // open, but every tap still sends its own upload.
                ProtocolWebDialog.ShowDialog(_context, ResourceUtils.getString(_context, "R.string.ug_protocol_privacy"), privacyUrl);
                // The upload result is only logged; opening the document does not wait for it.
                UserApi.uploadActionAboutAgreement(_context, 1, 1, new IApiListener() {
                    @Override
                    public void onSuccess(Object result) {
                        Log.d("ProtocolDialog:", "点击隐私协议行为上传");
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Log.d("ProtocolDialog:", "点击隐私协议行为上传失败");
                    }
                });
            }
        });
        userTV.setOnClickListener(new View.OnClickListener() {
            // Timestamp of the last accepted tap, kept per listener; starting at 0 means the first
            // tap always passes, because the current epoch time is far more than two seconds.
            long lastClickUPTime = 0;

            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // Example: last accepted tap at 10000 ms and a new tap at 11500 ms gives 1500 <
                // 2000, so the tap is dropped; a tap at 12500 ms gives 2500, is accepted and
                // becomes the new reference.
                if (currentTime - lastClickUPTime < 2000){
                    //disallow to click during timing interval
                    Log.d("ProtocolDialog","时间限制内不可点击");
                    return;
                }

                if (currentTime - lastClickUPTime > 2000){
                    //allow to click after timing interval
                    Log.d("ProtocolDialog","可点击");
                    lastClickUPTime = currentTime;
                }

                ProtocolWebDialog.ShowDialog(_context, ResourceUtils.getString(_context, "R.string.ug_protocol_user"), userUrl);
                Log.d("ProtocolDialog","上传行为触发");
                UserApi.uploadActionAboutAgreement(_context, 2, 1, new IApiListener(){
                    @Override
                    public void onSuccess(Object result) {
                        Log.d("ProtocolDialog:", "点击用户协议行为上传成功");
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Log.d("ProtocolDialog:", "点击用户协议行为上传失败");
                    }
                });
            }
        });
    }

    /**
     * Does not close the protocol dialog itself; it only opens a confirmation, and the only way
     * this path ends the dialog is by exiting the app on refusal.
     */
    public void onCancel() {
        CommonTipsDialog.ResultCallBack refuseCallBack = new CommonTipsDialog.ResultCallBack() {
            @Override
            public void clickcallback() {
                // The flag is written before the upload starts, so it is stored whatever the
                // network outcome.
                StoreUtils.putInt(getActivity(), "ug_disagree_protocol", 1);
                UserApi.uploadActionAboutAgreement(getActivity(), 4, 1, new IApiListener() {
                    @Override
                    public void onSuccess(Object result) {
                        Log.d("ProtocolDialog:", "点击拒绝行为上传成功");
                        // Finishing and exiting happen in both callbacks, so the app closes after
                        // refusal whether or not the report reached the server.
                        getActivity().finish();
                        SystemUtils.exitApp(getActivity());
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Log.d("ProtocolDialog:", "点击拒绝行为上传失败");
                        getActivity().finish();
                        SystemUtils.exitApp(getActivity());
                    }
                });
            }
        };
        // Choosing to stay does nothing, leaving the protocol dialog open for another choice.
        CommonTipsDialog.ResultCallBack stayCallBack = new CommonTipsDialog.ResultCallBack() {
            @Override
            public void clickcallback() {
            }
        };
        String title = ResourceUtils.getString(_context, "R.string.ug_10304");
        String message = ResourceUtils.getString(_context, "R.string.ug_11002");
        String negative = ResourceUtils.getString(_context, "R.string.ug_10104");
        String positive = ResourceUtils.getString(_context, "R.string.ug_10105");
        CommonTipsDialog.showDialog(_context, title, message, refuseCallBack, stayCallBack, negative, positive);
    }

    public void onAgree() {
        // The dialog is dismissed before anyone is notified; the caller's callback runs next, and
        // SDKManager is told last.
        dismiss();
        if (listener != null){
            listener.onAgreed();
        }
        SDKManager.getInstance().onPrivacyAgreed();
    }

    /**
     * Has only an agree callback, because declining ends in app exit instead of returning to the
     * caller.
     */
    public interface IProtocolListener{
        void onAgreed();
    }
}
