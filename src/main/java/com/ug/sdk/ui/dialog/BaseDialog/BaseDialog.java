package com.ug.sdk.ui.dialog.BaseDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import com.ug.sdk.service.SDKManager;

/**
 * Plain-dialog counterpart of BaseDialogFragment, for screens shown without a fragment manager:
 * the subclass gives its layout id, initView wires the inflated layout once. Modal like the
 * fragments (no back key, no outside touch); dismiss() may be called from any thread and twice.
 * A shown dialog sits on SDKManager.dialogStack until it is dismissed.
 */
public abstract class BaseDialog extends Dialog {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected Activity _context;

    private final int layoutId;

    public BaseDialog(Activity context, int layoutId) {
        super(context);
        this._context = context;
        this.layoutId = layoutId;
    }

    protected abstract void initView(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(layoutId, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView(view);
    }

    @Override
    public void show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::show);
            return;
        }
        super.show();
        if (!SDKManager.dialogStack.contains(this)) {
            SDKManager.dialogStack.push(this);
        }
    }

    @Override
    public void dismiss() {
        SDKManager.dialogStack.remove(this);
        // Dialog.dismiss itself is safe from any thread and when not shown.
        super.dismiss();
    }
}
