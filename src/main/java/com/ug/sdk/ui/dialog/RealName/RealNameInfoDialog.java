/*
 * Shows the current real-name details and offers to change them. Either showDialog overload builds
 * the dialog, but only the one taking a listener stores it, in a static field. The change button
 * asks SDKManager to update the certification. On success it closes this dialog and reports 0 to
 * the stored listener. A failure leaves the dialog open without notice.
 */
package com.ug.sdk.ui.dialog.RealName;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.core.R;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;

public class RealNameInfoDialog extends BaseDialogFragment{
    /**
     * Static, so it outlives the dialog and is shared by every instance; the three-argument
     * showDialog does not change it.
     */
    private static IApiListener<Integer> _listener;
    private String _name;
    private String _idCard;
    private Activity activity;

    private TextView nameView;
    private TextView idView;

    public RealNameInfoDialog(Activity activity, String name, String idCard){
        super(activity);
        _name = name;
        _idCard = idCard;
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_real_name_info, container, false);
    }

    public static void showDialog(Activity activity, String name, String id){
        RealNameInfoDialog realNameInfoDialog = new RealNameInfoDialog(activity, name, id);
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        realNameInfoDialog.show(ft, "RealNameInfoDialog");
    }

    public static void showDialog(Activity activity, String name, String id,IApiListener<Integer> listener) {
        _listener = listener;
        RealNameInfoDialog realNameInfoDialog = new RealNameInfoDialog(activity, name, id);
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        realNameInfoDialog.show(ft, "RealNameInfoDialog");
    }

    /**
     * Must run after initView has found nameView and idView, which is why initView calls it last.
     */
    private void setRealNameInfo(Activity activity){
        nameView.setText(_name);
        idView.setText(_idCard);
    }

    @Override
    protected void initView(View view) {

        ImageButton btn_off = view.findViewById(R.id.ug_btn_off);
        btn_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button btn_changeinfo = view.findViewById(R.id.ug_btn_changeInfo);
        btn_changeinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IApiListener listener = new IApiListener<Integer>() {
                    @Override
                    public void onSuccess(Integer statusCode) {
                        // The dialog closes before the stored listener is told, and the listener
                        // always receives 0 rather than the status code SDKManager passed in.
                        dismiss();
                        if (_listener != null)
                            _listener.onSuccess(0);
                    }

                    // A failure is ignored, so the dialog stays open showing the old details.
                    @Override
                    public void onFailed(int code, String msg) {
                    }
                };
                SDKManager.getInstance().updateCertification(_context, listener);
            }
        });
        // The views are looked up before filling them, because setRealNameInfo writes straight
        // into these fields.
        nameView = view.findViewById(R.id.text_name);
        idView = view.findViewById(R.id.text_id);
        setRealNameInfo(activity);
    }

    private static void tip(final String tip, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
