/*
 * Base of modal DialogFragments that keeps SDKManager.dialogFragmentStack in step with what is on
 * screen: both show overloads push the instance, while dismiss and onDestroy remove it. In the
 * lifecycle, onAttach fills _context if it is still empty, onCreate fixes the style and
 * cancelability, onCreateView prepares the window and onViewCreated passes the subclass's view to
 * initView. Every close runs through dismiss, which removes the stack entry at once and then
 * closes on the main thread, either directly or through one Handler shared by all instances.
 */
package com.ug.sdk.ui.dialog.BaseDialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ug.sdk.service.SDKManager;

/**
 * Base of the SDK's dialogs. A subclass inflates its layout in onCreateView (after calling
 * super.onCreateView, which sets up the dialog window and returns no view) and wires it in
 * initView, which runs once with the view onCreateView returned.
 *
 * The dialogs are modal: neither the back key nor a touch outside closes them, so the only way to
 * close one is dismiss(), which subclasses override for their own cleanup. dismiss() may be
 * called from any thread and more than once. A shown dialog sits on
 * SDKManager.dialogFragmentStack until it is dismissed.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Shared by all instances; it carries close() to the main thread when dismiss is called from
     * another thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The activity the dialog was made for; set again from onAttach when the framework re-creates
     * the dialog through the no-arg constructor.
     */
    protected Activity _context;

    public BaseDialogFragment() {
    }

    public BaseDialogFragment(Activity context) {
        this._context = context;
    }

    /**
     * Wires the view returned by onCreateView. Called once for each view the dialog creates.
     */
    protected abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity given to the constructor is kept. If the host context is not an Activity,
        // _context stays null.
        if (_context == null && context instanceof Activity) {
            _context = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the framework builds the dialog in onCreateDialog, which reads the
        // style; theme 0 keeps the default theme. setCancelable(false) is what makes the back key
        // ignored.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is not shown as a dialog; the window setup is then
        // skipped.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            if (window != null) {
                // The layouts draw their own background and corners.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // A null view means no content and no onViewCreated, so a subclass must return its own
        // view for initView to run.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // The push follows super.show, which commits the transaction, so a show that throws leaves
        // nothing on the stack.
        int id = super.show(transaction, tag);
        SDKManager.dialogFragmentStack.push(this);
        return id;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        SDKManager.dialogFragmentStack.push(this);
    }

    @Override
    public void dismiss() {
        // Removed before closing, so the stack no longer lists this dialog even while the close is
        // still queued on the main thread.
        SDKManager.dialogFragmentStack.remove(this);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            close();
        } else {
            // Posting keeps the fragment transaction on the main thread; the close runs after
            // whatever is already queued there.
            mainHandler.post(this::close);
        }
    }

    /**
     * Only reached when a subclass lets the dialog be cancelled; the close still goes through
     * dismiss().
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel is turned into the same dismiss path, so the stack entry is removed as well.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Torn down with its activity without a dismiss.
        SDKManager.dialogFragmentStack.remove(this);
    }

    private void close() {
        // Never shown, or already removed: nothing to close. A dialog already dismissed returns
        // inside dismissInternal.
        if (getFragmentManager() == null) {
            return;
        }
        // Allowing state loss lets a close that was posted after the activity saved its state
        // still go through instead of throwing. Calling super skips any subclass override of
        // dismissAllowingStateLoss.
        super.dismissAllowingStateLoss();
    }
}
