/*
 * Shows a dialog fragment that inflates the order-query layout and nothing more: initView sets up
 * no views or listeners, and dismiss only passes through to the base class. showDialog builds a
 * new instance for the given activity and shows it through that activity's platform fragment
 * manager under a fixed tag.
 */
package com.ug.sdk.ui.dialog.OrderQuery;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ug.sdk.core.R;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;

public class LMDPassOrderQueryDialog extends BaseDialogFragment {
    private Activity activity;

    public LMDPassOrderQueryDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_order_query, container, false);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public static void showDialog(Activity activity) {
        new LMDPassOrderQueryDialog(activity).show(activity.getFragmentManager().beginTransaction
                (), "_LMDPassOrderQueryDialog");
    }
}
