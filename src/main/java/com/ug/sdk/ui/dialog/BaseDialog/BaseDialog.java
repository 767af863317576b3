/*
 * Abstract plain-dialog base whose only constructor passes the context straight to Dialog.
 */
package com.ug.sdk.ui.dialog.BaseDialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Element type of SDKManager.dialogStack. Nothing in this build shows such a dialog.
 */
public abstract class BaseDialog extends Dialog {

    protected BaseDialog(Context context) {
        super(context);
    }
}
